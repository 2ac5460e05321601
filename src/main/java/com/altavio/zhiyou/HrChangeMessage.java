/*
 * Lets a signed-in HR user edit one profile or company field, chosen by the integer type in the
 * launching intent's "listdate" bundle. Types 1, 2 and 11 use the single-line name box; types 3,
 * 6, 7, 8 and 10 use the company text box; types 4, 5, 9 and 12 fetch an option list from the
 * server into a ListView. onCreate reads the type and current values, initView shows the matching
 * widgets, download fills the option list, and onItemClick records the chosen option id in
 * changetype. The save button validates the input, then Submitdate posts a signed "hr_modify_info"
 * request together with the company tags.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.ScaleNumberAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.module.UserNameBena;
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

/**
 * Every request is a form map holding the JSON "request" string and a "sign" MD5 of that string
 * plus a secret, sent through InterfaceViaVolleys; both response handlers show toasts.
 */
public class HrChangeMessage extends BaseActivity implements  View.OnClickListener ,AdapterView.OnItemClickListener{

	private LinearLayout back_index_new_house; //返回

	private TextView share_tv;
	private TextView toutou_title;

	
	/**
	 * Shared by types 1, 2 and 11: name, job title and company email.
	 */
	private EditText hr_name_edittext;//姓名、职位、邮箱输入框

	private TextView have_text_size;//还可以输入文本字体
	private TextView company_editintroduction_text;
	private EditText company_editintroduction;//公司简介

	private String md5;
	private RelativeLayout company_introduction_layout;		//公司简介父容器
	private EditText company_shortname_edit;		//公司简称
	private RelativeLayout company_shortname_layout;		//公司简称父容器
	private TextView company_shortname_text;		//公司还可以输入的文字

	/**
	 * Selects the field being edited (1 to 12). It is fixed in onCreate, and every later branch in
	 * initView, onClick, Submitdate and the text watchers switches on it.
	 */
	private int type;		//请求类型
	/**
	 * Current values from the caller. Only the first map is read, keyed by field name, for example
	 * "full_name" or "website".
	 */
	private List<Map<String, String>> listmap=new ArrayList<>();
	private SharedPreferences share=null;
	private LinearLayout develop_one_layout;		//发展阶段第一个父容器
	private LinearLayout develop_two_layout;		//发展阶段第而个父容器
	private LinearLayout company_belong_layout;		//所属行业父容器
	private ListView develop_people_lv;		//发展阶段ListView显示内容

	/**
	 * The adapter shares listMaps and userbean by reference, so adding to those lists and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private ScaleNumberAdapter adapter;		//发展阶段显示内容的适配器
	/**
	 * Option rows for types 4, 5, 9 and 12. Whatever the field, download stores each row under the
	 * same keys, "scale_id" and "scale_name".
	 */
	private List<Map<String, String>> listMaps=new ArrayList<>();		//发展阶段显示内容
	/**
	 * Id of the option last tapped in the list. It stays null until onItemClick runs, and
	 * Submitdate refuses types 4, 5 and 12 while it is null.
	 */
	private Integer changetype;

	/**
	 * Selection flags for the option list, one per row of listMaps and in the same order. A type
	 * of 1 marks the selected row and 0 marks the rest.
	 */
	List<UserNameBena> userbean;

	/**
	 * Company tags passed in by the caller and sent back unchanged with every save.
	 */
	private List<company_tag> company_tags = new ArrayList<>();

	/**
	 * Reads the launch bundle before building the views, because initView indexes listmap and
	 * switches on type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hrchangmessage);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		share=this.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		// The caller must put a "listdate" bundle holding "list", "list1" and a numeric "type"
		// string; if any is missing, these casts and lookups throw.
		listmap= (List<Map<String, String>>) this.getIntent().getBundleExtra("listdate").getSerializable("list");
		company_tags= (List<company_tag>) this.getIntent().getBundleExtra("listdate").getSerializable("list1");
		System.out.println("!===listmap"+listmap.toString());
		// Default result code for leaving without saving; a successful save replaces it with 748.
		setResult(367);
		userbean=new ArrayList<UserNameBena>();
		// Parses the type from a string, for example "6" gives 6.
		type=Integer.valueOf(getIntent().getBundleExtra("listdate").getString("type").toString());
		initView();//实例化控件


	}

	//实例化控件
	private void initView(){
		// Shows the widgets for the current type and sets title, initial text, length limit and
		// the remaining-character hint. Then it wires the back button, the save button and list
		// taps for every type.
		System.out.println("!====type"+type);
		develop_people_lv= (ListView) findViewById(R.id.develop_people_lv);
		toutou_title= (TextView) findViewById(R.id.toutou_title);
		hr_name_edittext= (EditText) findViewById(R.id.hr_name_edittext);
		have_text_size= (TextView) findViewById(R.id.have_text_size);
		company_shortname_edit= (EditText) findViewById(R.id.company_shortname_edit);
		company_shortname_layout= (RelativeLayout) findViewById(R.id.company_shortname_layout);
		company_shortname_text= (TextView) findViewById(R.id.company_shortname_text);
		// Each remaining-count label is the limit minus the current value's length. For example, a
		// full_name of two characters under the limit of 4 shows "还可以输入2个字".
		switch (type){
			case 1:
				 have_text_size.setVisibility(View.VISIBLE);
				have_text_size.setText("还可以输入"+(4-listmap.get(0).get("full_name").length())+"个字");
				toutou_title.setText("姓名");
				hr_name_edittext.setVisibility(View.VISIBLE);
				hr_name_edittext.setText(listmap.get(0).get("full_name"));
				// The filter only caps later edits, so the counter above is computed from the
				// stored value.
				hr_name_edittext.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(4)});	//设置只能输入4个汉字
				eidtext(type);
			 break;
			case 2:
				have_text_size.setVisibility(View.VISIBLE);
				have_text_size.setText("还可以输入"+(10-listmap.get(0).get("user_job").length())+"个字");
				toutou_title.setText("公司职位");
				hr_name_edittext.setText(listmap.get(0).get("user_job"));
				hr_name_edittext.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(10)});	//设置只能输入10个汉字
				hr_name_edittext.setVisibility(View.VISIBLE);
				eidtext(type);
				break;
			case 3:
				// The helper runs before setText, so the watcher it installs fires on the setText
				// below and recomputes the counter from the actual text.
				editextcompany(type);
				company_shortname_layout.setVisibility(View.VISIBLE);
				company_shortname_text.setText("还可以输入"+(12-listmap.get(0).get("name_short").length())+"个字");
				company_shortname_edit.setText(listmap.get(0).get("name_short"));
				toutou_title.setText("公司简称");
				break;
			case 4:		//公司规模
				// List types share one layout. The adapter is attached while the lists are still
				// empty, and download fills them when the reply arrives.
				develop_two_layout= (LinearLayout) findViewById(R.id.develop_two_layout);
				develop_two_layout.setVisibility(View.VISIBLE);
				toutou_title.setText("公司规模");
				adapter = new ScaleNumberAdapter(this, listMaps,userbean);
				develop_people_lv.setAdapter(adapter);
				onClick_Event(type);
				break;
			case 5:		//发展阶段
				develop_two_layout= (LinearLayout) findViewById(R.id.develop_two_layout);
				develop_two_layout.setVisibility(View.VISIBLE);
				adapter = new ScaleNumberAdapter(this, listMaps,userbean);
				develop_people_lv.setAdapter(adapter);
				toutou_title.setText("发展阶段");
				onClick_Event(type);
				break;
			case 6:
				// Inside editextcompany, the counter is first computed from the still-empty box,
				// for example 30 minus 0. The two lines after this call then overwrite it using
				// the stored brief.
				editextcompany(type);
				company_shortname_layout.setVisibility(View.VISIBLE);
				company_shortname_text.setText("还可以输入"+(30-listmap.get(0).get("brief").length())+"个字");
				company_shortname_edit.setText(listmap.get(0).get("brief"));
				toutou_title.setText("简要介绍");
				break;
			case 7:
				editextcompany(type);
				company_shortname_layout.setVisibility(View.VISIBLE);
				company_shortname_text.setText("还可以输入"+(20-listmap.get(0).get("company_name").length())+"个字");
				company_shortname_edit.setText(listmap.get(0).get("company_name"));
				toutou_title.setText("公司全称");
				break;
			case 8:
				editextcompany(type);
				company_shortname_layout.setVisibility(View.VISIBLE);
				company_shortname_text.setText("还可以输入"+(50-listmap.get(0).get("address").length())+"个字");
				company_shortname_edit.setText(listmap.get(0).get("address"));
				toutou_title.setText("办公地址");
				break;
			case 9:
				develop_two_layout= (LinearLayout) findViewById(R.id.develop_two_layout);
				develop_two_layout.setVisibility(View.VISIBLE);
				adapter = new ScaleNumberAdapter(this, listMaps,userbean);
				develop_people_lv.setAdapter(adapter);
				onClick_Event(type);
				toutou_title.setText("所属行业");
				break;
			case 10:
				// For the website, the counter is set before editextcompany runs, and the watcher
				// later keeps it at 50 minus the current length.
				company_shortname_text.setHint("请以http格式开头");
				company_shortname_text.setText("还可以输入"+(50-listmap.get(0).get("website").length())+"个字");
				editextcompany(type);	//请输入公司官网
				company_shortname_edit.setText(listmap.get(0).get("website"));
				company_shortname_layout.setVisibility(View.VISIBLE);
				toutou_title.setText("公司官网");
				break;
			case 11:
				have_text_size.setVisibility(View.VISIBLE);
				have_text_size.setText("还可以输入"+(50-listmap.get(0).get("email").length())+"个字");
				toutou_title.setText("企业邮箱");
				hr_name_edittext.setText(listmap.get(0).get("email"));
				hr_name_edittext.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(50)});	//设置只能输入50个字
				hr_name_edittext.setVisibility(View.VISIBLE);
				eidtext(type);
				break;
			case 12:
				develop_two_layout= (LinearLayout) findViewById(R.id.develop_two_layout);
				develop_two_layout.setVisibility(View.VISIBLE);
				adapter = new ScaleNumberAdapter(this, listMaps,userbean);
				develop_people_lv.setAdapter(adapter);
				toutou_title.setText("公司性质");
				onClick_Event(type);
				break;
		}
		// Runs after the switch for every type, so the list listener is set even on screens whose
		// list stays hidden.
		share_tv= (TextView) findViewById(R.id.share_tv);
		share_tv.setText("保存");
		back_index_new_house= (LinearLayout) findViewById(R.id.back_index_new_house);
		back_index_new_house.setOnClickListener(this);
		develop_people_lv.setOnItemClickListener(this);
		share_tv.setOnClickListener(this);
	}

	/**
	 * Thin entry point used by the list types to start the option download.
	 */
	public void onClick_Event(Integer type) {
		download(type);
	}
	//数据
	private void download(final Integer type) {
		// Builds a signed request for the option list and sends it. Type 9 asks for the
		// "get_company_industry" page; types 4, 5 and 12 ask for "get_system_data_list" with a
		// type of "scale", "stage" or "company_nature".
		Map<String, String> map = new HashMap<>();
		JSONObject obj = new JSONObject();
		try {
			//根据类型选择要获取的列表数据
			if(type==9){
				obj.put("page", "get_company_industry");
			}else{
				obj.put("page", "get_system_data_list");
				if (type == 4) {
					obj.put("type", "scale");
				} else if (type == 5) {
					obj.put("type", "stage");
				}else if (type==12){
					obj.put("type", "company_nature");
				}
			}

			//签名：请求内容加密钥的MD5
			String testmd5 = obj.toString() + "YOUR_APP_SECRET";
			// The signature covers the exact JSON text that is sent, so the request must not
			// change between signing and the put below.
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);

		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("!===responseaaa"+response);
						try {
							// Only list types parse the reply. Each entry of the "result" array
							// becomes one map, with the server's field-specific id and name
							// renamed to "scale_id" and "scale_name".
							if(type==4||type==5||type==9||type==12){
								JSONObject jsonObject=new JSONObject(response);
								JSONArray result=jsonObject.getJSONArray("result");
								for(int i = 0;i<result.length();i++) {
									JSONObject jsonObject2 = result.getJSONObject(i);
									Map<String, String> map ;
									map = new HashMap<>();
									if (type == 4) {
										map.put("scale_id", jsonObject2.getString("scale_id"));
										map.put("scale_name", jsonObject2.getString("scale_name"));
									}else if (type == 5) {
										map.put("scale_id", jsonObject2.getString("stage_id"));
										map.put("scale_name", jsonObject2.getString("stage_name"));
									}else if (type == 9) {
										map.put("scale_id", jsonObject2.getString("type_id"));
										map.put("scale_name", jsonObject2.getString("type_name"));
									}else if (type == 12) {
										Log.e("company_nature_id",jsonObject2.getString("company_nature_id"));
										map.put("scale_id", jsonObject2.getString("company_nature_id"));
										map.put("scale_name", jsonObject2.getString("company_nature_name"));
									}
									// Appends rows without clearing, so each reply adds to
									// whatever the list already holds.
									listMaps.add(map);
								}
								adapter.notifyDataSetChanged();
								// Adds one unselected flag per row of listMaps. This keeps
								// userbean aligned with listMaps positions, which onItemClick
								// reads by index.
								for (int i = 0; i < listMaps.size(); i++) {
									UserNameBena userScaleBean=new UserNameBena();;
									userScaleBean.setType(0);
									userbean.add(userScaleBean);
								}
							}
						} catch (JSONException er) {
							er.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// When the request fails, the message shown depends on whether a mobile connection
				// is available.
				if (!InternetCollectUtil.isMobileConnected(HrChangeMessage.this)) {
					Toast.makeText(HrChangeMessage.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(HrChangeMessage.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		}).stringRequest();

	}
	//按钮监听
	@Override
	public void onClick(View v) {
		// The back button finishes without saving. The save button first checks that the text
		// field used by the type is non-empty after trimming, then calls Submitdate.
		switch (v.getId()){
			case R.id.back_index_new_house:
				finish();
				break;
			case R.id.share_tv:
				if(type==1){		//编辑名字验证
					if(TextUtils.isEmpty(hr_name_edittext.getText().toString().trim())){
						Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==2){		//编辑HR的职位验证
					if(TextUtils.isEmpty(hr_name_edittext.getText().toString().trim())){
						Toast.makeText(this, "职位不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==3){		//编辑公司的简称验证
					if(TextUtils.isEmpty(company_shortname_edit.getText().toString().trim())){
						Toast.makeText(this, "公司简称不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==6){		//编辑公司简要介绍验证
					if(TextUtils.isEmpty(company_shortname_edit.getText().toString().trim())){
						Toast.makeText(this, "公司简要介绍不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==7){		//编辑公司全称验证
					if(TextUtils.isEmpty(company_shortname_edit.getText().toString().trim())){
						Toast.makeText(this, "公司全称不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==8){		//编辑地点验证
					if(TextUtils.isEmpty(company_shortname_edit.getText().toString().trim())){
						Toast.makeText(this, "办公地点不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==10){		//编辑公司网站验证
					if(TextUtils.isEmpty(company_shortname_edit.getText().toString().trim())){
						Toast.makeText(this, "公司网站不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else if(type==11){		//编辑企业邮箱验证
					if(TextUtils.isEmpty(hr_name_edittext.getText().toString().trim())){
						Toast.makeText(this, "企业邮箱不能为空", Toast.LENGTH_LONG).show();
						return;
					}else{
						Submitdate();
					}
				}else{
					// List types (4, 5, 9 and 12) skip the text check here; Submitdate checks
					// their selection instead.
					Submitdate();
				}
		}
	}

	//提交数据
	private void Submitdate(){
		// Puts together the "hr_modify_info" set request. It holds the stored token, a "type"
		// naming the field, and "data" with either the trimmed text or the chosen option id. The
		// request is signed the same way as in download and posted.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "hr_modify_info");
			obj.put("action", "set");
			// If no token has been saved, an empty string is sent.
			obj.put("token",share.getString("tokenId",""));
			if(type==1) {
				obj.put("type", "full_name");
				obj.put("data", hr_name_edittext.getText().toString().trim());
				Log.e("full_name",hr_name_edittext.getText().toString().trim());
			}
			if(type==2){
				obj.put("type", "user_job");
				obj.put("data", hr_name_edittext.getText().toString().trim());
			}
			if(type==3){
				obj.put("type", "name_short");
				obj.put("data", company_shortname_edit.getText().toString().trim());
			}
			if(type==4){
				// If types 4, 12 or 5 have no selection yet, a toast is shown and the method
				// returns before any request is built or sent.
				if(changetype==null) {
					Toast.makeText(this, "请您选择公司规模才能提交", Toast.LENGTH_LONG).show();
					return;
				}else{
					obj.put("type", "scale");
					obj.put("data", changetype);
				}
			}
			if(type==12){
				if(changetype==null) {
					Toast.makeText(this, "请您选择公司性质才能提交", Toast.LENGTH_LONG).show();
					return;
				}else{
					obj.put("type", "nature");
					obj.put("data", changetype);
				}
			}
			if(type==5){
				if(changetype==null) {
					Toast.makeText(this, "请您选择公司发展阶段才能提交", Toast.LENGTH_LONG).show();
					return;
				}else{
					obj.put("type", "stage");		//发展阶段
					obj.put("data",changetype);
				}
			}
			if(type==6){
				obj.put("type", "brief");		//公司简要介绍
				obj.put("data", company_shortname_edit.getText().toString().trim());
			}
			if(type==7){
				obj.put("type", "company_name");	//公司全称
				obj.put("data", company_shortname_edit.getText().toString().trim());
			}
			if(type==8){
				obj.put("type", "address");
				obj.put("data", company_shortname_edit.getText().toString().trim());
			}
			if(type==9){
				obj.put("type", "industry");
				obj.put("data", changetype);
			}
			if(type==10){
				obj.put("type", "website");		//公司官网
				obj.put("data", company_shortname_edit.getText().toString().trim());
			}
			if(type==11){
				obj.put("type", "email");
				obj.put("data", hr_name_edittext.getText().toString().trim());
			}
			System.out.println("!===changetypeon___Submitdate"+changetype);
			// Each tag becomes an object with tag_id, tag_name and state. The list's toString
			// makes the JSON array text, which is stored as a string field rather than a nested
			// array.
			ArrayList<JSONObject> tag_list=new ArrayList<JSONObject>(); 		//标签
			for (int i=0;i<company_tags.size();i++){
				JSONObject obj1=new JSONObject();
				obj1.put("tag_id", company_tags.get(i).getTag_id().toString());
				obj1.put("tag_name", company_tags.get(i).getTag_name());
				obj1.put("state", company_tags.get(i).getState());
				tag_list.add(obj1);
			}
			obj.put("company_tag",tag_list.toString());


			//签名：请求内容加密钥的MD5
			String testmd5 = obj.toString() + "YOUR_APP_SECRET";
			// The signature is computed after every field, tags included, has been added, so the
			// signed text matches what is posted.
			md5 = Md5.MD5(testmd5);
			Map<String, String> map = new HashMap<>();
			map.put("request", obj.toString());
			map.put("sign", md5);
			new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("!===333333333"+response);
							try {
								JSONObject jsonObject=new JSONObject(response);
								String result=jsonObject.getString("result").toString();
								// Maps each server result code to a toast. Only USER_UPDATE_OK
								// sets result 748 and closes the screen; a code not listed is
								// ignored.
								switch (result){
									case "USER_UPDATE_OK":
										Toast.makeText(getApplicationContext(),"资料修改（更新）成功",Toast.LENGTH_SHORT).show();
										setResult(748);
										finish();
										break;
									case "ERROR_TYPE":
										Toast.makeText(getApplicationContext(),"类型错误",Toast.LENGTH_SHORT).show();
										break;
									case "TOKEN_NOT_FOUND":
										Toast.makeText(getApplicationContext(),"tokenid不存在",Toast.LENGTH_SHORT).show();
										break;
									case "UPDATE_INFO_FAILED":
										Toast.makeText(getApplicationContext(),"资料修改失败（数据库错误）",Toast.LENGTH_SHORT).show();
										break;
									case "USER_GROUP_ERROR":
										Toast.makeText(getApplicationContext(),"资用户组错误",Toast.LENGTH_SHORT).show();
										break;
									case "ERROR_ACTION":
										Toast.makeText(getApplicationContext(),"错误的调用类型，请检查输入参数",Toast.LENGTH_SHORT).show();
										break;
									case "VALUE_CAN_NOT_EMPTY":
										Toast.makeText(getApplicationContext(),"数据值不能为空",Toast.LENGTH_SHORT).show();
										break;
									case "USER_NOT_FOUND":
										Toast.makeText(getApplicationContext(),"USER_NOT_FOUND	用户没找到（用户ID错误）",Toast.LENGTH_SHORT).show();
										break;
									case "USER_UPDATE_FAILED":
										Toast.makeText(getApplicationContext(),"资料修改失败（数据库错误）",Toast.LENGTH_SHORT).show();
										break;
									case "ERROR_EMAIL_FORMAT":
										Toast.makeText(getApplicationContext(),"邮箱格式错误",Toast.LENGTH_SHORT).show();
										break;
									case "DATA_INVOLVING_SENSITIVE_WORDS":
										Toast.makeText(getApplicationContext()," 涉及敏感词汇",Toast.LENGTH_SHORT).show();
										break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (!InternetCollectUtil.isMobileConnected(HrChangeMessage.this)) {
						Toast.makeText(HrChangeMessage.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(HrChangeMessage.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			}).stringRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Builds a map that is not passed to anything.
		Map<String, String> map = new HashMap<>();
		map.put("request", obj.toString());
		map.put("sign", md5);
	}

	/**
	 * Records the tapped row's "scale_id" as an Integer in changetype and moves the selection mark
	 * to that row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		changetype=Integer.valueOf(listMaps.get(position).get("scale_id"));
		System.out.println("!===changetypeonItemClick"+changetype);
		UserNameBena userScaleBean = userbean.get(position);
		// Clears every flag first, so at most one row is marked.
		for (int i = 0; i < userbean.size(); i++) {
			userbean.get(i).setType(0);
		}

		// The tapped entry was just cleared by the loop above, so this test always takes its first
		// branch and the tapped row ends up marked 1.
		if (userScaleBean.getType() == 0) {
			userbean.get(position).setType(1);

		} else {
			userbean.get(position).setType(0);

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sets hint and length filter on the company text box for types 3, 6, 7, 8 and 10, then adds a
	 * watcher. The watcher rewrites the counter after every change using the same per-type limits:
	 * 12, 30, 20, 50 and 50.
	 */
	private void editextcompany(final int type){
		if(type==3){		//请输入公司简称
			company_shortname_edit.setHint("请输入公司简称");
		}else if(type==6){		//请输入公司简要介绍
			company_shortname_edit.setHint("请输入公司简要介绍");
			company_shortname_edit.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(30)});	//设置只能输入30个汉字
			company_shortname_text.setText("还可以输入"+(30-company_shortname_edit.getText().length())+"个字。");
		}else if(type==7){		//请输入公司全称
			company_shortname_edit.setHint("公司名称（请确保与营业执照上相同）");
			company_shortname_edit.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(20)});	//设置只能输入20个汉字
			company_shortname_text.setText("还可以输入"+(20-company_shortname_edit.getText().length())+"个字。");
		}else if(type==8){		//请输入办公地点
			company_shortname_edit.setHint("请输入办公所在地");
			company_shortname_edit.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(50)});	//设置只能输入50个汉字
			company_shortname_text.setText("还可以输入"+(50-company_shortname_edit.getText().length())+"个字。");
		}else if(type==10){		//请输入公司官网
			company_shortname_edit.setHint("请输公司网站");
			company_shortname_edit.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(50)});	//设置只能输入50个字
		}else if(type==11){		//请输入企业邮箱
			company_shortname_edit.setHint("请输企业邮箱");
			company_shortname_edit.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(50)});	//设置只能输入50个字
		}
		// Called once per screen from initView, so only one watcher is attached. The final type is
		// captured by the anonymous class.
		company_shortname_edit.addTextChangedListener(new TextWatcher() {
												   @Override
												   public void onTextChanged(CharSequence s, int start, int before, int count) {
												   }

												   @Override
												   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

												   }

												   @Override
												   public void afterTextChanged(Editable s) {
													   // Type 3 sets no length filter above, so the number
													   // of remaining characters shown here is the only
													   // place its limit of 12 appears.
													   if(type==3) {
														   company_shortname_text.setText("还可以输入" + (12 - company_shortname_edit.getText().length()) + "个字。");
													   }else if(type==6) {
														   company_shortname_text.setText("还可以输入" + (30 - company_shortname_edit.getText().length()) + "个字。");
													   }else if(type==7) {
														   company_shortname_text.setText("还可以输入" + (20 - company_shortname_edit.getText().length()) + "个字。");
													   }else if(type==8) {
														   company_shortname_text.setText("还可以输入" + (50 - company_shortname_edit.getText().length()) + "个字。");
													   }else if(type==10) {
														   company_shortname_text.setText("" + "还可以输入" + (50 - company_shortname_edit.getText().length()) + "个字。");
													   }
												   }
											   }
		);
	}
	/**
	 * Same role as editextcompany for the name box. Type 1 allows 4 characters, type 11 allows 50,
	 * and any other type, here type 2, allows 10.
	 */
	private void eidtext(final int type){
		if(type==1){		//请输入您的姓名
			hr_name_edittext.setHint("请输入您的姓名");
		}else if(type==11){		//请输入企业邮箱
			hr_name_edittext.setHint("请输入企业邮箱");
		} else{
			hr_name_edittext.setHint("请输入您的职位");
		}

		// Added after initView's setText, so the first counter comes from initView and this
		// watcher only updates it on later edits.
		hr_name_edittext.addTextChangedListener(new TextWatcher() {
													@Override
													public void onTextChanged(CharSequence s, int start, int before, int count) {
														String content = hr_name_edittext.getText().toString();
													}

													@Override
													public void beforeTextChanged(CharSequence s, int start, int count, int after) {

													}

													@Override
													public void afterTextChanged(Editable s) {
														// Recomputes the counter from the box's current
														// length. For example, 7 characters typed for a job
														// title shows "还可以输入3个字".
														if(type==1){		//请输入您的姓名
															have_text_size.setText("还可以输入" + (4 - hr_name_edittext.getText().length() ) + "个字");
														}else if(type==11){		//请输入企业邮箱
															have_text_size.setText("还可以输入" + (50 - hr_name_edittext.getText().length()) + "个字");
														} else{
															have_text_size.setText("还可以输入" + (10 - hr_name_edittext.getText().length()) + "个字");
														}

													}
												}
		);
	}
	/**
	 * Passes straight through to BaseActivity without adding any behaviour.
	 */
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
}
