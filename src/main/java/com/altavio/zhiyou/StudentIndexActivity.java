/*
 * Hosts the main screen, where a bottom radio group switches among five fragments that share one
 * container. Each fragment is created and added on first use, then only hidden and shown, so it is
 * not rebuilt when the user comes back to its tab. The back key needs two presses within 2
 * seconds, and the second press sends the user to the home launcher instead of finishing the
 * activity. A broadcast receiver registered in onStart forwards a new-message flag through a
 * Handler to show or hide an indicator image.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.altavio.zhiyou.fragments.InformationFragment;
import com.altavio.zhiyou.fragments.MineFragment;
import com.altavio.zhiyou.fragments.NewIndexFragment;
import com.altavio.zhiyou.fragments.QuestionFragment;
import com.altavio.zhiyou.fragments.StConsultFragment;
import com.altavio.zhiyou.interfaces.SwitchFragment;

import java.io.Serializable;

public class StudentIndexActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener,Serializable,SwitchFragment {
	/**
	 * Each fragment field stays null until its tab is first shown; showFragment and hideFragments
	 * treat null as not yet added.
	 */
	private NewIndexFragment indexFragment;
	private RadioGroup main_radiogroup;
	private QuestionFragment questionFragment;
	private StConsultFragment stConsultFragment;
	private InformationFragment houseFragment;
	private MineFragment mineFragment;
	private RadioButton rb4,rb_1;
	private ImageView dels_view;
	/**
	 * Zero means no first back press has been recorded yet.
	 */
	private long mExitTime = 0;
	private FragmentManager fm;
	private Intent intent;
	private SharedPreferences share;
	private String info;
	/**
	 * Null until onStart registers it, so the null check there prevents a second registration when
	 * onStart runs again.
	 */
	private NewRecevier newRecevier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);

		MainApplication.getInstance().addActivity(this);
		fm = getSupportFragmentManager();
		share = getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
		Init();
		setResult(333);
	}

	/**
	 * Does not call super, so the base class saves no view or fragment state into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//注销父类的方法
	}

	private void Init() {
		dels_view = (ImageView) findViewById(R.id.dels_view);
		rb4 = (RadioButton) findViewById(R.id.rb_4);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb4.setVisibility(View.VISIBLE);
		// Shows the first tab directly, because the checked-change listener is attached only
		// afterwards.
		showFragment(1);

		main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		main_radiogroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps button ids to showFragment indices; rb_3 opens the mine tab and rb_4 the question
		// tab.
		switch (checkedId) {
		case R.id.rb_1:
			showFragment(1);
			break;
		case R.id.rb_2:
			showFragment(2);
			break;
		case R.id.rb_5:
			showFragment(5);
			break;
		case R.id.rb_4:
			showFragment(4);
			break;
		case R.id.rb_3:
			showFragment(3);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Example: a first press at 10000 ms stores 10000; a second at 11500 ms gives 1500 ≤
			// 2000 and goes home, while one at 12500 ms gives 2500 and shows the toast again,
			// restarting the window.
			if ((mExitTime != 0) && (System.currentTimeMillis() - mExitTime <= 2000)) {

				PackageManager pm = getPackageManager();

				Intent home = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_HOME);
				// Resolves the default home activity, then starts it explicitly in a new task, so
				// this app stays in the background instead of finishing.
				ResolveInfo homeInfo = pm.resolveActivity(home, 0);
				ActivityInfo ai = homeInfo.activityInfo;

				home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_LAUNCHER);
				home.setComponent(new ComponentName(ai.packageName, ai.name));
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(home);
				} catch (ActivityNotFoundException | SecurityException ex) {
					Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(this, "再按一次，退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
			// Back is consumed in every case, so the default finish never runs; other keys return
			// false without calling super.onKeyDown.
			return true;
		}
		return false;
	}

	/**
	 * 显示fragment
	 * 
	 * 1首页，2资讯，3我的，4问答，5咨询
	 * 
	 * @param index
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding every added fragment first leaves only the chosen one visible after the commit.
		hideFragments(ft);
		switch (index) {
		case 1:
			if (indexFragment != null) {
				ft.show(indexFragment);
			} else {
				indexFragment = new NewIndexFragment();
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
				mineFragment = new MineFragment();
				ft.add(R.id.index_fragment, mineFragment);
			}
			break;
		case 4:
			if (questionFragment != null) {
				ft.show(questionFragment);
			} else {
				questionFragment = new QuestionFragment();
				ft.add(R.id.index_fragment, questionFragment);
			}
			break;
		case 5:
			if (stConsultFragment != null) {
				ft.show(stConsultFragment);
			} else {
				stConsultFragment = new StConsultFragment();
				ft.add(R.id.index_fragment, stConsultFragment);
			}
			break;
		default:
			break;
		}
		// An index outside 1–5 still commits, leaving every fragment hidden.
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
		if (questionFragment != null) {
			ft.hide(questionFragment);
		}
		if (stConsultFragment != null) {
			ft.hide(stConsultFragment);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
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
		// Balances the single registration made in onStart.
		unregisterReceiver(newRecevier);
	}
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the exact, case-sensitive value "YES" shows the indicator; any other value
				// hides it.
				dels_view.setVisibility(msg.obj.toString().equals("YES") ? View.VISIBLE : View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	// 广播接收器
	private class NewRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action.people.newmessage".equals(intent.getAction())) {
				String typemessage = intent.getStringExtra("HAVEMESSAGE");
					// Posts to the handler instead of touching the view here; the handler was
					// created with the activity on the main thread, so the view change runs there.
					Message message = new Message();
					message.what = 1;
					message.obj = typemessage;
					handler.sendMessage(message);
			}
		}
	}
	@Override
	public void switchfg(String type, Intent intent) {
		this.intent = intent;
		// Ignores type and always shows the first tab without changing which radio button is
		// checked.
		showFragment(1);
	}
}
