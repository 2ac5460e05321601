/*
 * Lists the users the current account has put on its anti-harassment list and lets a swipe take
 * one off. getdata clears listmap, requests harassment_list and fills listmap with one map per
 * user, building each avatar URL from a fixed prefix plus the returned image id. Swiping a row
 * dismisses it, and deletePrevent sends remove_prevent_harassment for that user. On the OK result,
 * deletePrevent removes the row, reloads the whole list with getdata and sets BlackFriend to "NO"
 * on a row of the local chat database. onCreate opens the database helper and keeps it in
 * openHelper1 and db.
 */
package com.altavio.zhiyou;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.altavio.zhiyou.adapter.PreventHarassAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 防骚扰列表
 */
public class PreventHarassActivity extends BaseActivity {
	// 防骚扰列表显示的控件
	private SwipeListView prevent_lv_list;
	/**
	 * This list is shared with PreventHarassAdapter; getdata clears and refills it and
	 * deletePrevent removes from it, each followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private PreventHarassAdapter swipedapter;
	private SharedPreferences share;
	private ContextUtil contextUtil;
	private TextView nodate_view;
	private Map<String, String> map = new HashMap<String, String>();
	private String md5;
	private SQLiteOpenHelper openHelper1;
	// 数据库
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipelist);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		contextUtil = new ContextUtil(this);
		initView();
		// initView must run before getdata, because the response callback notifies swipedapter,
		// which initView creates.
		contextUtil.showProcessDialog(true);
		getdata();
		// 获取聊天好友数据库
		String path = getFilesDir().getAbsolutePath() + "/hanjikeji_cache/Chat.db";
		openHelper1 = new SQLiteOpenHelper(PreventHarassActivity.this, path, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = openHelper1.getReadableDatabase();
	}

	/**
	 * 数据来源
	 */
	private void getdata() {
		// Clearing first makes each call a full reload rather than an append.
		listmap.clear();
		JSONObject obj = new JSONObject();
		try {
			// 写入JSON
			obj.put("page", "harassment_list");
			obj.put("token", share.getString("tokenId", ""));
			// 利用md5加密获得签名sign
			String testmd5 = obj.toString() + "SIGN_SECRET_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The error callback is empty, so a failed request updates nothing further.
		InterfaceViaVolleys details = new InterfaceViaVolleys(map, "http://a.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("!===333" + response);
				contextUtil.dismissProcessDialog();
				try {
					// 转换成json格式
					JSONObject jsonObject = new JSONObject(response);
					// The server reports an empty list with the result string NO_DATA_FOUND rather
					// than an array; any other result is read as an array of user objects.
					if (!jsonObject.getString("result").toString().equals("NO_DATA_FOUND")) {

						// 存返回数据的result
						JSONArray result = jsonObject.getJSONArray("result");

						for (int i = 0; i < result.length(); i++) {
							Map<String, String> mapdate = new HashMap<String, String>();
							JSONObject jsonObject2 = result.getJSONObject(i);
							mapdate.put("user_id", jsonObject2.getString("user_id"));
							mapdate.put("full_name", jsonObject2.getString("full_name"));
							mapdate.put("name", jsonObject2.getString("name"));
							mapdate.put("create_time", jsonObject2.getString("create_time"));
							mapdate.put("avatar_image_id", "http://a.jobapp.example/file/header/" + jsonObject2.getString("avatar_image_id"));
							listmap.add(mapdate);
						}
						swipedapter.notifyDataSetChanged();
					} else {
						// 列表已清空（如取消了最后一个），也要通知适配器
						swipedapter.notifyDataSetChanged();
						nodate_view.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		details.stringRequest();
	}

	// 返回按钮
	public void redback(View view) {
		finish();
	}

	/**
	 * Sets BlackFriend to "NO" on the chat row whose UserId equals the int stored under heid in
	 * the preferences (0 if absent), passed as text; the id comes from the preferences, not from
	 * the removed row.
	 */
	private void removesilte() {
		db = openHelper1.getReadableDatabase();
		// 向对应的那一条内容改为不是聊天好友的好友
		ContentValues values = new ContentValues();
		values.put("BlackFriend", "NO");
		db.update("chat", values, "UserId=?", new String[] { share.getInt("heid", 0) + "" });

	}

	private void initView() {

		// The shared swipelist layout also serves the chat list, so its chat-specific parts are
		// hidden and the title bar is shown.
		RelativeLayout pre_rl = (RelativeLayout) findViewById(R.id.pre_rl);
		pre_rl.setVisibility(View.GONE);
		nodate_view = (TextView) findViewById(R.id.nodate_view);
		TextView toutou_title = (TextView) findViewById(R.id.toutou_title);
		prevent_lv_list = (SwipeListView) findViewById(R.id.example_lv_list);
		LinearLayout chat_list_view = (LinearLayout) findViewById(R.id.chat_list_view);
		// 这里在聊天列表界面加一个标题头
		RelativeLayout prevent_title_layout = (RelativeLayout) findViewById(R.id.prevent_title_layout);
		toutou_title.setText("防骚扰列表");
		chat_list_view.setVisibility(View.GONE);
		prevent_title_layout.setVisibility(View.VISIBLE);
		swipedapter = new PreventHarassAdapter(PreventHarassActivity.this, prevent_lv_list, listmap);
		prevent_lv_list.setAdapter(swipedapter);
		prevent_lv_list.setSwipeMode(3);
		// Dismissed rows arrive through onDismiss, which starts one removal request per position
		// and refreshes the adapter right away, before any reply comes back.
		prevent_lv_list.setSwipeListViewListener(new BaseSwipeListViewListener() {

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
				for (int position : reverseSortedPositions) {
					deletePrevent(position);
				}
				swipedapter.notifyDataSetChanged();

			}

			/**
			 * 取消防骚扰
			 * 
			 * @param position
			 */
			private void deletePrevent(final int position) {
				// The row map is captured now, so the reply removes the right entry even if
				// positions shift before it arrives.
				final Map<String, String> item = listmap.get(position);
				Map<String, String> map = new HashMap<String, String>();
				JSONObject obj = new JSONObject();
				try {
					// 写入JSON
					obj.put("page", "remove_prevent_harassment");
					obj.put("token", share.getString("tokenId", ""));
					obj.put("user_id", listmap.get(position).get("user_id"));
					// 利用md5加密获得签名sign
					String testmd5 = obj.toString() + "SIGN_SECRET_PLACEHOLDER";
					md5 = Md5.MD5(testmd5);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("request", obj.toString());
				map.put("sign", md5);
				InterfaceViaVolleys details = new InterfaceViaVolleys(map, "https://a.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject2 = new JSONObject(response);
							String report = jsonObject2.getString("result");
							// Only the OK and FAILED results are handled; any other result string
							// is ignored.
							switch (report) {
							case "REMOVE_PREVENT_HARASSMENT_OK":
								Toast.makeText(PreventHarassActivity.this, "取消成功", Toast.LENGTH_LONG).show();
								listmap.remove(item);
								// getdata reloads from the server after the local remove, so the
								// list ends up matching the server's list.
								getdata();
								removesilte();
								break;
							case "REMOVE_PREVENT_HARASSMENT_FAILED":
								Toast.makeText(PreventHarassActivity.this, "取消失败", Toast.LENGTH_LONG).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
				details.stringRequest();
			}
		});
	}
}
