/*
 * Searches questions by keyword and shows the results in a pull-to-refresh list. Typed keywords
 * are kept in a comma-separated search history that feeds a suggestion list. A search button, a
 * suggestion tap or a pull gesture sets pageNum and calls loadData0, which sends a signed request.
 * Its callback clears or extends tList0, the list behind the result adapter, then closes the
 * progress dialog and the refresh indicator. Tapping a result opens the detail screen with that
 * question's problem_id.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Question;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.SearchAutoAdapter;
import com.altavio.zhiyou.adapter.SearchAutoData;
import com.altavio.zhiyou.adapter.SearchSt_fg_QuestionAdapter;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.interfaces.HosistyShowInterface;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Student_Search_questionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,HosistyShowInterface{
	/**
	 * Parameters of the latest request, rebuilt on every loadData0 call.
	 */
	private HashMap<String, String> map;
	private PullToRefreshListView fg_ask_quest_lv;
	/**
	 * pageNum is the page last requested: pull-down resets it to 1, pull-up raises it, and a
	 * PAGE_NOTE_FOUND reply rolls it back.
	 */
	private int pageNum = 1, headerViewId = 0;
	private SearchSt_fg_QuestionAdapter st_fg_AskQuestionAdapter;
	/**
	 * Backs the result adapter; only the response callback clears it or appends to it.
	 */
	private ArrayList<Question> tList0;
	private ClearEditText edit;
	private Button qes_search_btn;
	private RelativeLayout hosisty_rl,job_st_rl_nodata;
	private SharedPreferences share;
	private ContextUtil contextUtil;
	private InterfaceViaVolleys interfaceViaVolleys;
	private SearchAutoAdapter mSearchAutoAdapter;
	private ListView mAutoListView;
	/**
	 * Used as both the preferences file name and the key of the stored history string.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_question);
		initView();
		init();
	}

	private void initView() {
		contextUtil=new ContextUtil(this);
		edit = (ClearEditText) findViewById(R.id.etxtEmail);
		share = this.getSharedPreferences("saveInfo", MODE_PRIVATE);
		tList0 = new ArrayList<Question>();
		hosisty_rl = (RelativeLayout) findViewById(R.id.hosisty_rl);
		hosisty_rl.setVisibility(View.VISIBLE);
		qes_search_btn = (Button) findViewById(R.id.qes_search_btn);
		qes_search_btn.setOnClickListener(this);
		job_st_rl_nodata = (RelativeLayout) findViewById(R.id.st_search_st_rl_nodata);
		TextView mtext = (TextView) findViewById(R.id.nodatast_tv);
		mtext.setText("没有找到相匹配的内容");

		fg_ask_quest_lv = (PullToRefreshListView) findViewById(R.id.fg_ask_search_lv);
		fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);
		fg_ask_quest_lv.setOnRefreshListener(this);
		st_fg_AskQuestionAdapter = new SearchSt_fg_QuestionAdapter(tList0,
				this, headerViewId);
		fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);

		fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Student_Search_questionActivity.this, StudentQuestionDetailActivity.class);
				// The list position is one higher than the data index because of the list's header
				// row, so position 1 reads tList0 index 0.
				intent.putExtra("problem_id", tList0.get(position-1).getProblem_id());
				startActivity(intent);
			}
		});
	}

	public void redback(View v) {
		this.finish();
	}


	/**
	 * paperNumber is the page to fetch; 1 replaces the shown results and higher pages append to
	 * them.
	 */
	private void loadData0(final int paperNumber) {
		// The history panel is hidden once a search starts.
		hosisty_rl.setVisibility(View.GONE);

		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "search_problem");
			obj.put("words", edit.getText().toString());
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of the same JSON text sent as "request" plus a fixed suffix, so both
		// strings must come from the same obj.toString() output.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		Log.e("tag", "--->" + paperNumber);

		contextUtil.showProcessDialog(true);
		interfaceViaVolleys=new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
					private String resultString;
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						// Clearing happens only when the first page arrives, so the old results
						// stay visible until the new ones come in.
						if (paperNumber==1) {
							tList0.clear();
						}
						try {
							JSONObject obj = new JSONObject(response);
							resultString = obj.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							switch (resultString) {
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(Student_Search_questionActivity.this);
								Toast.makeText(Student_Search_questionActivity.this, "token失效", Toast.LENGTH_LONG).show();
								return;
							case "PAGE_NOTE_FOUND":
								// Rolls pageNum back so the next pull-up asks for the same page
								// again: if page 3 is missing, pageNum becomes 2 and the next
								// pull-up requests 3.
								if (paperNumber > 1) {
									pageNum = paperNumber - 1;
								}
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(Student_Search_questionActivity.this, "页码超出范围或不正确", Toast.LENGTH_LONG).show();
								fg_ask_quest_lv.onRefreshComplete();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								invalidToLogin(Student_Search_questionActivity.this);
								Toast.makeText(Student_Search_questionActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(Student_Search_questionActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(Student_Search_questionActivity.this);
								fg_ask_quest_lv.onRefreshComplete();
								return;
							}
							// An empty result keeps the rows already loaded, and the no-data view
							// shows only when nothing is loaded, so running past the last page
							// leaves earlier pages on screen.
							if (resultString.equals("[]") || resultString == null || "".equals(resultString)) {
								Log.e("tag", "--->content333");
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
								if (tList0.size() == 0) {
									job_st_rl_nodata.setVisibility(View.VISIBLE);
								} else {
									job_st_rl_nodata.setVisibility(View.INVISIBLE);
								}
							} else {
								job_st_rl_nodata.setVisibility(View.INVISIBLE);
								Log.e("tag", "--->content222");
								// fastjson maps each element of the result array to a Question and
								// appends the page to tList0.
								tList0.addAll(JSON.parseArray(resultString, Question.class));
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
							}
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							st_fg_AskQuestionAdapter.notifyDataSetChanged();
							if (tList0.size() == 0) {
								job_st_rl_nodata.setVisibility(View.VISIBLE);
							}
							Toast.makeText(Student_Search_questionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						fg_ask_quest_lv.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						// Picks the network message when there is no mobile connection, otherwise
						// a generic request-failed message.
						if (!InternetCollectUtil.isMobileConnected(Student_Search_questionActivity.this)) {
							Toast.makeText(Student_Search_questionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Student_Search_questionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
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
		// The page number is raised before the request, so a failed page is skipped unless the
		// PAGE_NOTE_FOUND branch rolls it back.
		pageNum++;
		loadData0(pageNum);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.qes_search_btn){//点击搜索按钮
			// History is saved and the suggestions are reloaded before the empty check.
			// saveSearchHistory trims the text while the check here does not, so a query of only
			// spaces is searched but not saved.
			saveSearchHistory();
			mSearchAutoAdapter.initSearchHistory(this);
			if(!TextUtils.isEmpty(edit.getText().toString())){
				pageNum = 1;
				loadData0(1);
			}else{
				Toast.makeText(this, "搜索数据不能为空", Toast.LENGTH_LONG).show();
			}
		}else{//点击搜索提示
			// Any other view routed here must carry a SearchAutoData tag, whose text is copied
			// into the search box without starting a search.
			SearchAutoData data = (SearchAutoData) v.getTag();
			edit.setText(data.getContent());
		}
	}
	
	//自动补全
	private void init() {
		mAutoListView = (ListView) this.findViewById(R.id.auto_listview);
		// The activity passes itself as the HosistyShowInterface, which is how isShow receives
		// visibility changes for the suggestion list.
		mSearchAutoAdapter = new SearchAutoAdapter(this, 5,this);
		mSearchAutoAdapter.initSearchHistory(this);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				SearchAutoData data=(SearchAutoData) mSearchAutoAdapter.getItem(pos);
				edit.setText(data.getContent());
				// performClick sends the chosen suggestion through onClick, so it is saved to
				// history and searched like a typed query.
				qes_search_btn.performClick();
			}
		});
		// The search box and the suggestion list share one adapter, so both show the same history
		// entries.
		edit.setAdapter(mSearchAutoAdapter);
	}
	//保存搜索记录
	private void saveSearchHistory() {
		// Trimmed empty text is never stored.
		String text = edit.getText().toString().trim();
		if (text.length() < 1) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,MODE_PRIVATE);
		String longhistory = sp.getString(SEARCH_HISTORY, "");
		// split drops trailing empty strings, so a stored "a,b," gives ["a","b"].
		String[] tmpHistory = longhistory.split(",");
		ArrayList<String> history = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		// An existing copy of the text is removed and the text is then put first, so each entry
		// appears once with the newest at the front: with "a,b," and text "b" the list becomes
		// ["b","a"].
		if (history.size() > 0) {
			for (int i = 0; i < history.size(); i++) {
				if (text.equals(history.get(i))) {
					history.remove(i);
					break;
				}
			}
			history.add(0, text);
		}
		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < history.size(); i++) {
				sb.append(history.get(i) + ",");
			}
			// The stored form ends each entry with a comma, for example "b,a,".
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
		}
	}

	@Override
	public void isShow(int isvisable) {
		// A value of 1 hides the suggestion list and any other value shows it.
		if(isvisable==1){
			mAutoListView.setVisibility(View.GONE);
		}else{
			mAutoListView.setVisibility(View.VISIBLE);
		}
	}
}
