/*
 * Shows a paginated, pull-to-refresh list of roast posts, topped by one recommended entry that can
 * be cycled. onCreate wires the header and publish buttons, builds a TuCaoListAdapter over
 * recomm_list2 and tucao_list, and loads page 1. loadData0 signs a JSON request, sends it through
 * InterfaceViaVolleys, and its response handlers either react to token or paging codes or refill
 * the shared lists and notify the adapter. The page_num field is shared by every path: pull-down
 * resets it to 1, pull-up increments it, and failed or empty loads roll it back. onActivityResult
 * reloads after publishing or copies vote state back from the detail screen.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.MyQuestion;
import com.example.swipeview.TuCao_Index;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.TuCaoListAdapter;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.interfaces.RoastFirstItem;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lorentzos.swipecards.TuCao_Detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's refresh listener for both pull directions and as the RoastFirstItem callback
 * through which the adapter asks to cycle the recommended entry or redraw.
 */
public class RoastActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, RoastFirstItem{


	private ArrayList<MyQuestion.Questionlist> tList0;
	private ContextUtil contextUtil;//弹出框提示
	private InterfaceViaVolleys interfaceViaVolleys;
	private HashMap<String, String> map;
	private SharedPreferences share;
	private RelativeLayout job_st_rl_nodata;
	private PullToRefreshListView fg_ask_quest_lv;
	/**
	 * Holds every recommendation from the latest page-1 response; refreshFirstItem picks entries
	 * from it by index ps.
	 */
	private List<TuCao_Index.ResultEntity.RecommListEntity> recomm_list;
	/**
	 * Holds at most one entry, the recommendation the adapter currently shows, so cycling only
	 * swaps this element.
	 */
	private List<TuCao_Index.ResultEntity.RecommListEntity> recomm_list2;
	private List<TuCao_Index.ResultEntity.TucaoListEntity> tucao_list;
	private TuCaoListAdapter adapter;
	/**
	 * Index into recomm_list of the recommendation copied into recomm_list2.
	 */
	private int ps = 0;
	/**
	 * Page to request next; it is lowered again when a page fails or returns nothing, so pull-up
	 * retries the same page.
	 */
	private int page_num = 1;//默认页
	private boolean isHasFirstItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ansandque);
		((TextView) findViewById(R.id.toutou_title)).setText("吐槽");
		contextUtil = new ContextUtil(this);
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		ImageView share_imgView = (ImageView) findViewById(R.id.share_img);
		// The button to the user's own roasts is shown only when a login token is stored.
		if(!TextUtils.isEmpty(share.getString("tokenId", ""))){
			share_imgView.setVisibility(View.VISIBLE);
		}else{
			share_imgView.setVisibility(View.GONE);
		}
		share_imgView.setImageResource(R.drawable.tucao_index);
		share_imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RoastActivity.this,TuCao_Own_Activity.class);
				startActivity(intent);
				
			}
		});
		tList0 = new ArrayList<MyQuestion.Questionlist>();
		
		ImageView tucao_roast_publish_img=(ImageView) findViewById(R.id.tucao_roast_publish_img);
		tucao_roast_publish_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((!TextUtils.isEmpty(share.getString("tokenId", "")))){
					Intent intent=new Intent(RoastActivity.this,TuCao_Publish_Activity.class);
					// Request code 758 makes onActivityResult reload page 1 once publishing
					// returns.
					startActivityForResult(intent, 758);
				}else{
					new AlertDialog(RoastActivity.this).builder()
					.setTitle("小知提醒你").setMsg("要登陆后才可以吐槽哦~").
					setPositiveButton("去登陆", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(RoastActivity.this, IndexActivity.class));
							finish();
						}
					}).setNegativeButton("再看看", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					}).show();
				}
			}
		});
		job_st_rl_nodata=(RelativeLayout) findViewById(R.id.st_problem_st_rl_nodata);
		TextView nodatast_tv = (TextView) findViewById(R.id.nodatast_tv);
		nodatast_tv.setText("暂无数据");
		fg_ask_quest_lv = (PullToRefreshListView) findViewById(R.id.fg_ask_quest_lv);
		fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH);
		fg_ask_quest_lv.setOnRefreshListener(this);
		recomm_list = new ArrayList<TuCao_Index.ResultEntity.RecommListEntity>();
		recomm_list2 = new ArrayList<TuCao_Index.ResultEntity.RecommListEntity>();
		tucao_list = new ArrayList<TuCao_Index.ResultEntity.TucaoListEntity>();
		// The adapter keeps references to these two lists, so later loads must change the lists in
		// place rather than replace them.
		adapter=new TuCaoListAdapter(recomm_list2, tucao_list, this,share.getString("tokenId", ""));
		Log.e("bbb3", "aaaaaaaaaaaaa");
		fg_ask_quest_lv.setAdapter(adapter);
		loadData0(page_num);
		
		
		fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are skipped, so list position 2 maps to tucao_list index 0;
				// for example, position 5 opens tucao_list.get(3).
				if (position>1) {
					//点击item进入吐槽详情
					Intent intent = new Intent(RoastActivity.this, StudentTuCaoDetailActivity.class);
					intent.putExtra("tucao_id", tucao_list.get(position-2).getTucao_id());
					// Request code 258 lets onActivityResult copy vote changes made on the detail
					// screen back into this list.
					RoastActivity.this.startActivityForResult(intent, 258);
				}
			}
		});
	}
	
	
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg0==758){
			page_num=1;
			loadData0(page_num);
		}else if(arg0 == 258){
			// The detail screen may close without a result Intent, so a null Intent yields no
			// update.
			TuCao_Detail tucao_detail = arg2 == null ? null : (TuCao_Detail) arg2.getSerializableExtra("tuCao_Detail");
			if(tucao_detail!=null){
				Log.e("tucao_detail", "a"+tucao_detail.getResult().getPraise_num());
				// Finds the post by tucao_id and overwrites its praise and oppose flags and
				// counts, so the list matches the detail screen without a reload.
				for (int i = 0; i < tucao_list.size(); i++) {
						if(tucao_detail.getResult().getTucao_id().equals(tucao_list.get(i).getTucao_id())){
							Log.e("tucao_detail", "b"+tucao_detail.getResult().getPraise_num());
							tucao_list.get(i).setOppose(tucao_detail.getResult().getOppose());
							tucao_list.get(i).setOppose_num(tucao_detail.getResult().getOppose_num());
							tucao_list.get(i).setPraise(tucao_detail.getResult().getPraise());
							tucao_list.get(i).setPraise_num(tucao_detail.getResult().getPraise_num());
							adapter.notifyDataSetChanged();
						}
				}
			}
			
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_num = 1;
		loadData0(page_num);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If this page fails or is empty, the response handlers lower page_num back by one.
		page_num++;
		loadData0(page_num);
	}

	/**
	 * The parameter shadows the field, so the handlers write the field through
	 * RoastActivity.this.page_num and read the requested page from the parameter.
	 */
	private void loadData0(int page_num) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "tucao_index");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", page_num);
			Log.e("ss", "page_num"+page_num);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String objString = obj.toString();
		// The sign is the MD5 of the serialized request followed by a fixed suffix; both are sent,
		// so the request string must be the same text that was hashed.
		String testmd5 = objString + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// Each path through the response and error handlers below dismisses this dialog and ends
		// the pull-to-refresh animation.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.sample-host.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->" + "aaa222" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultString = jsonObject.getString("result");
							Log.e("tag", "--->" + "resultString" + resultString);
							// Token codes end the load and send the user toward login; the paging
							// code rolls page_num back; any other result falls through to parsing.
							switch (resultString) {
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								fg_ask_quest_lv.onRefreshComplete();	
								Toast.makeText(RoastActivity.this, "找不到该令牌",Toast.LENGTH_LONG).show();
								repeatToLogin(RoastActivity.this);
								return;
			
							case "TOKEN_CHECK_FAILED":
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								invalidToLogin(RoastActivity.this);
								Toast.makeText(RoastActivity.this, "令牌无效（用户已改密码之类）",Toast.LENGTH_LONG).show();
								return;
							case "PAGE_NOTE_FOUND":
								// 页码超出范围或不正确
								RoastActivity.this.page_num = page_num > 1 ? page_num - 1 : 1;
								fg_ask_quest_lv.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								Toast.makeText(RoastActivity.this, "页码超出范围或不正确",Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_EXPIRED":
								// 令牌过期
								fg_ask_quest_lv.onRefreshComplete();	
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(RoastActivity.this);
								Toast.makeText(RoastActivity.this, "token失效",Toast.LENGTH_LONG).show();
								return;
							}
							Log.e("bbb1", "aaaaaaaaaaaaa");
							// An empty result means the end of the list, so page_num is rolled
							// back the same way as for a paging error.
							if (resultString.equals("[]") || resultString==null || "".equals(resultString)) {

								fg_ask_quest_lv.onRefreshComplete();
								RoastActivity.this.page_num = page_num > 1 ? page_num - 1 : 1;
								Toast.makeText(RoastActivity.this, "没有数据了", Toast.LENGTH_LONG).show();							
							} else {
								
								
								Log.e("bbb4", "aaaaaaaaaaaaa");
								TuCao_Index tuCao_Index = JSON.parseObject(response, TuCao_Index.class);
								// Page 1 replaces both lists, while later pages only append to
								// tucao_list, leaving the recommendations untouched.
								if (page_num==1) {
									recomm_list.clear();
									recomm_list2.clear();
									isHasFirstItem=true;
									// If the response has no recommendations, reading item 0
									// throws, and isHasFirstItem becomes false instead of the load
									// failing.
									try {
										recomm_list.addAll(tuCao_Index.getResult().getRecomm_list());
										recomm_list2.add(recomm_list.get(0));
									} catch (Exception e) {
										isHasFirstItem=false;
									}
									
									tucao_list.clear();
								}
								
								try {
									// A page without a post list leaves tucao_list as it is, and
									// the adapter is still notified.
									tucao_list.addAll(tuCao_Index.getResult().getTucao_list());

								} catch (Exception e) {
								}
								Log.e("bbb2", "aaaaaaaaaaaaa");
								adapter.notifyDataSetChanged();
								fg_ask_quest_lv.onRefreshComplete();							
							}
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
						}catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						// Network failures roll back page_num like empty pages, then the toast
						// tells a lost connection apart from other request errors.
						RoastActivity.this.page_num = page_num > 1 ? page_num - 1 : 1;
						contextUtil.dismissProcessDialog();
						fg_ask_quest_lv.onRefreshComplete();
						if (!InternetCollectUtil.isMobileConnected(RoastActivity.this)) {
							Toast.makeText(RoastActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(RoastActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	public void redback(View view){
		finish();
	}
	
	@Override
	public void refreshFirstItem(int position) {
		
		
		// Moves ps to the next recommendation and wraps to the start after the last; with three
		// entries ps goes 0, 1, 2, 0. An empty recomm_list leaves the display unchanged.
		if(recomm_list.size()>0&&ps<=recomm_list.size()-1){
			if(ps==recomm_list.size()-1){
				ps = 0;
				recomm_list2.clear();
				recomm_list2.add(recomm_list.get(ps));
				adapter.notifyDataSetChanged();
			}else{
				ps = ps + 1;
				recomm_list2.clear();
				recomm_list2.add(recomm_list.get(ps));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void toRefreshData() {
		// Lets the adapter ask for a redraw after it changes an item itself.
		adapter.notifyDataSetChanged();
	}
}
