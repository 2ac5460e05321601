/*
 * Settings screen whose rows open the block list, the password change and the about page, or else
 * clear caches or log out. clearCache empties the shared request queue's cache and deletes the
 * files in the internal and external cache directories. exitLogin blanks tokenId in the saveInfo
 * preferences and restarts at the signed-out entry screen in a fresh task.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altavio.zhiyou.volley.RequestManagers;

import java.io.File;

/**
 * 设置：防打扰、修改密码、清除缓存、关于、退出登录
 */
public class SetPersonActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_person);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.titleInfo)).setText("设置");
		findViewById(R.id.activityBack).setOnClickListener(this);
		findViewById(R.id.black_firend).setOnClickListener(this);
		findViewById(R.id.replace_password).setOnClickListener(this);
		findViewById(R.id.clear_cache_layout).setOnClickListener(this);
		findViewById(R.id.textView_about).setOnClickListener(this);
		findViewById(R.id.exit_loding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityBack:
			finish();
			break;
		case R.id.black_firend:// 防打扰列表
			startActivity(new Intent(SetPersonActivity.this, PreventHarassActivity.class));
			break;
		case R.id.replace_password:// 修改密码（手机号取自登录时保存的MYPHONE）
			startActivity(new Intent(SetPersonActivity.this, RetrievepassActivity.class)
					.putExtra("type", "2"));
			break;
		case R.id.clear_cache_layout:
			clearCache();
			// The deletes run synchronously on this thread, so the toast only shows once they are
			// done.
			Toast.makeText(SetPersonActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.textView_about:
			startActivity(new Intent(SetPersonActivity.this, AbuoutAsZhiYou.class));
			break;
		case R.id.exit_loding:
			exitLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除网络请求和图片的缓存以及应用缓存目录
	 */
	private void clearCache() {
		RequestManagers.getRequestQueue().getCache().clear();
		deleteFiles(getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable; deleteFiles
		// returns early on null.
		deleteFiles(getExternalCacheDir());
	}

	private void deleteFiles(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// listFiles returns null when dir is not a directory or cannot be read.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// 只删文件，目录留给仍在使用它的缓存
		for (File file : files) {
			if (file.isDirectory()) {
				// Recurses into subfolders but keeps the folders themselves, emptying only their
				// files.
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}

	/**
	 * 退出登录：清空令牌，回到未登录的入口页
	 */
	private void exitLogin() {
		SharedPreferences.Editor edit = share.edit();
		edit.putString("tokenId", "");
		// commit writes synchronously, so the blank token is stored before IndexActivity starts.
		edit.commit();
		Intent intent = new Intent(SetPersonActivity.this, IndexActivity.class);
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, so back cannot
		// return to signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
