/*
 * Shows a pull-to-refresh list of hot questions, fetched page by page from a backend, and opens a
 * detail screen for a tapped row. onCreate reads the tab index, and onCreateView sets up the list.
 * Only for index 1 does it request page 1 and attach the adapter over tList0. Pull-down and
 * pull-up reset or advance pageNum and call loadData0, whose Volley listeners fill tList0, switch
 * the no-data panel and end the refresh. pageNum is shared between these callbacks and is rolled
 * back when a later page fails, and a Handler advances a ViewPager one page per message 0.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Question;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentQuestionDetailActivity;
import com.altavio.zhiyou.adapter.St_fg_AskQuestionAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment1 extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView fg_ask_quest_lv;
	private St_fg_AskQuestionAdapter st_fg_AskQuestionAdapter;
	private SharedPreferences share;
	private Handler handler;
	private Activity activity;
	private ContextUtil contextUtil;
	private InterfaceViaVolleys interfaceViaVolleys;
	private HashMap<String, String> map;
	private ImageView notificitaion_point_img;
	private RelativeLayout job_st_rl_nodata;
	private int mposition = 0;
	private int jj = 0;
	/**
	 * Tab position from the INDEX argument; it picks the setup branch and is passed as flag on
	 * every refresh.
	 */
	private int index;
	private ArrayList<Fragment> headList = new ArrayList<Fragment>();
	private ViewPager headPager;
	/**
	 * Backing list shared by the adapter and the response listener; a page-1 reply clears it and
	 * later pages append.
	 */
	private ArrayList<Question> tList0;
	private ProgressBar pbar1;
	private RadioButton btn1;
	private RadioButton btn2;
	private RadioButton btn3;
	private ProgressBar pbar2;
	/**
	 * Page number of the most recent request, starting at 1.
	 */
	private int pageNum = 1;
	private ViewPager mVp;
	private LinearLayout llPoints;
	private ArrayList<ImageView> list;
	private boolean isLoop=true;
	private int[] images;
	private String[] titles;
	private TextView tvTitle;

	// message 0 moves the pager to its next page
	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each message steps mVp forward by one from its current item, so mVp must be
				// assigned before a message 0 arrives.
				int currentItem = mVp.getCurrentItem();
				mVp.setCurrentItem(currentItem + 1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity arg0) {
		super.onAttach(arg0);
		activity = arg0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An arguments bundle holding INDEX is required here, since getArguments() is read without
		// a check.
		index = getArguments().getInt("INDEX");
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextUtil = new ContextUtil(getActivity());
		this.share = getActivity().getSharedPreferences(
				"saveInfo", Context.MODE_PRIVATE);
		tList0 = new ArrayList<Question>();
		View view = inflater.inflate(R.layout.myfragment, container, false);

		fg_ask_quest_lv = (PullToRefreshListView) view
				.findViewById(R.id.fg_ask_quest_lv);
		// BOTH enables pull-down and pull-up, both handled by this fragment's callbacks.
		fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);
		fg_ask_quest_lv.setOnRefreshListener(this);
		notificitaion_point_img = (ImageView) view
				.findViewById(R.id.notificitaion_point_img);
		job_st_rl_nodata = (RelativeLayout) view
				.findViewById(R.id.st_problem_st_rl_nodata);
		TextView nodatastTV = (TextView) view.findViewById(R.id.nodatast_tv);
		nodatastTV.setText("暂无数据");

		// Only index 1 loads data and gets an adapter; any other index leaves the list without
		// one.
		switch (index) {
		case 1:
		    // Sent before the adapter is created; the reply comes back later through the listener.
		    loadData0(pageNum, 1);	
		    st_fg_AskQuestionAdapter = new St_fg_AskQuestionAdapter(
					tList0, getActivity());
			fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);
			
			fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							StudentQuestionDetailActivity.class);
					// Positions are offset by one because the pull-to-refresh list holds a header
					// row at 0, so position 1 maps to tList0 element 0.
					intent.putExtra("problem_id", tList0.get(position-1).getProblem_id());
					intent.putExtra("title", tList0.get(position-1).getAnswer().getFull_name());
					startActivity(intent);
				}
			});
			break;

		default:
			break;
		}

		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // Pull-down restarts at page 1, whose reply clears tList0 first.
		 pageNum=1;
		 loadData0(pageNum,index);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNum moves ahead before the request, and the listeners undo it on failure. For
		// example, a failing page 4 returns it to 3.
		pageNum=pageNum+1;
		loadData0(pageNum,index);
	}

	/**
	 * paperNumber and flag are final so the listeners use the values of this call, while pageNum
	 * may have moved by the time the reply comes.
	 */
	private void loadData0( final int paperNumber , final int flag) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "hot_problem_list");
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of the exact request JSON text plus a fixed suffix, so both values
		// must come from the same obj.toString().
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		Log.e("tag", "--->"+paperNumber);
		// The listener paths below close this dialog once the reply or error arrives.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://a.qa-backend.example/api_1_1_6/",
				null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						// Page 1 empties the list before parsing, even for status-code replies.
						// The null check covers a reply that arrives before the adapter exists.
						if(paperNumber==1){
							tList0.clear();
							if(st_fg_AskQuestionAdapter!=null){
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
							}
						}
						try {
							JSONObject object = new JSONObject(response);
							// result is either one of the status codes below or the JSON text of a
							// question array.
							String resultString = object.getString("result");
							Log.e("tag", "--->resultString" + resultString);

							switch (resultString) {
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								((BaseActivity)getActivity()).loseInvalidToLogin(getActivity());
								Toast.makeText(getActivity(), "token失效",
										Toast.LENGTH_LONG).show();
								return;
							case "PAGE_NOTE_FOUND":
								// pageNum is rolled back only when it still equals this request's
								// page and that page is past the first, so a newer pull-down to
								// page 1 is kept.
								if(pageNum==paperNumber&&paperNumber>1){
									pageNum--;
								}
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(getActivity(), "页码超出范围或不正确",
										Toast.LENGTH_LONG).show();
								fg_ask_quest_lv.onRefreshComplete();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								((BaseActivity)getActivity()).invalidToLogin(getActivity());
								Toast.makeText(getActivity(), "令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(getActivity(), "找不到该令牌",
										Toast.LENGTH_LONG).show();
								((BaseActivity)getActivity()).repeatToLogin(getActivity());

								fg_ask_quest_lv.onRefreshComplete();
								return;

							// Any other result falls through and is parsed as question data.
							default:
								break;
							}
							// An empty-array text or empty string adds nothing, and the panel then
							// depends on whether tList0 is empty.
							if (!resultString.equals("[]")&&resultString != null&&!"".equals(resultString)) {
								job_st_rl_nodata.setVisibility(View.INVISIBLE);
								Log.e("tag", "--->Questioan111");
								Log.e("tag", "--->Question"
										+ JSON.parseArray(resultString, Question.class).size());
								// Rows are appended, so each pull-up adds the next page under the
								// earlier ones.
								tList0.addAll(JSON.parseArray(resultString, Question.class));
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
							}else {
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
								if(tList0.size()==0){
									// flag 0 hides the panel, and any other flag shows it. This
									// fragment passes 1 from onCreateView and index on refreshes.
									if(flag==0){
										job_st_rl_nodata.setVisibility(View.INVISIBLE);
									}else {
										job_st_rl_nodata.setVisibility(View.VISIBLE);
									}
								}else {
									job_st_rl_nodata.setVisibility(View.INVISIBLE);
								}
								
							}
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						// Undoes the advance made by onPullUpToRefresh for this failed page,
						// unless pageNum has moved since.
						if(pageNum==paperNumber&&paperNumber>1){
							pageNum--;
						}
						// The spinner and dialog stop before the attachment check, so they end
						// even if the fragment is detached.
						fg_ask_quest_lv.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						if(getActivity()==null){
							return;
						}
						// The toast text separates "no mobile connection", as reported by
						// InternetCollectUtil, from other request failures.
						if(!InternetCollectUtil.isMobileConnected(getActivity())){
							Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
						}
			
						
					}
				});
		// Sends the request; the method returns without waiting for the reply.
		interfaceViaVolleys.stringRequest();
	}

}
