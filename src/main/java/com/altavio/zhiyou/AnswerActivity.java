/*
 * Shows a three-page question screen in a ViewPager with a tab strip whose highlight follows the
 * selected page, plus buttons that open search, the user's questions, the user's answers,
 * notifications and question asking. On creation, and then every 50 minutes, it posts a signed
 * request for a notification count and shows or hides a point image from the reply. A background
 * thread only sleeps and posts message 0 to the main-thread handler, which calls getdatas;
 * onDestroy interrupts that thread and drops queued messages. The saved preferences must be opened
 * before getdatas runs, since the request reads the token from them.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.fragments.MainFragment;
import com.altavio.zhiyou.fragments.MainFragment1;
import com.altavio.zhiyou.fragments.MainFragment2;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences share;
	private ViewPager pager;
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();	
	private TextView toutiaoinBtn,baikeinBtn,zixuninBtn,toutiaointv,baikeintv,zixunintv;
	private LinearLayout fg_my_question_ll,fg_my_answer_ll,notificitaion_img_ll;
	private int viewPagerState;					//ViewPager 当前的滑动状态
	/**
	 * Count taken from the last reply's result.problem; above zero shows the notification point
	 * image.
	 */
	private int problem;
	private ImageView notificitaion_point_img;
	private Thread queryThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_question);
        initView();
      //开一个线程来定时查询，页面销毁时停止
      	queryThread = new Thread()
      	{
              @Override
              public void run() 
              {
                  while(true)
                  {
                      try {
                          // 3000*1000 ms is 3,000,000 ms, so queries come 50 minutes apart; the
                          // first query comes from initView, not from this loop.
                          Thread.sleep(3000*1000);
                      } catch (InterruptedException e) {
                          // An interrupt from onDestroy ends the loop here, its only exit.
                          return;
                      }
                      // Views may only be touched on the main thread, so the query is handed to
                      // handler rather than run here; handler is a field initialised before
                      // onCreate, so it is set by the time this runs.
                      handler.sendEmptyMessage(0);
                  }
              }
          };
      	queryThread.start();
	}
	@Override
	protected void onDestroy() {
		queryThread.interrupt();
		// Removing pending what=0 messages keeps getdatas from running after the activity is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}
	public void initView(){
		notificitaion_point_img = (ImageView) findViewById(R.id.notificitaion_point_img);
		notificitaion_img_ll = (LinearLayout) findViewById(R.id.notificitaion_img_ll);
		fg_my_question_ll = (LinearLayout) findViewById(R.id.fg_my_question_ll);
		fg_my_answer_ll = (LinearLayout) findViewById(R.id.fg_my_answer_ll);
		notificitaion_img_ll.setOnClickListener(this);
		fg_my_question_ll.setOnClickListener(this);
		fg_my_answer_ll.setOnClickListener(this);
		// share must be set before getdatas on the next line, which reads tokenId from it.
		share=getSharedPreferences("saveInfo", 0);
		getdatas();
		ImageView search_img = (ImageView)findViewById(R.id.search_img);
		toutiaoinBtn= (TextView) findViewById(R.id.toutiaoin);
		baikeinBtn= (TextView) findViewById(R.id.baikein);
		zixuninBtn= (TextView) findViewById(R.id.zixunin);
		toutiaointv= (TextView) findViewById(R.id.toutiao);
		baikeintv= (TextView) findViewById(R.id.baike);
		zixunintv= (TextView) findViewById(R.id.zixun);
		pager = (ViewPager) findViewById(R.id.pager);
		ImageView qestion_ask_img = (ImageView) findViewById(R.id.qestion_ask_img);
		toutiaointv.setOnClickListener(this);
		baikeintv.setOnClickListener(this);
		zixunintv.setOnClickListener(this);
		search_img.setOnClickListener(this);
		qestion_ask_img.setOnClickListener(this);
		// Each page gets its position as INDEX; the order added to fragList is the order
		// MyFragmentAdapter serves, so INDEX 0, 1 and 2 line up with the three tabs.
		MainFragment frag =new MainFragment();
		Bundle bundle = new Bundle();
        bundle.putInt("INDEX", 0);
        frag.setArguments(bundle);
		fragList.add(frag);
		MainFragment1 frag1 = new MainFragment1();
		Bundle bundle1 = new Bundle();
        bundle1.putInt("INDEX", 1);
        frag1.setArguments(bundle1);
		fragList.add(frag1);
		MainFragment2 frag2 = new MainFragment2();
		Bundle bundle2 = new Bundle();
        bundle2.putInt("INDEX", 2);
        frag2.setArguments(bundle2);
		fragList.add(frag2);
		MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every page's view alive instead of destroying it
		// when it goes off-screen.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The selected tab gets a white indicator and white title, the other two a
				// transparent indicator and a #999999 title; onClick applies the same styling
				// directly.
				switch (arg0) {
				case 0:
					toutiaoinBtn.setBackgroundColor(Color.WHITE);
					baikeinBtn.setBackgroundColor(Color.TRANSPARENT);
					zixuninBtn.setBackgroundColor(Color.TRANSPARENT);
					toutiaointv.setTextColor(Color.WHITE);
					baikeintv.setTextColor(Color.parseColor("#999999"));
					zixunintv.setTextColor(Color.parseColor("#999999"));
					break;
				case 1:
					toutiaoinBtn.setBackgroundColor(Color.TRANSPARENT);
					baikeinBtn.setBackgroundColor(Color.WHITE);
					zixuninBtn.setBackgroundColor(Color.TRANSPARENT);
					baikeintv.setTextColor(Color.WHITE);
					toutiaointv.setTextColor(Color.parseColor("#999999"));
					zixunintv.setTextColor(Color.parseColor("#999999"));
					break;
				case 2:
					toutiaoinBtn.setBackgroundColor(Color.TRANSPARENT);
					baikeinBtn.setBackgroundColor(Color.TRANSPARENT);
					zixuninBtn.setBackgroundColor(Color.WHITE);
					zixunintv.setTextColor(Color.WHITE);
					toutiaointv.setTextColor(Color.parseColor("#999999"));
					baikeintv.setTextColor(Color.parseColor("#999999"));
					break;
				default:
					break;
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Holds the latest ViewPager scroll state value passed to this listener.
				viewPagerState = arg0;
			}
		});
	}
	//得到数据
	public void getdatas(){
		String md5 = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_new_card");
			obj.put("token", share.getString("tokenId", ""));
			// last_card_id is read from the int preference stored under key "0", defaulting to 0.
			obj.put("last_card_id", share.getInt("0", 0));
			// -----计算签名
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			// On a JSON error md5 stays null and the request below is still sent, with a null
			// sign.
			e.printStackTrace();
			System.out.println("!====e" + e.toString());
		}

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("request", obj.toString());
		map1.put("sign", md5);
		new InterfaceViaVolleys(map1,"https://api.app.example/api_1_1_6/", null,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("!===22222", arg0);
				System.out.println("!===22222" + arg0);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(arg0);
					JSONObject res = jsonobj.getJSONObject("result");
					// The count arrives as a string: "3" gives 3 and shows the point, "0" hides
					// it. A missing field or a non-number lands in the catch and leaves the point
					// as it was.
					problem = Integer.valueOf(res.getString("problem"));
					Log.e("problem", "aa"+problem);
					if (problem > 0) {
						notificitaion_point_img.setVisibility(View.VISIBLE);
					}else {
						notificitaion_point_img.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("!===dbe" + e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}).stringRequest();
	System.out.println("!===zoule");
	}
	//后退按钮，
		public void redbacktwo(View view){
			finish();
		}
		/**
		 * Created on the main thread, so handleMessage runs there; message 0 reruns getdatas,
		 * other values are only passed to the superclass.
		 */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					System.out.println("!===zoule2");
					try {
						Log.e("Handler", problem+"");
						getdatas();
					} catch (Exception e) {
						System.out.println("!===e" + e.toString());
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
		
		/**
		 * @Title ： 点击触发事件
		 * @param arg0
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View arg0) {
			// Tab clicks move the pager with animation and style the tabs at once; onPageSelected
			// then applies the same styling again when the page actually changes.
			switch (arg0.getId()) {
			case R.id.toutiao:
				pager.setCurrentItem(0, true);
				toutiaoinBtn.setBackgroundColor(Color.WHITE);
				toutiaointv.setTextColor(Color.WHITE);
				baikeintv.setTextColor(Color.parseColor("#999999"));
				zixunintv.setTextColor(Color.parseColor("#999999"));
				baikeinBtn.setBackgroundColor(Color.TRANSPARENT);
				zixuninBtn.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.baike:
				pager.setCurrentItem(1, true);
				toutiaoinBtn.setBackgroundColor(Color.TRANSPARENT);
				baikeinBtn.setBackgroundColor(Color.WHITE);
				baikeintv.setTextColor(Color.WHITE);
				toutiaointv.setTextColor(Color.parseColor("#999999"));
				zixunintv.setTextColor(Color.parseColor("#999999"));
				zixuninBtn.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.zixun:
				pager.setCurrentItem(2, true);
				toutiaoinBtn.setBackgroundColor(Color.TRANSPARENT);
				baikeinBtn.setBackgroundColor(Color.TRANSPARENT);
				zixuninBtn.setBackgroundColor(Color.WHITE);
				zixunintv.setTextColor(Color.WHITE);
				toutiaointv.setTextColor(Color.parseColor("#999999"));
				baikeintv.setTextColor(Color.parseColor("#999999"));
				break;
			case R.id.search_img:
				Intent intent2 = new Intent(AnswerActivity.this,	Student_Search_questionActivity.class);
				startActivity(intent2);
				break;
			case R.id.fg_my_question_ll:
				Intent intent6 = new Intent(AnswerActivity.this,	MyQusetionActivity.class);		
				startActivity(intent6);
				break;
			case R.id.fg_my_answer_ll:
				Intent intent5 = new Intent(AnswerActivity.this,	MyAnswerActivity.class);		
				startActivity(intent5);
				break;
			case R.id.notificitaion_img_ll:
				Intent intent = new  Intent(AnswerActivity.this, QuestionNotificitaionActivityTwo.class);
	            startActivity(intent);
				break;
			case R.id.qestion_ask_img:
				// An empty or missing tokenId counts as logged out.
				if (!TextUtils.isEmpty(share.getString("tokenId", ""))) {
					Intent intent1 = new Intent(AnswerActivity.this,	StudentAskQuestionActivity.class);
					startActivity(intent1);
				} else {  
					new AlertDialog(AnswerActivity.this).builder().setTitle("小知提醒你")
					.setMsg("要登陆后才可以发布问答哦~").setPositiveButton("去登陆", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Going to IndexActivity finishes this activity; the negative
									// button does nothing further.
									startActivity(new Intent(AnswerActivity.this, IndexActivity.class));
									finish();
								}
							}).setNegativeButton("再看看", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							}).show();
				}
				break;
			}
		}
		/**
		 * Serves pages straight from fragList, so the count is 3 and each position maps to the
		 * INDEX argument set in initView.
		 */
		class MyFragmentAdapter extends FragmentPagerAdapter{
			
			public MyFragmentAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragList.get(arg0);
			}

			@Override
			public int getCount() {
				return fragList.size();
			}
			
		}
}
