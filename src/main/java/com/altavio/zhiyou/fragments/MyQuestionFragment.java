/*
 * Shows a paged, pull-to-refresh list of the signed-in user's questions (INDEX 0) or answers
 * (INDEX 1). onCreateView binds an adapter to the shared tList0 and asks for page 1. Pulling down
 * resets pageNum to 1 and pulling up increments it; both then call loadData0. loadData0 signs a
 * JSON request carrying the page type, stored token and page number, and sends it through Volley.
 * The reply is either routed to a login handler or an error toast, or parsed and appended to
 * tList0, with page 1 clearing the old rows first.
 */
package com.altavio.zhiyou.fragments;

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
import com.example.swipeview.MyQuestion;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentAskAndAnswerActivity;
import com.altavio.zhiyou.StudentQuestionDetailActivity;
import com.altavio.zhiyou.adapter.St_fg_QuestionAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private int mposition = 0;
	/**
	 * Page most recently requested. Pull-down sets it to 1 and pull-up adds one. A failed later
	 * page steps it back, so the next pull-up asks for the same page again.
	 */
	private int pageNum = 1;
	private int jj = 0;
	private ArrayList<Fragment> headList = new ArrayList<>();
	private ViewPager headPager;
	private LinearLayout llPoints;
	private TextView tvTitle;
	private String[] titles;
	private int[] images;
	private ArrayList<ImageView> list;
	private ViewPager mVp;
	private RadioButton btn1, btn2, btn3;
	private ProgressBar pbar1, pbar2;
	/**
	 * Backing list for both the adapter and the item click listeners. It is cleared and appended
	 * in place, never reassigned after onCreateView, so the adapter keeps seeing the same rows the
	 * clicks index into.
	 */
	private ArrayList<MyQuestion.Questionlist> tList0;
	/**
	 * Selects both the adapter mode and the request page name: 0 for my_question_list, 1 for
	 * my_answer_list.
	 */
	private int index;
	private PullToRefreshListView fg_ask_quest_lv;
	private SharedPreferences share;
	private ContextUtil contextUtil;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	private St_fg_QuestionAdapter st_fg_AskQuestionAdapter;
	private RelativeLayout job_st_rl_nodata;
	private Handler handler;
	private boolean isLoop = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments() must be non-null here, or this line throws. A bundle without INDEX yields
		// 0, the question list.
		index = args.getInt("INDEX");
	}

	/**
	 * 滑动viewpager
	 */
	private Handler hanlder = new Handler() {
		// Message 0 moves mVp forward one page; mVp must already be set when such a message
		// arrives. Any other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int currentItem = mVp.getCurrentItem();
				mVp.setCurrentItem(currentItem + 1);

				break;

			default:
				break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contextUtil = new ContextUtil(getActivity());
		// The "saveInfo" preferences supply the tokenId that loadData0 sends with every request.
		share = getActivity().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		tList0 = new ArrayList<MyQuestion.Questionlist>();
		View view = inflater.inflate(R.layout.myfragment, container, false);
		job_st_rl_nodata=(RelativeLayout)view.findViewById(R.id.st_problem_st_rl_nodata);
		TextView nodatast_tv=(TextView)view.findViewById(R.id.nodatast_tv);
		//暂无数据
		nodatast_tv.setText("暂无数据");
		fg_ask_quest_lv=(PullToRefreshListView)view.findViewById(R.id.fg_ask_quest_lv);
		fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);	//双向可以上拉和下拉
		fg_ask_quest_lv.setOnRefreshListener(this);
		// An index other than 0 or 1 leaves the adapter null and sends no request.
		switch (index) {
		case 0:
			//我的提问数据
			st_fg_AskQuestionAdapter = new St_fg_QuestionAdapter(tList0,getActivity(),0);
			fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);
			loadData0(pageNum);
			fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(getActivity(),StudentQuestionDetailActivity.class);
					// Positions are shifted by the list's header row, so a click at position 1
					// opens tList0 entry 0.
					intent.putExtra("problem_id",tList0.get(position-1).getProblem_id());
					startActivity(intent);
				}
			});
			break;
		case 1:
			//我的回答数据
			st_fg_AskQuestionAdapter = new St_fg_QuestionAdapter(tList0,getActivity(),1);
			fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);
			loadData0(pageNum);
			fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(getActivity(),StudentQuestionDetailActivity.class);
					intent.putExtra("problem_id",tList0.get(position-1).getProblem_id());
					startActivity(intent);
				}
			});
			break;
		}
		return view;
	}

	private void loadData0(final int paperNumber) {
		JSONObject jo=new JSONObject();
		try {
			if (index==0) {
				jo.put("page","my_question_list");
			}else if (index==1){
				jo.put("page","my_answer_list");
			}
			// With no stored token an empty string is sent, and the server's token results below
			// send the user to a login screen.
			jo.put("token",share.getString("tokenId", ""));
			jo.put("page_num",paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is an MD5 of the exact JSON text plus a fixed suffix. The same jo.toString()
		// text goes out as "request", so any change to jo after this point would make the two
		// disagree.
		String testmd5=jo.toString()+"SIGN_SALT_PLACEHOLDER";
		String md5= Md5.MD5(testmd5);
		map=new HashMap<String, String>();
		map.put("request",jo.toString());
		map.put("sign", md5);
		Log.e("tag","--->"+paperNumber);
		// Most exits from the callbacks below dismiss this dialog. The early return for a detached
		// fragment does not.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "https://a.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("tag","--->aaa222"+response);
				// The fragment may have been detached while the request was in flight; every step
				// below needs the activity.
				if (getActivity()==null) {
					return;
				}
				// A page-1 reply replaces the list, so old rows are cleared before any parsing.
				// This happens even when the result then turns out to be an error.
				if (paperNumber==1){
					tList0.clear();
					st_fg_AskQuestionAdapter.notifyDataSetChanged();
				}
				JSONObject jb=null;
				try {
					jb=new JSONObject(response);
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				String resultString=null;
				try {
					// Unparseable JSON or a missing "result" key leaves resultString null. That
					// skips every branch below and only ends the refresh.
					if (jb!=null) {
						resultString= jb.getString("result");
					}
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				Log.e("tag","--->resultString"+resultString);
				// Each token failure stops the spinner and hands off to a different BaseActivity
				// login routine, then returns without touching the list.
				if ("TOKEN_EXPIRED".equals(resultString)){
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					//登录失效
					((BaseActivity) getActivity()).loseInvalidToLogin(getActivity());
					Toast.makeText(getActivity(), "token失效", Toast.LENGTH_LONG).show();
					return;
				}else if ("TOKEN_NOT_FOUND".equals(resultString)){
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					Toast.makeText(getActivity(), "找不到该令牌", Toast.LENGTH_LONG).show();
					((BaseActivity) getActivity()).repeatToLogin(getActivity());
					fg_ask_quest_lv.onRefreshComplete();
					return;
				}else if ("TOKEN_CHECK_FAILED".equals(resultString)){
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					//用户已修改密码
					((BaseActivity) getActivity()).invalidToLogin(getActivity());
					Toast.makeText(getActivity(), "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
					return;
				}else if ("PAGE_NOTE_FOUND".equals(resultString)){
					// The rollback only happens if pageNum still equals this request's page, so a
					// pull-down that already reset it to 1 is not undone. For example, page 3 not
					// found moves pageNum from 3 to 2, and the next pull-up asks for page 3 again.
					if (paperNumber>1&&pageNum==paperNumber) {
						pageNum--;
					}
					contextUtil.dismissProcessDialog();
					fg_ask_quest_lv.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					Toast.makeText(getActivity(), "页码超出范围或不正确", Toast.LENGTH_LONG).show();
					fg_ask_quest_lv.onRefreshComplete();
					return;
				}
				// A literal "[]" or empty result is treated as no data and leaves the list
				// unchanged.
				if(resultString!=null&&!resultString.equals("[]")&&!"".equals(resultString)) {
					job_st_rl_nodata.setVisibility(View.INVISIBLE);
					Log.e("tag","--->Questioan111");
					MyQuestion myQuestion= JSON.parseObject(resultString, MyQuestion.class);
					myQuestion.getCount();
					Log.e("tag","--->content111");
					// A non-zero count appends this page's rows. A zero count shows the no-data
					// view only when nothing from earlier pages remains.
					if (myQuestion.getCount()!=0) {
						Log.e("tag","--->content"+myQuestion.getList().size());
						Log.e("tag","--->content222");
						tList0.addAll(myQuestion.getList());
						st_fg_AskQuestionAdapter.notifyDataSetChanged();
						//成功
						StudentAskAndAnswerActivity activity= (StudentAskAndAnswerActivity) getActivity();
						activity.setTitleNumber(index,myQuestion.getCount());
					}else {
						Log.e("tag","--->content3");
						st_fg_AskQuestionAdapter.notifyDataSetChanged();
						if (tList0.size()==0){
							job_st_rl_nodata.setVisibility(View.VISIBLE);
						}else {
							job_st_rl_nodata.setVisibility(View.INVISIBLE);
						}
					}
				}
				contextUtil.dismissProcessDialog();
				fg_ask_quest_lv.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("tag","--->"+volleyError.getMessage());
				// The page is rolled back before the detach check, so pageNum stays in step even
				// if the UI is gone.
				if (paperNumber>1&&pageNum==paperNumber) {
					pageNum--;
				}
				if (getActivity()==null) {
					return;
				}
				fg_ask_quest_lv.onRefreshComplete();
				contextUtil.dismissProcessDialog();
				// The toast chosen depends on InternetCollectUtil.isMobileConnected: one message
				// when it reports no connection, another for any other failure.
				if (!InternetCollectUtil.isMobileConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		loadData0(pageNum);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum++;
		loadData0(pageNum);
	}
}
