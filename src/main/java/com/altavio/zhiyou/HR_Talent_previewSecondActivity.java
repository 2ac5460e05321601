/*
 * Shows the full resume of the user whose id arrives in the launching intent's "user_id" extra.
 * onCreate builds a JSON request with page "get_resume_detail", the stored token and that id, and
 * signs it with the MD5 of the request text plus a fixed suffix. loadData posts the request and
 * the success listener does one of two things: on a known status code in "result" it shows a
 * message and may send the user to login, otherwise it parses "result" into a ResumeSecond and
 * fills the header, text fields and three nested lists. A progress dialog opens before the
 * request, and every listener path closes it.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.Edu;
import com.example.swipeview.ResumeSecond;
import com.example.swipeview.StActivity;
import com.example.swipeview.WorkSecond;
import com.altavio.zhiyou.adapter.ResumeActivityDetailAdapter;
import com.altavio.zhiyou.adapter.ResumeEduDetailAdapter;
import com.altavio.zhiyou.adapter.ResumeWorkDetailAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MyListView;
import com.altavio.zhiyou.custom.MyScrollView;
import com.altavio.zhiyou.custom.SpringProgressView;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 预览界面 第二个 */

public class HR_Talent_previewSecondActivity extends BaseActivity {
	
	private ContextUtil contextUtil;
	private SharedPreferences share;
	private ResumeSecond resume;
	private String testmd5;
	private JSONObject obj;
	private HashMap<String, String> map;
	private MyScrollView fg_hr_detail_detail_scro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_hr_talent_preview_second);
		
		// The "saveInfo" preferences supply the session token stored under "tokenId".
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		contextUtil = new ContextUtil(HR_Talent_previewSecondActivity.this);
		
		TextView title = (TextView) findViewById(R.id.toutou_title);
		title.setText("详细简历");
		
		fg_hr_detail_detail_scro = (MyScrollView) findViewById(R.id.fg_hr_detail_detail_scro);
		
		Intent intent = getIntent();
		String user_id = intent.getStringExtra("user_id");
		obj = new JSONObject();
		try {
			obj.put("page", "get_resume_detail");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The signature covers the exact text later sent as "request", so obj must not change
		// between here and the map puts below, or the two would no longer match.
		testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		loadData(map);
		
	}
	
	
	/** 获取人才简历详情 */
	private void loadData(Map<String, String> map) {
		// The dialog opened here is closed on each return path of both listeners: the status-code
		// cases, the successful fill, both catch blocks and the error listener.
		contextUtil.showProcessDialog(true);
		InterfaceViaVolleys requestPost = new InterfaceViaVolleys(map,
				"https://a.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
					// Held on the listener object and assigned only after a resume has been
					// parsed.
					private SpringProgressView progressView;

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->" + response.length());
						try {
							JSONObject jb = new JSONObject(response);
							// "result" holds either one of the status strings below or the resume
							// itself as JSON text. Each matched code returns early, so parsing
							// only runs for any other value.
							String resultString = jb.getString("result");
							switch (resultString) {
							case "TOKEN_NOT_FOUND":// 找不到该令牌
								contextUtil.dismissProcessDialog();
								repeatToLogin(HR_Talent_previewSecondActivity.this);
								Toast.makeText(
										HR_Talent_previewSecondActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":// 令牌无效（用户已改密码之类）
								contextUtil.dismissProcessDialog();
								invalidToLogin(HR_Talent_previewSecondActivity.this);
								Toast.makeText(
										HR_Talent_previewSecondActivity.this,
										"令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								return;
							case "JOB_IS_NOT_FOUND":// 没有找到相关职位
								contextUtil.dismissProcessDialog();
								Toast.makeText(
										HR_Talent_previewSecondActivity.this,
										"没有找到相关职位",
										Toast.LENGTH_LONG).show();
								return;
							case "USERNAME_INVALID":// 用户不存在
								contextUtil.dismissProcessDialog();
								Toast.makeText(
										HR_Talent_previewSecondActivity.this,
										"用户不存在", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_EXPIRED":// token失效
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HR_Talent_previewSecondActivity.this);
								Toast.makeText(
										HR_Talent_previewSecondActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								return;
							}
							
							// If "result" is not a JSON object of the resume shape, fastjson
							// throws and the generic catch shows 请求失败.
							resume = JSON.parseObject(resultString,
									ResumeSecond.class);
							//设置满值
							progressView = (SpringProgressView) findViewById(R.id.spring_progress_view);
				            progressView.setMaxCount(100.0f);
				            
				            // Integrity is a numeric string against a maximum of 100, so "80"
				            // fills 80 of 100. An empty string leaves the bar at its default. A
				            // non-numeric string throws NumberFormatException, which the generic
				            // catch turns into 请求失败.
				            if (!TextUtils.isEmpty(resume.getResume_integrity())) {
				            	progressView.setCurrentCount(Integer.valueOf(resume.getResume_integrity()));
							}
				            //设置百分比
				            TextView fg_hr_detail_detail_percent = (TextView) findViewById(R.id.fg_hr_detail_detail_percent);
				            fg_hr_detail_detail_percent.setText(resume.getResume_integrity());
							//设置头像
				            ImageView fg_hr_head = (ImageView) findViewById(R.id.fg_hr_detail_head);
							ImageLoader imageLoader = ImageCacheManager
									.getInstance().getImageLoader();
							// The avatar URL is a fixed header path plus the avatar image id. The
							// touxiang drawable is shown while loading and again if the load
							// fails.
							imageLoader.get("http://a.jobapp.example/file/header/" + resume.getAvatar_image_id(), ImageLoader
									.getImageListener(fg_hr_head,
											R.drawable.touxiang,
											R.drawable.touxiang));
							//名字
							TextView fg_hr_name = (TextView) findViewById(R.id.fg_hr_detail_name);
							fg_hr_name.setText(resume.getFull_name());
							//星座
							TextView fg_hr_constellation = (TextView) findViewById(R.id.fg_hr_detail_constellation);
							// Only gender "2" appends 女. Any other value, including null, appends
							// 男, so gender "1" with constellation X shows "X男".
							if ("2".equals(resume.getGender())) {
								fg_hr_constellation.setText(resume.getConstellation()+"女");
							}else{ 
								fg_hr_constellation.setText(resume.getConstellation()+"男");
							}
							//年龄
							TextView fg_hr_age = (TextView) findViewById(R.id.fg_hr_detail_age);
							fg_hr_age.setText(resume.getAge()+"岁");
							//学校
							TextView fg_hr_school_name = (TextView) findViewById(R.id.fg_hr_detail_school_name);
							fg_hr_school_name.setText(resume.getSchool_name());
							//教育经历
							TextView fg_hr_personal_profile = (TextView) findViewById(R.id.fg_hr_detail_edu);
							fg_hr_personal_profile.setText(resume.getEducation_name());
							
							TextView fg_hr_detail_personal_profile = (TextView) findViewById(R.id.fg_hr_detail_personal_profile);
							fg_hr_detail_personal_profile.setText("求职意向:"+resume.getJob_type_name());
							
							TextView fg_hr_detail_personal_contact = (TextView) findViewById(R.id.fg_hr_detail_personal_contact);
							fg_hr_detail_personal_contact.setText(resume.getUsername());
							
							TextView fg_hr_detail_personal_email = (TextView) findViewById(R.id.fg_hr_detail_personal_email);
							fg_hr_detail_personal_email.setText(resume.getEmail());
							
							
							//他的教育背景lv
							MyListView lv_edu_detail_ex = (MyListView) findViewById(R.id.lv_edu_detail_ex);
							List<Edu> edu = resume.getEdu();
							// A null list throws and ends the fill in the generic catch. An empty
							// list leaves this list view without an adapter.
							if (edu.size()>0) {
								ResumeEduDetailAdapter workAdapter = new ResumeEduDetailAdapter(HR_Talent_previewSecondActivity.this, edu);
								
								lv_edu_detail_ex.setAdapter(workAdapter);
							}						
							
							// work_exp
							MyListView lv_detail_exp = (MyListView) findViewById(R.id.lv_detail_exp);
							List<WorkSecond> work = resume.getWork();
							if (work.size()>0) {
								
								ResumeWorkDetailAdapter eduAdapter = new ResumeWorkDetailAdapter(HR_Talent_previewSecondActivity.this, work);
								
								lv_detail_exp.setAdapter(eduAdapter);
							}
							
							Log.e("tag", "--->"+edu.size());
							
							// pract_exp
							MyListView lv_detail_practice = (MyListView) findViewById(R.id.lv_detail_practice);
							List<StActivity> activity = resume.getActivity();
							if (activity.size()>0) {
								
								ResumeActivityDetailAdapter eduAdapter = new ResumeActivityDetailAdapter(HR_Talent_previewSecondActivity.this, activity);
								
								lv_detail_practice.setAdapter(eduAdapter);
							}
							
							//fg_hr_detail_english_ability
							TextView fg_hr_detail_english_ability = (TextView) findViewById(R.id.fg_hr_detail_english_ability);
							fg_hr_detail_english_ability.setText(resume.getLanguage_ability());
							
							//fg_hr_detail_computer_ability
							TextView fg_hr_detail_computer_ability = (TextView) findViewById(R.id.fg_hr_detail_computer_ability);
							fg_hr_detail_computer_ability.setText(resume.getComputer_ability());
							
							//fg_hr_detail_certificate
							TextView fg_hr_detail_certificate = (TextView) findViewById(R.id.fg_hr_detail_certificate);
							fg_hr_detail_certificate.setText(resume.getDiplomas());
							
							//fg_hr_detail_happy
							TextView fg_hr_detail_happy = (TextView) findViewById(R.id.fg_hr_detail_happy);
							fg_hr_detail_happy.setText(resume.getHobbies());
							
							//fg_hr_detail_detail_scro
							fg_hr_detail_detail_scro.smoothScrollTo(0, 20);
							
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(HR_Talent_previewSecondActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->"+error.getMessage());
						contextUtil.dismissProcessDialog();
						// A false result from isMobileConnected gets the network-check message.
						// Any other Volley error gets the generic failure text.
						boolean mobileConnected = InternetCollectUtil
								.isMobileConnected(HR_Talent_previewSecondActivity.this);
						if (!mobileConnected) {
							Toast.makeText(HR_Talent_previewSecondActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(HR_Talent_previewSecondActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		requestPost.stringRequest();

	}
	
	
	/**
	 * Has the public (View) signature that layout onClick attributes require. It closes this
	 * screen.
	 */
	public void redback(View v) {
		finish();
	}
	
	
	
	
	
}
