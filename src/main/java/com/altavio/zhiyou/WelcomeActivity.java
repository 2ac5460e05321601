/*
 * Launch screen that chooses between a first-run guide and a logo splash. onCreate reads the
 * device's ANDROID_ID, fires a signed run_software request whose response is ignored, then
 * intiview compares the stored version code under "verson" and the "havelogin" flag. A new version
 * code or a missing flag shows the six-page ViewPager guide with clickable indicator dots;
 * otherwise the logo fades in and, when the fade ends, the stored usertype picks the student, HR
 * or default index screen. Those screens are started for a result, and onActivityResult closes
 * this screen when one returns 277 or 333.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.CommonViewPaperAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layout_container;
	private ImageView[] dots;
	private ViewPager viewpager_welcome;
	private CommonViewPaperAdapter viewPaperAdapter;
	private ArrayList<View> viewList;
	private int versionName;
	private ImageView background_view;
	private ImageView logo_view;
	SharedPreferences share = null;
	SharedPreferences.Editor sedit = null;
	/**
	 * Read once in onCreate and sent as device_id in the run_software request.
	 */
	private Object androidId;
	/**
	 * Guide images; the array length sets how many pages and how many dots are built, so
	 * layout_containers needs at least that many ImageView children.
	 */
	private int[] image = { R.drawable.welcome_one, R.drawable.welcome_two,
			R.drawable.welcome_three, R.drawable.welcome_four,
			R.drawable.welcome_five, R.drawable.welcome_six };
	private RelativeLayout main_view_layout;
	private InterfaceViaVolleys interfaceViaVolleys;
	private HashMap<String, String> map;

	@Override
	public void repeatToLogin(Activity currentActivity) {
		super.repeatToLogin(currentActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		share = getSharedPreferences("saveInfo", 0);
		androidId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		loadData0();
		intiview();
	}

	/**
	 * Builds the run_software body, signs it and sends it with the request and sign fields;
	 * success does nothing and failure only logs the message.
	 */
	private void loadData0() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "run_software");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("device_id", androidId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://a.service.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("tag", "--->" + arg0.getMessage());
					}
				});
		interfaceViaVolleys.stringRequest();

	}

	private void initviewpager() {
		viewList = new ArrayList<View>();
		AbsListView.LayoutParams ImageParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < image.length; i++) {
			ImageView myImageView = new ImageView(this);
			myImageView.setPadding(0, -50, 0, 0);
			myImageView.setImageResource(image[i]);
			myImageView.setLayoutParams(ImageParams);
			viewList.add(myImageView);
		}
		viewPaperAdapter = new CommonViewPaperAdapter(this, viewList, share);
		viewpager_welcome.setAdapter(viewPaperAdapter);
		viewpager_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				background_view.setVisibility(View.VISIBLE);
				// Each page change fades background_view in; when that fade ends the same usertype
				// routing runs, but with isfirtenter false the default IndexActivity branch is
				// skipped.
				Alpha_Translate(background_view, false);
				// Re-enables every dot, then disables the selected one, so the disabled state
				// marks the current page.
				for (int i = 0; i < image.length; i++) {
					dots[i].setEnabled(true);
				}
				dots[arg0].setEnabled(false);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				System.out.println("!===arg0" + arg0);
			}
		});
	}

	private void intiview() {
		try {
			versionName = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A stored 0 means no version has been saved yet, so the current code is saved first and
		// the check below then sees the same version.
		int loalversionName = share.getInt("verson", 0);
		if (loalversionName == 0) {
			share.edit().putInt("verson", versionName).commit();
		}
		logo_view = (ImageView) this.findViewById(R.id.logo_view);
		main_view_layout = (RelativeLayout) this
				.findViewById(R.id.main_view_layout);
		viewpager_welcome = (ViewPager) findViewById(R.id.viewpager_welcome);
		background_view = (ImageView) findViewById(R.id.background_view);
		// Same version: the "256" flag decides splash versus guide; the flag is written the first
		// time the guide is shown, so later launches on this version take the splash path.
		if (versionName == share.getInt("verson", 0)) {
			if (share.getString("havelogin", "").equals("256")) {
				logo_view.setVisibility(View.VISIBLE);
				background_view.setVisibility(View.GONE);
				Alpha_Translate(logo_view, true);
			} else {
				sedit = share.edit();
				sedit.putString("havelogin", "256");
				sedit.commit();
				background_view.setVisibility(View.VISIBLE);
				viewpager_welcome.setVisibility(View.VISIBLE);
				initviewpager();
				initDots();
			}
		} else {
			// A changed version code replaces the stored one and shows the guide again, setting
			// the flag anew.
			share.edit().putInt("verson", versionName).commit();
			sedit = share.edit();
			sedit.putString("havelogin", "256");
			sedit.commit();
			background_view.setVisibility(View.VISIBLE);
			viewpager_welcome.setVisibility(View.VISIBLE);
			initviewpager();
			initDots();
		}

	}

	/**
	 * Both branches build the same 0-to-1 alpha fade over 2000 ms; isfirtenter is only read when
	 * the fade ends, to decide whether the default branch may open IndexActivity.
	 */
	public void Alpha_Translate(ImageView textViews, final boolean isfirtenter) {
		final boolean isfirst = isfirtenter;
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = null;
		if (isfirtenter) {
			alphaAnimation = new AlphaAnimation((float) 0.0, (float) 1.0);
		} else if (!isfirtenter) {
			alphaAnimation = new AlphaAnimation((float) 0.0, (float) 1.0);
		}
		alphaAnimation.setDuration(2000);
		animationSet.addAnimation(alphaAnimation);
		textViews.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				System.out.println("!===!!!TOKENID"
						+ share.getString("tokenId", ""));
				if (share.getString("tokenId", "") != null) {
					if (share.getString("usertype", "").equals("1")) {
						// Student (usertype "1") and HR (usertype "2") users open their index with
						// request code 333 and the usertype as an int extra.
						startActivityForResult(new Intent(
								WelcomeActivity.this, StudentIndexActivity.class).putExtra("usertype", 1),333);
					}else if (share.getString("usertype", "").equals("2")) {
						startActivityForResult(new Intent(
								WelcomeActivity.this, HRIndexActivity.class).putExtra("usertype", 2), 333);
					}
					else {
						// Users with any other usertype reach IndexActivity only from the splash
						// fade, not from guide page changes.
						if (isfirst) {
							logo_view.setVisibility(View.GONE);
							startActivityForResult(new Intent(
									WelcomeActivity.this, IndexActivity.class), 277);
						}
					}
				}
			}
		});
	}

	private void initDots() {
		layout_container = (LinearLayout) findViewById(R.id.layout_containers);
		dots = new ImageView[image.length];
		for (int i = 0; i < image.length; i++) {
			dots[i] = (ImageView) layout_container.getChildAt(i);
			dots[i].setEnabled(true);
			// The tag holds the dot's index so the click handler can jump to that page.
			dots[i].setTag(i);
			dots[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					viewpager_welcome.setCurrentItem(position);
				}
			});
		}
		// The first page starts selected, matching the pager's initial item.
		dots[0].setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(WelcomeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(WelcomeActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch reads resultCode, so this screen closes only when a child sets result code
		// 277 or 333; other results leave it open.
		switch (resultCode) {
		case 277:
			this.finish();
			break;
		case 333:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前Android应用程序的版本号
	 */
	private int getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// Returns the integer versionCode of this package; if this throws, intiview keeps
		// versionName at 0.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		int version = packInfo.versionCode;
		return version;
	}
}
