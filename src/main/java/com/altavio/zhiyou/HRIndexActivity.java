/*
 * HR main screen with four tab fragments (推荐, 资讯, 我的, 人才) sharing the R.id.index_fragment
 * container and selected through a RadioGroup. showFragment creates each fragment on first use and
 * afterwards only hides and shows the existing instances. Two back presses within two seconds send
 * the user to the home launcher without finishing the activity. A receiver registered in onStart
 * passes a new-message flag through a Handler that shows or hides the dels_view badge.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.altavio.zhiyou.adapter.MainApplication;
import com.altavio.zhiyou.fragments.HIndexFragment;
import com.altavio.zhiyou.fragments.HMineFragment;
import com.altavio.zhiyou.fragments.HTalentFragment;
import com.altavio.zhiyou.fragments.InformationFragment;

import java.io.Serializable;

/**
 * hr主界面
 */
public class HRIndexActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, Serializable {
	private FragmentManager fm;
	/**
	 * Each field stays null until its tab is first shown and is then reused, so a tab's fragment
	 * is created at most once per activity instance.
	 */
	private Fragment houseFragment, indexFragment, mineFragment,
			hTalentFragment;
	/**
	 * 0 marks "no back press yet", which forces the first press to show the hint.
	 */
	private long mExitTime = 0; // 上次按返回键的时间
	private RadioGroup main_radiogroup;
	private Fragment mContent;
	private ImageView dels_view;
	private NewRecevier newRecevier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加入应用的 Activity 管理
		MainApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which Android requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);
		RadioButton rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_1.setText("推荐");
		Drawable rightDrawable = getResources().getDrawable(
				R.drawable.bottom_bar_tuijian);
		// setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
		// size first; the icon goes in the top slot.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		rb_1.setCompoundDrawables(null, rightDrawable, null, null);
		rb_1.setChecked(false);
		RadioButton rb_hr1 = (RadioButton) findViewById(R.id.rb_hr1);
		rb_hr1.setVisibility(View.VISIBLE);
		// The HR tab is checked before Init attaches the group listener, so no onCheckedChanged
		// fires; showFragment(4) shows the talent tab explicitly.
		rb_hr1.setChecked(true);
		fm = getSupportFragmentManager();
		showFragment(4);
		Init();
		setResult(333);
	}

	/**
	 * super is not called, so the framework's view and fragment state is not written into
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * 切换 fragment
	 *
	 * @param index
	 *            1--推荐，2--资讯，3--我的，4--人才
	 */
	public void showFragment(int index) {
		// All known fragments are hidden and the target shown or added in the same transaction, so
		// exactly the chosen tab is visible after commit.
		FragmentTransaction ft = fm.beginTransaction();
		this.hideFragments(ft);
		switch (index) {
			case 1:
				if (indexFragment != null) {
					ft.show(indexFragment);
				} else {
					indexFragment = new HIndexFragment();
					ft.add(R.id.index_fragment, indexFragment);
				}
				break;
			case 2:
				if (houseFragment != null) {
					ft.show(houseFragment);
				} else {
					houseFragment = new InformationFragment();
					ft.add(R.id.index_fragment, houseFragment);
				}
				break;
			case 3:
				if (mineFragment != null) {
					ft.show(mineFragment);
				} else {
					mineFragment = new HMineFragment();
					ft.add(R.id.index_fragment, mineFragment);
				}
				break;
			case 4:
				if (hTalentFragment != null) {
					ft.show(hTalentFragment);
				} else {
					hTalentFragment = new HTalentFragment();
					ft.add(R.id.index_fragment, hTalentFragment);
				}
		}
		// commit schedules the transaction on the main thread rather than applying it at once.
		ft.commit();
	}

	public void hideFragments(FragmentTransaction ft) {
		if (indexFragment != null) {
			ft.hide(indexFragment);
		}
		if (houseFragment != null) {
			ft.hide(houseFragment);
		}
		if (mineFragment != null) {
			ft.hide(mineFragment);
		}
		if (hTalentFragment != null) {
			ft.hide(hTalentFragment);
		}
	}

	private void Init() {
		dels_view = (ImageView) findViewById(R.id.dels_view_two);
		this.main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		this.main_radiogroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_1:
				// 推荐
				showFragment(1);
				break;
			case R.id.rb_hr1:
				showFragment(4);
				break;
			case R.id.rb_2:
				showFragment(2);
				break;
			case R.id.rb_3:
				showFragment(3);
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 is
			// 1500 ms later and goes home, while one at 12500 is 2500 ms later, so it shows the
			// hint again and stores 12500.
			if (mExitTime == 0
					|| (System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, // 上下文context
						"再按一次，退出程序", // 显示内容
						Toast.LENGTH_SHORT) // 显示时间
						.show(); // 一定不能忘记show
				mExitTime = System.currentTimeMillis();
			} else {
				PackageManager pm = getPackageManager();
				// Resolves the device's default home activity and launches it as a new task; this
				// activity stays alive in its own task.
				ResolveInfo homeInfo = pm.resolveActivity(new Intent(
						"android.intent.action.MAIN").addCategory(
						"android.intent.category.HOME"), 0);
				ActivityInfo ai = homeInfo.activityInfo;
				Intent startIntent = new Intent(Intent.ACTION_MAIN);
				startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startIntent.setComponent(new ComponentName(ai.packageName,
						ai.name));
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(startIntent);
				} catch (ActivityNotFoundException | SecurityException e) {
					Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
				}
			}
			// The back key is always consumed here; other keys return false without reaching
			// super.
			result = true;
		}
		return result;
	}

	public void switchContent(Fragment to) {
		// Nothing happens when the target is already current; otherwise the current fragment is
		// hidden and the target is added on first use or shown again.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.index_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	/**
	 * 替换Fragment
	 *
	 * @param fg
	 */
	private void replaceFragment(Fragment fg) {
		FragmentManager ft = getSupportFragmentManager();
		FragmentTransaction ts = ft.beginTransaction();
		// replace removes every fragment currently in the container, including those that
		// showFragment tracks in its fields.
		ts.replace(R.id.index_fragment, fg);
		ts.commit();
	}

	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	// 收到新消息广播后，显示或隐藏提示图标
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (msg.obj.toString().equals("YES")) {
						dels_view.setVisibility(View.VISIBLE);
					} else {
						dels_view.setVisibility(View.GONE);
					}
			}
			super.handleMessage(msg);
		}
	};

	private class NewRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The HAVEMESSAGE extra is forwarded unchanged as the message object with what = 1.
			if ("action.people.newmessage".equals(intent.getAction())) {
				String typemessage = intent.getStringExtra("HAVEMESSAGE");
				Message message = new Message();
				message.what = 1;
				message.obj = typemessage;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播，只注册一次，在 onDestroy 中注销
		if (newRecevier == null) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("action.people.newmessage");
			newRecevier = new NewRecevier();
			registerReceiver(newRecevier, myIntentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver created in onStart.
		unregisterReceiver(newRecevier);

	}
}
