/*
 * Lists the current user's own posts in a swipe list and lets each one be deleted by swiping.
 * onCreate binds the list and sets a listener. A front-view click opens StudentTuCaoDetailActivity
 * with the item's tucao_id, and a dismiss calls delete once per position. onCreate then configures
 * swiping in show and loads data with loadData0. Both requests build a signed JSON body, show a
 * progress dialog and branch on the reply's result string, sending token failures to the
 * BaseActivity login helpers. The list is changed in place and the adapter is notified.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.My_TuCao;
import com.example.swipeview.SwipeListTuCaoAdapter;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuCao_Own_Activity extends BaseActivity {
	private SwipeListView swipe;
	private SwipeListTuCaoAdapter swipelist;
	/**
	 * Holds the most recent request; each load or delete replaces it.
	 */
	private InterfaceViaVolleys interfaceViaVolleys;
	private ContextUtil contextUtil;
	/**
	 * Request parameters, rebuilt for each request.
	 */
	private HashMap<String, String> map;
	private int mposition = 0;
	private int pageNum = 1;
	/**
	 * The same list given to the adapter in onCreate and indexed by the swipe callbacks.
	 */
	private List<My_TuCao.ResultEntity> list;
	private int jj = 0;
	private SharedPreferences share;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tucao_own);
		share = getSharedPreferences("saveInfo", 0);
		TextView toutou_title = (TextView) findViewById(R.id.toutou_title);
		toutou_title.setText("我的吐槽");
		swipe = (SwipeListView) findViewById(R.id.example_lv_list2);
		list = new ArrayList<My_TuCao.ResultEntity>();
		swipelist = new SwipeListTuCaoAdapter(this, swipe, list);
		swipe.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				Intent intent = new Intent(TuCao_Own_Activity.this, StudentTuCaoDetailActivity.class);
				// position indexes list directly, so it must match the adapter's row order.
				intent.putExtra("tucao_id", list.get(position).getTucao_id());
				startActivity(intent);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
				// Sends one delete request per dismissed position. Rows leave list only when the
				// server answers DELETE_SUCCESS.
				for (int position : reverseSortedPositions) {
					delete(position);
				}
			}

			@Override
			public void onListChanged() {
				super.onListChanged();
			}
		});
		show();
		// Created before loadData0, which opens the progress dialog through it.
		contextUtil = new ContextUtil(this);
		loadData0();
	}

	private void show() {
		swipe.setSwipeMode(3);
		swipe.setSwipeActionLeft(0);
		// The left offset is a fifth of the screen width; for example 1080 px gives 216.
		swipe.setOffsetLeft(getWidth() * 1 / 5);
		swipe.setAnimationTime(0);
		swipe.setSwipeOpenOnLongPress(false);
	}

	private int getWidth() {
		DisplayMetrics metric = getResources().getDisplayMetrics();
		return metric.widthPixels;
	}

	private void loadData0() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "my_tucao_list");
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The sign is the MD5 of the request JSON text followed by a fixed suffix, matching the
		// request value put below.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,"https://api.example/api_1_1_6/",null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);
				JSONObject jb = null;
				try {
					jb = new JSONObject(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Stays empty when the reply is not JSON or lacks result. That falls to the
				// default case and adds nothing.
				String resultString="";
				try {
					if (jb != null) resultString = jb.getString("result");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.e("tag", "--->resultString" + resultString);
				// Each token error closes the dialog, sends the user to the matching login flow
				// and ends the handler.
				switch (resultString) {
				case "TOKEN_EXPIRED":
					contextUtil.dismissProcessDialog();
					loseInvalidToLogin(TuCao_Own_Activity.this);
					Toast.makeText(TuCao_Own_Activity.this, "token失效", Toast.LENGTH_LONG).show();
					return;
				case "TOKEN_CHECK_FAILED":
					contextUtil.dismissProcessDialog();
					contextUtil.dismissProcessDialog();
					invalidToLogin(TuCao_Own_Activity.this);
					Toast.makeText(TuCao_Own_Activity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
					return;
				case "TOKEN_NOT_FOUND":
					contextUtil.dismissProcessDialog();
					Toast.makeText(TuCao_Own_Activity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
					repeatToLogin(TuCao_Own_Activity.this);
					return;
				default:
					break;
				}
				// The string "[]" means no posts. Otherwise fastjson maps the whole reply onto
				// My_TuCao and appends its results, so a second call would add to the rows already
				// in list.
				if (!resultString.equals("[]") && resultString != null
						&& !"".equals(resultString)) {
					My_TuCao my_TuCao = JSON.parseObject(response, My_TuCao.class);
					list.addAll(my_TuCao.getResult());
					// The adapter is attached only after data has arrived.
					swipe.setAdapter(swipelist);
					Log.e("tag", "--->content111");
				}
				contextUtil.dismissProcessDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->" + error.getMessage());
				contextUtil.dismissProcessDialog();
				if (!InternetCollectUtil.isMobileConnected(TuCao_Own_Activity.this)) {
					Toast.makeText(TuCao_Own_Activity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TuCao_Own_Activity.this,"请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	private void delete(final int position) {
		// The item is captured now and removed by identity on success. If other deletions finish
		// first and shift indexes, the wrong row is still not removed.
		final My_TuCao.ResultEntity item = list.get(position);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "delete_tucao");
			obj.put("tucao_id",list.get(position).getTucao_id());
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,"https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);
				JSONObject jb = null;
				try {
					jb = new JSONObject(response);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				String resultString="";
				try {
					if (jb != null) resultString = jb.getString("result");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Log.e("tag", "--->resultString" + resultString);
				switch (resultString) {
				case "TOKEN_EXPIRED":
					contextUtil.dismissProcessDialog();
					loseInvalidToLogin(TuCao_Own_Activity.this);
					// Duration 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(TuCao_Own_Activity.this, "token失效", 1)
							.show();
					return;
				case "TUCAO_IS_NOT_FOUND":
					contextUtil.dismissProcessDialog();
					Toast.makeText(TuCao_Own_Activity.this, "该吐槽不存在或是他人发布的", 1)
							.show();
					return;
				case "DELETE_SUCCESS":
					contextUtil.dismissProcessDialog();
					Toast.makeText(TuCao_Own_Activity.this, "删除成功", Toast.LENGTH_LONG).show();
					// Removing by object rather than by position keeps the removal correct even if
					// list changed while the request was pending.
					list.remove(item);
					swipelist.notifyDataSetChanged();
					return;
				case "TOKEN_CHECK_FAILED":
					contextUtil.dismissProcessDialog();
					invalidToLogin(TuCao_Own_Activity.this);
					Toast.makeText(TuCao_Own_Activity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
					return;
				case "DELETE_FAILED":
					contextUtil.dismissProcessDialog();
					Toast.makeText(TuCao_Own_Activity.this, "删除失败", Toast.LENGTH_LONG).show();
					return;
				case "TOKEN_NOT_FOUND":
					contextUtil.dismissProcessDialog();
					Toast.makeText(TuCao_Own_Activity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
					repeatToLogin(TuCao_Own_Activity.this);
					return;
				default:
					break;
				}
				// Any other result, including the empty one from an unparsable reply, is reported
				// as a failed delete.
				Toast.makeText(TuCao_Own_Activity.this, "删除失败", Toast.LENGTH_LONG).show();
				contextUtil.dismissProcessDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->" + error.getMessage());
				contextUtil.dismissProcessDialog();
				if (!InternetCollectUtil
						.isMobileConnected(TuCao_Own_Activity.this)) {
					Toast.makeText(TuCao_Own_Activity.this, "网络连接失败，请检查网络", 1)
							.show();
				} else {
					Toast.makeText(TuCao_Own_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	public void redback(View v) {
		finish();
	}

}
