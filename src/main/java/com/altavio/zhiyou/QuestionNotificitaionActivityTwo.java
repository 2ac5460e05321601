/*
 * Shows a paged list of question notifications fetched from a server, with pull-down reloading the
 * first page, pull-up fetching the next page, and a header button that asks the server to clear
 * every notification. Each request puts a page name, the token from the "saveInfo" preferences and
 * sometimes a page number into a JSON object, signs its text with MD5, and sends both through
 * InterfaceViaVolleys. The response's "result" field is either a status code, where token errors
 * hand off to login helpers, or a JSON array of Nofificate items. Those items fill tList0, which
 * backs the adapter. pageNum is shared between the pull handlers and the response callbacks, which
 * step it back when a later page fails or comes back empty.
 */
package com.altavio.zhiyou;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Nofificate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.St_QuestionAndNotificationAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionNotificitaionActivityTwo extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ViewPager pager2;
	private TextView qes_invite, qes_invitein, qes_notification, qes_notificationin;
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	private int viewPagerState;
	private PullToRefreshListView fg_ask_quest_lv;
	private St_QuestionAndNotificationAdapter st_fg_AskQuestionAdapter;
	private ArrayList<Nofificate> tList0;
	private InterfaceViaVolleys interfaceViaVolleys;
	private SharedPreferences share;
	private HashMap<String, String> map;
	/**
	 * Last page requested, starting at 1. For example, after page 3 loads, a pull-up sets it to 4;
	 * if page 4 returns "[]" or fails, it drops back to 3 so the next pull-up asks for page 4
	 * again.
	 */
	private int pageNum = 1;
	private ContextUtil contextUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_notificationtwo);
		initView();
	}

	private RelativeLayout job_st_rl_nodata;

	private void initView() {
		// The adapter is built over this same list instance, so later clear and addAll calls
		// change it in place and only need notifyDataSetChanged to show.
		tList0 = new ArrayList<Nofificate>();
		contextUtil = new ContextUtil(this);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		fg_ask_quest_lv = (PullToRefreshListView) findViewById(R.id.fg_ask_quest_notifi_lv);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh through the listener set next.
		fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);
		fg_ask_quest_lv.setOnRefreshListener(this);
		st_fg_AskQuestionAdapter = new St_QuestionAndNotificationAdapter(tList0, QuestionNotificitaionActivityTwo.this);
		fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);
		TextView toutou_title = (TextView) findViewById(R.id.toutou_title);
		toutou_title.setText("问答通知");
		ImageView tucao_roast_publish_img = (ImageView) findViewById(R.id.tucao_roast_publish_img);
		tucao_roast_publish_img.setVisibility(View.GONE);
		TextView share_tv = (TextView) findViewById(R.id.share_tv);
		share_tv.setText("清空");
		share_tv.setOnClickListener(this);
		job_st_rl_nodata = (RelativeLayout)findViewById(R.id.st_notifi_st_rl_nodata);
		TextView nodatast_tv = (TextView)findViewById(R.id.nodatast_tv);
		nodatast_tv.setText("暂无数据");
		// First load always requests page 1, so its response replaces rather than appends.
		loadData0(pageNum);
	}

	// 加载问答通知列表
	private void loadData0(final int paperNumber) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "problem_notice_list");
			obj.put("token", (String) share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of exactly the JSON text sent as "request" plus a fixed suffix, so
		// the object must not change between here and the put below or the two would differ.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		Log.e("tag", "--->" + paperNumber + "");
		// The dialog opened here is dismissed on every path out of both callbacks.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.app.example/api_1_1_6/", null, new Response.Listener<String>() {
			private String resultString;

			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);
				// A page 1 response replaces the list, so a pull-down does not duplicate items;
				// later pages append to what is already shown.
				if (paperNumber == 1) {
					tList0.clear();
					st_fg_AskQuestionAdapter.notifyDataSetChanged();
				}
				// If the body is not JSON or lacks "result", resultString stays null; it is a
				// field of this listener, so each request starts with its own null value.
				JSONObject jb = null;
				try {
					jb = new JSONObject(response);
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				try {
					if (jb != null) {
						resultString = jb.getString("result");
					}
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				Log.e("tag", "--->resultString" + resultString);
				// A null string is mapped to "" because switching on a null String throws
				// NullPointerException.
				switch (resultString == null ? "" : resultString) {
				case "TOKEN_EXPIRED":
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					loseInvalidToLogin(QuestionNotificitaionActivityTwo.this);
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "token失效", Toast.LENGTH_LONG).show();
					return;

				case "PAGE_NOTE_FOUND":
					// The equality check keeps a late response for an older page from rolling back
					// a pageNum that a newer pull has already changed; page 1 is never rolled
					// back.
					if (paperNumber > 1 && pageNum == paperNumber) pageNum--;
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "页码超出范围或不正确", Toast.LENGTH_LONG).show();
					fg_ask_quest_lv.onRefreshComplete();
					return;

				case "TOKEN_CHECK_FAILED":
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					invalidToLogin(QuestionNotificitaionActivityTwo.this);
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
					return;

				case "TOKEN_NOT_FOUND":
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "找不到该令牌", Toast.LENGTH_LONG).show();
					repeatToLogin(QuestionNotificitaionActivityTwo.this);
					fg_ask_quest_lv.onRefreshComplete();
					return;

				default:
					break;
				}

				// A null, empty or "[]" result means this page has no items; the no-data layout
				// appears only when the whole list is empty, not just this page.
				if (resultString==null||resultString.equals("[]")||"".equals(resultString)) {
					Log.e("tag", "--->content333");
					if (paperNumber > 1 && pageNum == paperNumber) pageNum--;
					st_fg_AskQuestionAdapter.notifyDataSetChanged();
					if (tList0.size() == 0) {
						job_st_rl_nodata.setVisibility(View.VISIBLE);
					} else {
						job_st_rl_nodata.setVisibility(View.INVISIBLE);
					}
				}else {
					job_st_rl_nodata.setVisibility(View.INVISIBLE);
					Log.e("tag", "--->content222");
					// Any other result is taken as JSON array text and parsed by fastjson into
					// Nofificate objects appended after the existing ones.
					tList0.addAll(JSON.parseArray(resultString, Nofificate.class));
					st_fg_AskQuestionAdapter.notifyDataSetChanged();
				}
	
				// Both branches end here, closing the dialog and ending the pull animation.
				contextUtil.dismissProcessDialog();
				fg_ask_quest_lv.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The same rollback as an empty page, so a failed pull-up can be retried with the
				// same number.
				if (paperNumber > 1 && pageNum == paperNumber) pageNum--;
				Log.e("tag", "--->" + error.getMessage());
				fg_ask_quest_lv.onRefreshComplete();
				contextUtil.dismissProcessDialog();
				// The message depends on whether InternetCollectUtil reports a mobile connection.
				if (!InternetCollectUtil.isMobileConnected(QuestionNotificitaionActivityTwo.this)) {
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	// 清空数据
	private void clearloadData0() {
		// Clearing sends no page_num; the server is asked to clear all notifications for the
		// token.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "clear_problem_notice");
			obj.put("token", (String) share.getString("tokenId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// No progress dialog is opened for this request, and success does not reset pageNum.
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.app.example/api_1_1_6/", null, new Response.Listener<String>() {
			private String resultString;

			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);

				JSONObject jb = null;
				try {
					jb = new JSONObject(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					if (jb != null) {
						resultString = jb.getString("result");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.e("tag", "--->resultString" + resultString);
				switch (resultString == null ? "" : resultString) {
				case "TOKEN_EXPIRED":
					loseInvalidToLogin(QuestionNotificitaionActivityTwo.this);
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "token失效", Toast.LENGTH_LONG).show();
					return;

				case "TOKEN_CHECK_FAILED":
					invalidToLogin(QuestionNotificitaionActivityTwo.this);
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
					return;

				case "CLEAR_NOTICE_OK":
					// After a successful clear the list is always empty, so the check below always
					// shows the no-data layout.
					tList0.clear();
					st_fg_AskQuestionAdapter.notifyDataSetChanged();
					if (tList0.size() == 0) {
						job_st_rl_nodata.setVisibility(View.VISIBLE);
					}else {
						job_st_rl_nodata.setVisibility(View.INVISIBLE);
					}
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "清除成功", Toast.LENGTH_LONG).show();
					break;
				case "CLEAR_NOTICE_FAILED":
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "清除失败", Toast.LENGTH_LONG).show();
					break;
				// Unlike the other token errors this case breaks rather than returns, which here
				// has the same effect because nothing follows the switch.
				case "TOKEN_NOT_FOUND":
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "找不到该令牌", Toast.LENGTH_LONG).show();
					repeatToLogin(QuestionNotificitaionActivityTwo.this);
					break;

				default:
					break;
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->" + error.getMessage());
				fg_ask_quest_lv.onRefreshComplete();
				contextUtil.dismissProcessDialog();
				if (!InternetCollectUtil.isMobileConnected(QuestionNotificitaionActivityTwo.this)) {
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(QuestionNotificitaionActivityTwo.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}
	/**
	 * Finishes the activity; taking a View lets it act as a click handler.
	 */
	public void redback(View v){
		finish();
	}
	@Override
	public void onClick(View arg0) {
		// Only the header text view registers this listener, and its id starts the clear request.
		int id = arg0.getId();
		switch (id) {
		case R.id.share_tv:
			clearloadData0();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the response clear the list before adding items.
		pageNum = 1;
		loadData0(pageNum);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request; the response and error callbacks undo this if the page
		// is empty or fails.
		++pageNum;
		loadData0(pageNum);
	}
}
