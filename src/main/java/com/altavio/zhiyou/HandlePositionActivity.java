/*
 * Shows a pull-to-refresh, paged list of handled items, and the stored "usertype" decides which
 * kind. Usertype "1" requests "received_invitation" and parses the results into PositionNotice
 * objects for Positionadapter. Any other value requests "resumes_received" and flattens each
 * result into a string map for PositionHRadapter, both with mode "HANDLE". The field page tracks
 * the current page: pull-down resets it to 1, pull-up increments it, and a failed request for a
 * later page steps it back. A response for page 1 replaces the accumulated list, and later pages
 * append to it.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PositionNotice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.PositionHRadapter;
import com.altavio.zhiyou.adapter.Positionadapter;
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
 * 已处理的邀请
 * 
 * 
 */
public class HandlePositionActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private PositionNotice positionNotice;
	/**
	 * Accumulates pages for the usertype "1" path. It is cleared only when a non-empty response
	 * arrives while page is 1.
	 */
	private List<PositionNotice> alllist = new ArrayList<PositionNotice>();
	private Positionadapter adapter;
	private PositionHRadapter adapterHR;

	private int page = 1;
	private Activity activity;
	private ContextUtil contextUtil;
	private String md5;
	private PullToRefreshListView position_lv;
	private SharedPreferences share;
	/**
	 * Accumulates flattened result rows for the non-"1" path. It follows the same page-1 clearing
	 * rule as alllist.
	 */
	private List<Map<String,String>>listdate=new ArrayList<Map<String,String>>();

	private ImageView hr_nodate_view;
	private TextView hr_nodate_view_tv;

	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_positionnotice);
		share = getSharedPreferences("saveInfo",MODE_PRIVATE);
		setContentView(R.layout.activity_positionnotice);
		contextUtil = new ContextUtil(HandlePositionActivity.this);
		contextUtil.showProcessDialog(true);
		activity = HandlePositionActivity.this;
		initView();
		download(1);

	}

	/**
	 * The parameter shadows the field. The listeners read the field through
	 * HandlePositionActivity.this.page, so callers must set the field before calling. The pull
	 * handlers do so, and onCreate relies on the field's initial value of 1.
	 */
	private void download(int page) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			if("1".equals(share.getString("usertype", ""))){
				obj.put("page", "received_invitation");
			}else{
				obj.put("page", "resumes_received");
			}
			obj.put("page_num", page);
			obj.put("token", share.getString("tokenId", ""));
			obj.put("type", "1");
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);

		InterfaceViaVolleys requestPost = new InterfaceViaVolleys(map,
				"https://a.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						contextUtil.dismissProcessDialog();
						System.out.println("!===333" + response);
						try {
							JSONObject jb = new JSONObject(response);
							String result=jb.getString("result");
							// On an empty result the empty-state views appear only when nothing
							// has been collected and the field page is 1. The "暂无数据" toast is
							// shown in every empty case.
							if("[]".equals(result)||result==null||"".equals(result)){
								if (listdate.size() > 0){
									hr_nodate_view.setVisibility(View.GONE);
									hr_nodate_view_tv.setVisibility(View.GONE);
								}else {
										if (HandlePositionActivity.this.page == 1) {
											hr_nodate_view.setVisibility(View.VISIBLE);
											hr_nodate_view_tv.setVisibility(View.VISIBLE);
					
										} else {
											hr_nodate_view.setVisibility(View.GONE);
											hr_nodate_view_tv.setVisibility(View.GONE);
										}
					
									}

								Toast.makeText(HandlePositionActivity.this,
										"暂无数据。", Toast.LENGTH_SHORT)
										.show();
							}else{
								hr_nodate_view.setVisibility(View.GONE);
								hr_nodate_view_tv.setVisibility(View.GONE);
								position_lv.setVisibility(View.VISIBLE);
								if(share.getString("usertype","").equals("1")){
										if (HandlePositionActivity.this.page == 1) {
											alllist.clear();
										}
										alllist.addAll(JSON.parseArray(result,PositionNotice.class));
									}else{
										// The same "result" is read again as a JSONArray. Each
										// element must carry every listed key and an
										// education_level object, or getString throws. The loop
										// then stops, the rows already added stay, and the adapter
										// below is still rebuilt.
										JSONArray getresult=jb.getJSONArray("result");
										// 下拉刷新时重新加载第一页
										if (HandlePositionActivity.this.page == 1) {
											listdate.clear();
										}
					
											for(int i=0;i<getresult.length();i++){
												Map<String, String> mapdate=new HashMap<String, String>();
												JSONObject jsonObject2=getresult.getJSONObject(i);
												mapdate.put("user_id", jsonObject2.getString("user_id"));
												mapdate.put("full_name", jsonObject2.getString("full_name"));
												mapdate.put("avatar_image_id",jsonObject2.getString("avatar_image_id"));
												mapdate.put("job_id", jsonObject2.getString("job_id"));
												mapdate.put("notice_time", jsonObject2.getString("notice_time"));
												mapdate.put("job_author_user_id", jsonObject2.getString("job_author_user_id"));
												mapdate.put("school_name", jsonObject2.getString("school_name"));
												mapdate.put("major_name", jsonObject2.getString("major_name"));
												mapdate.put("job_name", jsonObject2.getString("job_name"));
												mapdate.put("notice_id", jsonObject2.getString("notice_id"));
												
												JSONObject education_level = jsonObject2.getJSONObject("education_level");
												mapdate.put("edu_id",education_level.getString("edu_id"));
												mapdate.put("edu_name", education_level.getString("edu_name"));
												listdate.add(mapdate);
											}		
					
										}
							}
						} catch (Exception e) {
							contextUtil.dismissProcessDialog();
							e.printStackTrace();
						}
						
						
						// A new adapter is built and attached after every successful response,
						// even one that hit the catch, so the list always reflects the accumulated
						// data.
						if (share.getString("usertype","").equals("1")) {
							adapter = new Positionadapter(HandlePositionActivity.this,alllist, "HANDLE");
							position_lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							adapterHR = new PositionHRadapter(HandlePositionActivity.this,listdate, "HANDLE");
							position_lv.setAdapter(adapterHR);
							adapterHR.notifyDataSetChanged();
						}
						// Ends the pull-to-refresh indicator for both empty and filled responses.
						position_lv.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						// Rolling back means a failed later page can be requested again. For
						// example, if page 3 fails the field returns to 2, and the next pull-up
						// asks for 3 again.
						if (HandlePositionActivity.this.page > 1) {
							HandlePositionActivity.this.page--;
						}
						position_lv.onRefreshComplete();
					}
				});
		requestPost.stringRequest();
	}

	private void initView() {

		hr_nodate_view = (ImageView) findViewById(R.id.hr_nodate_view);
		position_lv = (PullToRefreshListView) findViewById(R.id.position_lv);
		// Mode BOTH enables both pull directions, so both OnRefreshListener2 callbacks fire.
		position_lv.setMode(PullToRefreshBase.Mode.BOTH);// 都能拉
		position_lv.setOnRefreshListener(this);
		TextView toutou_title=(TextView)findViewById(R.id.toutou_title);
		hr_nodate_view_tv=(TextView)findViewById(R.id.hr_nodate_view_tv);
		toutou_title.setText("已处理的邀请");
		
		// The empty-state image and text depend on the user type, matching the two kinds of list
		// the request may return.
		if ("1".equals(share.getString("usertype", "1"))) {
			hr_nodate_view.setImageResource(R.drawable.stnodata);
			hr_nodate_view_tv.setText("暂无邀请哦");
		}else{
			hr_nodate_view.setImageResource(R.drawable.hrnodata);
			hr_nodate_view_tv.setText("暂无简历哦");
		}
	}
	

	@Override
	public void onClick(View v) {

	}
	
	public void redback(View v){
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the next filled response clear the accumulated list before adding
		// to it.
		page = 1;
		download(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// The field is advanced before the request, and the error listener undoes this if the
		// request fails.
		page++;
		download(page);

	}
}
