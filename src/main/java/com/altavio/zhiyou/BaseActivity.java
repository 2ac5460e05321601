/*
 * Base for the app's activities: it opens the saveInfo preferences, pauses JPush push while an
 * activity is resumed, and resumes push on stop only once the app's process is no longer
 * foreground. Four login-failure helpers each clear the stored tokenId, show a dialog with their
 * own message, and on confirm open IndexActivity or RetrievepassActivity and finish the calling
 * activity. Subclasses must call super.onCreate before using these helpers, because that is where
 * the preference editor is created.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.altavio.zhiyou.adapter.MainApplication;
import com.altavio.zhiyou.custom.AlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseActivity extends FragmentActivity {

	private String token;

	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private Set<Integer> days = new HashSet<Integer>();
	private Set<Integer> day;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		day = new HashSet<Integer>();
		share = getSharedPreferences("saveInfo", 0);
		edit = share.edit();
	}

	// 前台时暂停推送
	protected void onResume() {
		super.onResume();
		// Checking first avoids stopping push when it is already stopped; onStop is where it is
		// turned back on.
		if (!JPushInterface.isPushStopped(this)) {
			JPushInterface.stopPush(getApplicationContext());
		}
		Log.i("JPush", MainApplication.getInstance().isActive+"onResume()");
	}

	// 身份信息失效/重置密码
	public void invalidToLogin(Activity act) {
		// commit writes the cleared token before the dialog appears; an empty tokenId is what
		// AnswerActivity treats as logged out.
		edit.putString("tokenId", "");
		edit.commit();
		new AlertDialog(BaseActivity.this).builder().setTitle("小知提示您")
				.setMsg("您的账号可能重置密码,请重新登陆!").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(BaseActivity.this, IndexActivity.class));
						finish();
					}
				}).show();

	}

	// 身份信息失效//用户登录过期
	public void loseInvalidToLogin(Activity act) {
		edit.putString("tokenId", "");
		edit.commit();
		new AlertDialog(BaseActivity.this).builder().setTitle("小知提提示您")
				.setMsg("您的个人登陆时长失效,请重新登陆!").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(BaseActivity.this, IndexActivity.class));
						finish();
					}
				}).show();

	}

	// 未登录
	public void IFLogin(Activity act) {
		edit.putString("tokenId", "");
		edit.commit();
		new AlertDialog(BaseActivity.this).builder().setTitle("小知提提示您")
				.setMsg("您还没登陆小知账号,请登陆后查看哦!").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(BaseActivity.this, IndexActivity.class));
						finish();
					}
				}).show();

	}

	// 重复登录
	public void repeatToLogin(Activity act) {
		edit.putString("tokenId", "");
		edit.commit();
		new AlertDialog(BaseActivity.this)
				.builder().setTitle("小知提提示您")
				.setMsg("您的账号在其他设备登录，如非本人操作，请重新登录修改密码！").setPositiveButton("确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Confirm opens RetrievepassActivity with type "2" and flag
								// "exit"; cancel goes to IndexActivity instead; both finish this
								// activity.
								startActivity(new Intent(
										BaseActivity.this,
										RetrievepassActivity.class).putExtra("type", "2").putExtra("flag", "exit"));
								finish();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(
								BaseActivity.this,
								IndexActivity.class));
						finish();
					}
				}).show();

	}

	protected void onStop() {
		super.onStop();
		// When one of the app's activities stops while another takes over, the process stays
		// foreground, so push stays paused; it resumes only when the app leaves the foreground.
		if (!isAppOnForeground(this)) {
			JPushInterface.resumePush(getApplicationContext());
		}
		Log.i("JPush", MainApplication.getInstance().isActive+"onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		/*
		 * Returns the running application processes; the app is in the
		 * foreground when its own process has foreground importance
		 */
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as background.
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process named exactly after the package counts; an app process under another
			// name is not matched.
			if (packageName.equals(appProcess.processName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
