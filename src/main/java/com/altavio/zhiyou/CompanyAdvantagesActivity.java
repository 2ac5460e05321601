/*
 * Loads the company tag list from the backend, shows it as chips in a MultipleTextView, lets the
 * user toggle up to 8 tags and add custom ones, then saves the selection. download requests page
 * get_system_tag with type 2, appends an add-tag placeholder, copies the names into hotSearch,
 * draws the chips and only then calls initView, because its listeners index into the loaded list.
 * Chip i, hotSearch entry i and Companybean's tag i describe the same tag, and every edit rebuilds
 * hotSearch to keep that true. Judgelength holds the number of tags in state 1 and gates both
 * toggling and adding. savedate posts every tag with page set_system_tag and closes unless the
 * server names an error.
 */
package com.altavio.zhiyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MultipleTextView;
import com.altavio.zhiyou.module.Companybean;
import com.altavio.zhiyou.module.company_tag;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAdvantagesActivity extends BaseActivity implements
		OnClickListener {

	private MultipleTextView companyadvantage;
	private List<Map<String,String>> listdate = new ArrayList<Map<String,String>>();
	private ArrayList<String> hotSearch = new ArrayList<String>();
	private Companybean Companybean=new Companybean();
	private SharedPreferences share=null;
	/**
	 * Count of tags whose state is 1, recomputed by Judgelength(); 8 is the cap checked before
	 * selecting or adding a tag.
	 */
	private int Judgelength=0;
	/**
	 * Working list filled from the response and edited when a custom tag is added, then handed to
	 * Companybean.
	 */
	private List<company_tag> company_tags = new ArrayList<company_tag>();
	private String md5;
	private company_tag company_tagss;
	private TextView share_tv;
	private TextView toutou_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_companyadvantages);
		companyadvantage = (MultipleTextView) findViewById(R.id.companyadvantage);
		share=getSharedPreferences("saveInfo", 0);
		download();

	}
 //返回事件
	public void redback(View v){
		// Closes without saving.
		finish();
	}
	
	private void download() {
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_system_tag");
			obj.put("type", "2");
			// The session token comes from the "saveInfo" preferences, or an empty string when
			// none is stored.
			obj.put("token",share.getString("tokenId", ""));
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys request = new InterfaceViaVolleys(map,
				"https://api.backend.example/api_1_1_6/", null,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject1 = new JSONObject(response);
							JSONArray company_tag = jsonObject1.getJSONArray("result");
							
 
							for (int i = 0; i < company_tag.length(); i++) {
								JSONObject explr_jobs = company_tag.getJSONObject(i);
								company_tagss = new company_tag();
								company_tagss.setState(explr_jobs.getInt("state"));
								company_tagss.setTag_id(explr_jobs.getString("tag_id"));
								company_tagss.setTag_name(explr_jobs.getString("tag_name"));
								company_tags.add(company_tagss);
								// After the last server tag a placeholder with state 0, tag_id "0"
								// and the add-tag label is appended; e.g. 5 server tags give 6
								// entries, the sixth being the add chip. An empty result array
								// adds no placeholder.
								if(company_tag.length()-1 == i){
								
									company_tagss = new company_tag();
									company_tagss.setState(0);
									company_tagss.setTag_id("0");
									company_tagss.setTag_name("添加个性标签");
									company_tags.add(company_tagss);
								}
							}
							Companybean.setCompany_tag(company_tags);
							//解析控件tag
							System.out.println("!===CompanybeanCompanybean"+Companybean.getCompany_tag().toString());

							if(Companybean != null){
								for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
									hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
									}
							}
							
							// Order matters: chips are drawn, background() colors them from each
							// tag's state, Judgelength() counts the selected ones, and initView()
							// attaches listeners that look up chips by index.
							companyadvantage.setTextViews(hotSearch);
							background();
							Judgelength();
							initView();
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (!InternetCollectUtil.isMobileConnected(CompanyAdvantagesActivity.this)) {
							Toast.makeText(CompanyAdvantagesActivity.this, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CompanyAdvantagesActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
 
					}
				});
		request.stringRequest();

	}


	private void initView() {
		share_tv= (TextView) findViewById(R.id.share_tv);
		toutou_title=(TextView) findViewById(R.id.toutou_title);
		share_tv.setText("保存");
		share_tv.setOnClickListener(this);
		toutou_title.setText("公司标签");
		companyadvantage.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
			@Override
			public void onMultipleTVItemClick(View view, int position) {
				TextView tView = (TextView) view;
			// Below the cap a tap flips state 0 to 1 (dark border, white text) or 1 to 0 (plain
			// border, black text); at 8 only deselecting works and selecting shows a toast. The
			// count is recomputed after either path.
			if(Judgelength!=8){
				if(Companybean.getCompany_tag().get(position).getState()==0){
					 view.setBackgroundResource(R.drawable.textview_border_shen);
					  tView.setTextColor(Color.WHITE);
					  Companybean.getCompany_tag().get(position).setState(1);
				}else if(Companybean.getCompany_tag().get(position).getState()==1){
					view.setBackgroundResource(R.drawable.textview_border);
					Companybean.getCompany_tag().get(position).setState(0);
					tView.setTextColor(Color.BLACK);
				}
			}else{
				if(Companybean.getCompany_tag().get(position).getState()==1){
					view.setBackgroundResource(R.drawable.textview_border);
					Companybean.getCompany_tag().get(position).setState(0);
					tView.setTextColor(Color.BLACK);
				}else{
					Toast.makeText(CompanyAdvantagesActivity.this, "标签只能选8个。", Toast.LENGTH_SHORT).show();
				}
			}
			Judgelength();
			}
		});

			initListen();
		

	}
	 private void initListen(){
		// The last chip is the add-tag placeholder and gets its own listener, reattached after
		// each redraw below.
		companyadvantage.getChildAt(hotSearch.size()-1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("!==="+Companybean.getCompany_tag().toString());
				// If the last entry is in state 1, a tap resets it to the add-tag label with state
				// 0 and redraws instead of opening the input dialog.
				if(Companybean.getCompany_tag().get(Companybean.getCompany_tag().size()-1).getState()==1){
					Companybean.getCompany_tag().get(Companybean.getCompany_tag().size()-1).setState(0);
					Companybean.getCompany_tag().get(Companybean.getCompany_tag().size()-1).setTag_name("添加个性标签");
						hotSearch.clear();
					for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
						hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
					}
					clear();
					companyadvantage.setTextViews(hotSearch);
					background();
					initListen();
				}else{
				final EditText et = new EditText(CompanyAdvantagesActivity.this);
				et.setSingleLine(true);
				 //设置输入框最大的字符长度 
			    InputFilter[] filters = {new InputFilter.LengthFilter(10)}; 
			    et.setFilters(filters); 
				new AlertDialog.Builder(CompanyAdvantagesActivity.this)
						.setTitle("请输入")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(et)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// A custom tag is added only while fewer than 8 are
										// selected and the input is not empty.
										if(Judgelength!=8){
										if(!et.getText().toString().equals("")){
											// The new tag starts selected, so the count rises by
											// one here.
											Judgelength++;
											companyadvantage.removeAllViews();
											// The placeholder is removed, then only the i == 1
											// pass appends: the new tag with state 1 and tag_id
											// "0", then a fresh placeholder. E.g. [A, B, add] with
											// input C becomes [A, B, C, add].
											company_tags.remove(company_tags.size()-1);
											hotSearch.set(hotSearch.size()-1, et.getText().toString());
											for (int i = 0; i < 2; i++) {
												company_tagss = new company_tag();
												company_tagss.setState(1);
												company_tagss.setTag_id("0");
												company_tagss.setTag_name(et.getText().toString());
												if(i==1){
												company_tags.add(company_tagss);
												company_tagss = new company_tag();
												company_tagss.setState(0);
												company_tagss.setTag_id("0");
												company_tagss.setTag_name("添加个性标签");
												company_tags.add(company_tagss);
												}
											}
											Companybean.setCompany_tag(company_tags);
											// hotSearch is rebuilt from the updated list so chip
											// labels stay aligned with tag indexes.
											hotSearch.clear();
											for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
												hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
											}
											companyadvantage.removeAllViews();
											companyadvantage.setTextViews(hotSearch);
											background();
											initListen();
										}else{
											Toast.makeText(CompanyAdvantagesActivity.this, "自定义标签不可为空。", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(CompanyAdvantagesActivity.this, "标签只能选8个。", Toast.LENGTH_SHORT).show();
									}
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								}).show();
			}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_tv:
			try {
				savedate();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}
	/**
	 * Recounts from zero how many tags have state 1; e.g. states [1, 0, 1, 0] give 2.
	 */
	private void Judgelength(){
		Judgelength=0;
		for(int d=0;d<Companybean.getCompany_tag().size();d++){
				if(Companybean.getCompany_tag().get(d).getState()==1){
					Judgelength++;
			}
		}
	}
	
	
	private void savedate() throws JSONException {
		// Result 367 is set before the request is sent, so it stays set even if the screen is left
		// without a successful save.
		setResult(367);
		JSONObject obj = new JSONObject();
		ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
		// Every tag, the trailing placeholder included, becomes an object with tag_id, tag_name
		// and state.
		for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
			JSONObject obj1 = new JSONObject();
			obj1.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
			obj1.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
			obj1.put("state", Companybean.getCompany_tag().get(i).getState());
			arrayList.add(obj1);
		}
		System.out.println("!===arralist" + arrayList.toString());
		try {
			obj.put("page", "set_system_tag");
			obj.put("type", "2");
			obj.put("token",share.getString("tokenId", ""));
			// The list's toString gives a bracketed, comma-separated text of the objects, sent as
			// a string under "value" and covered by the sign.
			obj.put("value", arrayList.toString());
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys request = new InterfaceViaVolleys(map,
				"http://api.backend.example/api_1_1_6/", null,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject1 = new JSONObject(response);
							String result = jsonObject1.getString("result");

							
							// Only these two result codes keep the screen open with a toast; any
							// other result, or a response that fails to parse, falls through to
							// result 367 and finish.
							switch(result){
							case "VALUE_CAN_NOT_EMPTY":
								Toast.makeText(getApplicationContext()," 标签不能为空", Toast.LENGTH_SHORT).show();
								return;
							case "DATA_INVOLVING_SENSITIVE_WORDS":
								Toast.makeText(getApplicationContext()," 标签内容涉及敏感词汇", Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
						
						setResult(367);
					finish();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(!InternetCollectUtil.isMobileConnected(CompanyAdvantagesActivity.this)){
							Toast.makeText(CompanyAdvantagesActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(CompanyAdvantagesActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		 request.stringRequest();
		

	}
	
 
	/**
	 * Styles chip i from tag i's state: 1 gives a dark border with white text, 0 a plain border
	 * with black text, other states leave the chip unchanged. Needs at least as many chips as
	 * tags, since getChildAt(i) is cast to TextView.
	 */
	private void background(){
		for(int i=0;i<Companybean.getCompany_tag().size();i++){
		if(Companybean.getCompany_tag().get(i).getState()==1){
		   companyadvantage.getChildAt(i).setBackgroundResource(R.drawable.textview_border_shen);
		   ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.WHITE);
		   Companybean.getCompany_tag().get(i).setState(1);
		}else if(Companybean.getCompany_tag().get(i).getState()==0){
			companyadvantage.getChildAt(i).setBackgroundResource(R.drawable.textview_border);
			 ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.BLACK);
			 Companybean.getCompany_tag().get(i).setState(0);
		}
		}
	}
	/**
	 * Removes every chip; callers redraw with setTextViews and then reattach the add-tag listener.
	 */
	private void clear(){
		companyadvantage.removeAllViews();
	}
}
