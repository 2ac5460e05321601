/*
 * Shows the user's own questions in a pull-to-refresh list, loaded from the server one page at a
 * time. onCreate sets up the list, the adapter over tList0 and the row click, then requests page
 * 1. onPullDownToRefresh resets pageNum to 1 and onPullUpToRefresh increments it; both call
 * loadData0. loadData0 sends a signed my_question_list request. Its callbacks either append the
 * page to tList0, or handle parse, token and page errors and set pageNum back to one below the
 * failed page. Each page-1 response first shows the empty-state view, then hides it if a non-empty
 * result arrives.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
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
import com.altavio.zhiyou.adapter.St_fg_QuestionAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//我的问题
public class MyQusetionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private ContextUtil contextUtil;

	private ViewPager headPager;

	private int[] images;

	private ArrayList<ImageView> list;
	private String[] titles;
	private ViewPager mVp;
	private TextView tvTitle;
	private LinearLayout llPoints;
	private int mposition = 0;
	private android.os.Handler handler;

	private RadioButton btn1;
	private RadioButton btn2;
	private RadioButton btn3;

	private ProgressBar pbar1;
	private ProgressBar pbar2;
	private int jj = 0;
	private ArrayList<Fragment> headList = new ArrayList<Fragment>();

	private InterfaceViaVolleys interfaceViaVolleys;

	/**
	 * Empty-state view. A page-1 response makes it visible first, and a non-empty result hides it
	 * again.
	 */
	private RelativeLayout job_st_rl_nodata;

	private St_fg_QuestionAdapter st_fg_AskQuestionAdapter;

	private PullToRefreshListView fg_ask_quest_lv;

	/**
	 * Page most recently requested. Pull-down sets it to 1 and pull-up increments it. Failure
	 * paths reset it to paperNumber - 1 when paperNumber is above 1.
	 */
	private int pageNum = 1;

	private HashMap<String, String> map;
	/**
	 * Rows shared with the adapter. Page 1 clears it and later pages append to it.
	 */
	private ArrayList<MyQuestion.Questionlist> tList0;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ansandque);

		((TextView) findViewById(R.id.toutou_title)).setText("我的问题");

		contextUtil = new ContextUtil(this);
		((ImageView) findViewById(R.id.tucao_roast_publish_img))
				.setVisibility(View.GONE);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);

		tList0 = new ArrayList<MyQuestion.Questionlist>();

		job_st_rl_nodata = (RelativeLayout) findViewById(R.id.st_problem_st_rl_nodata);
		((TextView) findViewById(R.id.nodatast_tv)).setText("你还没有提问哦~");

		// 加载问题数据
		fg_ask_quest_lv = (PullToRefreshListView) findViewById(R.id.fg_ask_quest_lv);
		fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);
		fg_ask_quest_lv.setOnRefreshListener(this);
		// 列表适配器
		st_fg_AskQuestionAdapter = new St_fg_QuestionAdapter(tList0,
				MyQusetionActivity.this, 0);
		fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);
		loadData0(pageNum); // 1代表了第一页数据

		// 列表项点击事件
		fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyQusetionActivity.this,
						StudentQuestionDetailActivity.class);
				// The clicked position is one ahead of the list index; tapping the first row gives
				// position 1 and opens tList0.get(0).
				intent.putExtra("problem_id",
						tList0.get(position - 1).getProblem_id());
				startActivity(intent);
			}
		});

	}

	// 回退
	public void redback(View v) {
		finish();
	}

	// 加载我的问题列表
	private void loadData0(final int paperNumber) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "my_question_list");
			// The token is read from saveInfo, and an empty string is sent if none was saved.
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// MD5 over the serialized request plus a fixed suffix. The same obj.toString() text goes
		// into the request field, so the two stay in step.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);

		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		Log.e("tag", "--->" + paperNumber);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://a.service.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);

						// Uses the captured paperNumber, because pageNum may have moved on by the
						// time the response arrives. For page 1 it clears old rows and shows the
						// empty view up front. A "[]" result then leaves the view showing, since
						// the branch below does not run.
						if (paperNumber == 1) {
							tList0.clear();
							st_fg_AskQuestionAdapter.notifyDataSetChanged();
							job_st_rl_nodata.setVisibility(View.VISIBLE);
						}
						JSONObject jb = null;
						try {
							jb = new JSONObject(response);
						} catch (JSONException e) {
							// If the body is not JSON, the method gives up on this page. It steps
							// pageNum back, closes the dialog and refresh indicator, and returns.
							e.printStackTrace();
							if (paperNumber > 1) {
								// The rollback is unconditional for pages above 1: a failed page 4
								// sets pageNum to 3. This holds even if a pull-down has reset it
								// since the request was sent.
								pageNum = paperNumber - 1;
							}
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							return;
						}
						String resultString = null;
						try {
							resultString = jb.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing result field is handled like unparsable JSON, with the
							// same rollback and cleanup.
							if (paperNumber > 1) {
								pageNum = paperNumber - 1;
							}
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							return;
						}
						Log.e("tag", "--->resultString" + resultString);

						// Error codes end the response here. Each closes the dialog and the
						// refresh indicator before returning, so no rows are added.
						switch (resultString) {
						case "TOKEN_CHECK_FAILED":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							invalidToLogin(MyQusetionActivity.this);
							Toast.makeText(MyQusetionActivity.this,
									"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
									.show();
							return;

						case "TOKEN_NOT_FOUND":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							Toast.makeText(MyQusetionActivity.this, "找不到该令牌",
									Toast.LENGTH_LONG).show();
							repeatToLogin(MyQusetionActivity.this);
							fg_ask_quest_lv.onRefreshComplete();
							return;
						case "PAGE_NOTE_FOUND":
							// The page is out of range, so pageNum steps back and the next pull-up
							// asks for the same page again.
							if (paperNumber > 1) {
								pageNum = paperNumber - 1;
							}
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							Toast.makeText(MyQusetionActivity.this, "页码超出范围或不正确",
									Toast.LENGTH_LONG).show();
							fg_ask_quest_lv.onRefreshComplete();
							return;
						case "TOKEN_EXPIRED":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							loseInvalidToLogin(MyQusetionActivity.this);
							Toast.makeText(MyQusetionActivity.this, "token失效",
									Toast.LENGTH_LONG).show();
							return;
						default:
							break;
						}

						// A non-empty result hides the empty view and is parsed with fastjson into
						// MyQuestion. With "[]", nothing here runs, and the view keeps whatever
						// visibility it had.
						if (!resultString.equals("[]")&&resultString!=null && !"".equals(resultString)) {
							job_st_rl_nodata.setVisibility(View.INVISIBLE);
							Log.e("tag", "--->Questioan111");
							MyQuestion myQuestion = JSON.parseObject(resultString, MyQuestion.class);

							int count=myQuestion.getCount();
							Log.e("tag", "--->content111");
							// A count of zero appends nothing. The empty view is shown again only
							// if no earlier page left rows in tList0.
							if(myQuestion.getCount()!=0){
								Log.e("tag", "--->content"+myQuestion.getList().size());
								Log.e("tag", "--->content222");
								tList0.addAll(myQuestion.getList());
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
							}else{
								Log.e("tag", "--->content3");
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
								if (tList0.size() == 0) {
									job_st_rl_nodata.setVisibility(View.VISIBLE);
								} else {
									job_st_rl_nodata.setVisibility(View.INVISIBLE);
								}
							}
							
						}
						contextUtil.dismissProcessDialog();
						fg_ask_quest_lv.onRefreshComplete();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						// A network failure steps back like a failed response, so pull-up does not
						// skip the page.
						if (paperNumber > 1) {
							pageNum = paperNumber - 1;
						}
						fg_ask_quest_lv.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						// The message shown depends on InternetCollectUtil.isMobileConnected: a
						// connection message when it returns false, otherwise a generic failure.
						if (!InternetCollectUtil
								.isMobileConnected(MyQusetionActivity.this)) {
							Toast.makeText(MyQusetionActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(MyQusetionActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();

	}

	// 下拉刷新时
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		loadData0(pageNum);
	}

	// 上拉加载更多时
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments first and lets the callbacks undo the increment if the page fails.
		pageNum++;
		loadData0(pageNum);
	}

}
