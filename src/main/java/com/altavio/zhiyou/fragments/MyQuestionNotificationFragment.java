/*
 * Shows one tab of question notifications, chosen by the "INDEX" argument. Index 0 loads a paged
 * list from the server, with pull-down refresh and pull-up paging; index 1 only shows an
 * empty-state message. loadData0 builds a signed JSON request and sends it through
 * InterfaceViaVolleys. Its success callback appends the parsed Nofificate items to tList0, which
 * the adapter displays. pageNum is shared between the pull handlers and the callbacks: pull-up
 * increments it before sending, and a failed or not-found page moves it back so the next pull-up
 * asks for the same page again.
 */
package com.altavio.zhiyou.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.adapter.St_QuestionAndNotificationAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答通知的分页：INDEX 0 为通知（problem_notice_list），INDEX 1 为邀请
 */
public class MyQuestionNotificationFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Only 0 and 1 are handled; any other value shows an empty list with no refresh listener.
	 */
	private int index;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int pageNum = 1;
	private PullToRefreshListView fg_ask_quest_lv;
	private St_QuestionAndNotificationAdapter adapter;
	/**
	 * The list backing the adapter. It is changed only in the response callback, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private ArrayList<Nofificate> tList0;
	private RelativeLayout job_st_rl_nodata;
	private SharedPreferences share;
	private ContextUtil contextUtil;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The fragment must be created with an arguments Bundle; without one, getArguments returns
		// null and this line throws.
		index = args.getInt("INDEX");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contextUtil = new ContextUtil(getActivity());
		share = getActivity().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		tList0 = new ArrayList<Nofificate>();
		View view = inflater.inflate(R.layout.myfragment, container, false);
		job_st_rl_nodata = (RelativeLayout) view.findViewById(R.id.st_problem_st_rl_nodata);
		TextView nodatast_tv = (TextView) view.findViewById(R.id.nodatast_tv);
		fg_ask_quest_lv = (PullToRefreshListView) view.findViewById(R.id.fg_ask_quest_lv);
		adapter = new St_QuestionAndNotificationAdapter(tList0, getActivity());
		fg_ask_quest_lv.setAdapter(adapter);
		switch (index) {
		case 0:
			//问答通知
			nodatast_tv.setText("暂无数据");
			// BOTH enables pull-down refresh and pull-up loading of more pages.
			fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);
			fg_ask_quest_lv.setOnRefreshListener(this);
			// The first load asks for page 1, whose response also clears any old items.
			loadData0(pageNum);
			break;
		case 1:
			//邀请：应用里没有邀请的接口，只显示无数据
			nodatast_tv.setText("暂无邀请");
			fg_ask_quest_lv.setVisibility(View.GONE);
			job_st_rl_nodata.setVisibility(View.VISIBLE);
			break;
		}
		return view;
	}

	// 加载问答通知列表
	private void loadData0(final int paperNumber) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "problem_notice_list");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign field is Md5.MD5 of the request JSON text followed by a fixed suffix; both the
		// request text and the sign go in the form map.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The loading dialog appears for every load, including pulls, and is dismissed in both
		// callbacks.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.app.example/api_1_1_6/", null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);
				// A page-1 response replaces the list. Clearing it here keeps a refresh from
				// duplicating items, and this happens even when the result turns out to be an
				// error code.
				if (paperNumber == 1) {
					tList0.clear();
					adapter.notifyDataSetChanged();
				}
				String resultString = null;
				try {
					JSONObject jb = new JSONObject(response);
					// If the response is not JSON or has no "result" field, resultString stays
					// null and the response is handled as an empty result.
					resultString = jb.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog and the refresh indicator are stopped before the detach check, so
				// neither is left running if the fragment has been detached.
				contextUtil.dismissProcessDialog();
				fg_ask_quest_lv.onRefreshComplete();
				// getActivity returns null once the fragment is detached; stopping here avoids the
				// Toast calls and casts below.
				if (getActivity() == null) {
					return;
				}
				// A switch on a String throws on null, so null is mapped to "", which goes to the
				// default branch.
				switch (resultString == null ? "" : resultString) {
				case "TOKEN_EXPIRED":
					((BaseActivity) getActivity()).loseInvalidToLogin(getActivity());
					Toast.makeText(getActivity(), "token失效", Toast.LENGTH_LONG).show();
					return;
				case "PAGE_NOTE_FOUND":
					// Example: a request for page 3 returns the not-found code, so pageNum goes
					// back to 2 and the next pull-up asks for 3 again. The pageNum == paperNumber
					// test skips this if a later pull has already changed pageNum, for example a
					// pull-down resetting it to 1.
					if (paperNumber > 1 && pageNum == paperNumber) {
						pageNum--;
					}
					Toast.makeText(getActivity(), "页码超出范围或不正确", Toast.LENGTH_LONG).show();
					return;
				case "TOKEN_CHECK_FAILED":
					((BaseActivity) getActivity()).invalidToLogin(getActivity());
					Toast.makeText(getActivity(), "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
					return;
				case "TOKEN_NOT_FOUND":
					Toast.makeText(getActivity(), "找不到该令牌", Toast.LENGTH_LONG).show();
					((BaseActivity) getActivity()).repeatToLogin(getActivity());
					return;
				default:
					break;
				}
				// An empty result shows the no-data view only when nothing is listed; on later
				// pages the items already shown stay and the view stays hidden.
				if (resultString == null || resultString.equals("[]") || "".equals(resultString)) {
					adapter.notifyDataSetChanged();
					if (tList0.size() == 0) {
						job_st_rl_nodata.setVisibility(View.VISIBLE);
					} else {
						job_st_rl_nodata.setVisibility(View.INVISIBLE);
					}
				} else {
					job_st_rl_nodata.setVisibility(View.INVISIBLE);
					// The result text is parsed as a JSON array of Nofificate and appended, so
					// later pages add to the end of earlier ones.
					tList0.addAll(JSON.parseArray(resultString, Nofificate.class));
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->" + error.getMessage());
				// The same rollback as for a not-found page, so a failed pull-up can be retried
				// for the same page.
				if (paperNumber > 1 && pageNum == paperNumber) {
					pageNum--;
				}
				fg_ask_quest_lv.onRefreshComplete();
				contextUtil.dismissProcessDialog();
				if (getActivity() == null) {
					return;
				}
				// The message shown depends only on InternetCollectUtil.isMobileConnected.
				if (!InternetCollectUtil.isMobileConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1; the page-1 response clears the old items.
		pageNum = 1;
		loadData0(pageNum);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request; the callbacks undo it if that page fails or is not
		// found.
		pageNum++;
		loadData0(pageNum);
	}
}
