/*
 * Shows the signed-in student's own resume. On creation it binds the layout's views and list
 * adapters. It then posts a signed request carrying the stored token and fills the header fields,
 * tag chips, work list and education list from the JSON reply. The reply is parsed into shared
 * fields (mapdate, arrayList, listmap2, listmap3) that the adapters and the edit action also read,
 * so initview must run before StudentResum. Tapping the share area opens the editor with request
 * code 352, and returning from it reloads the resume.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.adapter.EditResumAdapter;
import com.altavio.zhiyou.adapter.EditResumCompanyAdapter;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MyListView;
import com.altavio.zhiyou.custom.MyScrollView;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生简历界面
 * */
public class StudenrResumeActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences share = null;
	private LayoutInflater mInflater;
	private FlowLayoutDetailPage fg_hr_personal_bright;// 个人标签
	private MyListView edu_lv, company_lv;
	private ImageView share_tv;
	/**
	 * Holds the flat resume fields from the latest reply. It is never cleared, so a key absent
	 * from a later reply, such as edu_name, keeps its earlier value.
	 */
	private Map<String, String> mapdate = new HashMap<String, String>();
	private TextView toutou_title, fg_hr_personal_contact, fg_hr_name,
			fg_hr_age, fg_hr_eduction, fg_hr_school_name, fg_hr_constellation,
			fg_hr_personal_profile, fg_hr_personal_declare;
	/**
	 * Work entries, one map per job. This is the same list object given to adapter2, so it must be
	 * mutated in place rather than replaced.
	 */
	private List<Map<String, String>> listmap2 = new ArrayList<Map<String, String>>();
	private EditResumAdapter adapter;
	private EditResumCompanyAdapter adapter2;
	private CircleImageview fg_hr_head;
	private LinearLayout share_layout,hr_bott_ll2;
	/**
	 * Education entries backing adapter; as with listmap2, the adapter sees changes only after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> listmap3 = new ArrayList<Map<String, String>>();
	/**
	 * Tag names collected from the reply, turned into chip views after parsing.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Scratch reference; a fresh map is made for each work or education entry, so list items never
	 * share a map.
	 */
	private HashMap<String, String> mapdate1;
	private String md5; 
	private TextView fenshu_view, number_viewss,reply_state_hr;
	private MyScrollView fg_hr_mscrl;
	@Override
	public void repeatToLogin(Activity av) {
		super.repeatToLogin(av);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_hr_talent_preview);
		// Loaded before StudentResum, which reads the tokenId from these preferences.
		share = getSharedPreferences("saveInfo", 0);
		mInflater = LayoutInflater.from(this);
		// Must precede StudentResum, whose clearing and response handling use
		// fg_hr_personal_bright and both adapters.
		initview();
		StudentResum();
	}
	
	/**
	 * Builds the signed request, resets the collected data and starts the request; all view
	 * updates happen later in the response callback.
	 */
	public void StudentResum(){
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "user_resume");
			obj.put("token", share.getString("tokenId", ""));
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared before the request so a reload after editing does not append duplicate tags,
		// jobs or schools to the shared lists.
		arrayList.clear();
		listmap2.clear();
		listmap3.clear();
		fg_hr_personal_bright.removeAllViews();
		map.put("request", obj.toString());
		map.put("sign", md5);
		
		new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonstr) {
						Log.e("tag", jsonstr);
						try {
							JSONObject jsoninfo = new JSONObject(jsonstr);
							JSONObject obj = jsoninfo.getJSONObject("result");
							mapdate.put("contact", obj.getString("contact"));
							mapdate.put("avatar_image_id", obj.getString("avatar_image_id"));
							mapdate.put("full_name", obj.getString("full_name"));
							mapdate.put("gender", obj.getString("gender"));
							mapdate.put("birthday", obj.getString("birthday"));
							mapdate.put("constellation", obj.getString("constellation"));
							mapdate.put("age", obj.getString("age"));
							mapdate.put("declaration", obj.getString("declaration"));
							mapdate.put("job_status", obj.getString("job_status")); 
							mapdate.put("city_name", obj.getString("city_name"));
							mapdate.put("resume_integrity", obj.getString("resume_integrity"));
							mapdate.put("hr_satisfied", obj.getString("hr_satisfied"));
							// education_level is optional; when missing, edu_name and edu_id are
							// left as they were.
							JSONObject object=obj.optJSONObject("education_level");
							if (object!=null) {
								mapdate.put("edu_name", object.getString("edu_name"));
								mapdate.put("edu_id", object.getString("edu_id"));
							}
							mapdate.put("job_type_name", obj.getString("job_type_name"));
							// Each tag overwrites tag_id and tag_name in mapdate, so only the last
							// tag's values remain there; the full list goes to arrayList.
							JSONArray array = obj.getJSONArray("tag");
							for (int i = 0; i < array.length(); i++) {
								JSONObject objs = array.getJSONObject(i);
								mapdate.put("tag_id", objs.optString("tag_id"));
								mapdate.put("tag_name", objs.optString("tag_name"));
								arrayList.add(objs.optString("tag_name"));
							}
							JSONArray array2 = obj.getJSONArray("work");
							for (int i = 0; i < array2.length(); i++) {
								JSONObject objs = array2.getJSONObject(i);
								mapdate1 = new HashMap<String, String>();
								mapdate1.put("company_name",objs.optString("company_name"));
								mapdate1.put("job_name", objs.optString("job_name"));
								mapdate1.put("start_date", objs.optString("start_date"));
								mapdate1.put("end_date", objs.optString("end_date"));
								mapdate1.put("work_id", objs.optString("work_id"));
								listmap2.add(mapdate1);
							}
							JSONArray array3 = obj.getJSONArray("edu");
							for (int i = 0; i < array3.length(); i++) {
								JSONObject objs = array3.getJSONObject(i);
								mapdate1 = new HashMap<String, String>();
								mapdate1.put("school_name",objs.optString("school_name"));
								mapdate1.put("major_name",objs.optString("major_name"));
								mapdate1.put("start_date",objs.optString("start_date"));
								mapdate1.put("end_date",objs.optString("end_date"));
								mapdate1.put("edu",objs.optString("edu"));
								mapdate1.put("edu_name",objs.optString("edu_name"));
								listmap3.add(mapdate1);
							}
							System.out.println("!===mapdate"+mapdate.toString());
							// mapdate is a field initialised at declaration, so this branch always
							// runs once parsing reaches it.
							if(mapdate!=null){
							number_viewss.setText(mapdate.get("resume_integrity"));
							fenshu_view.setText(mapdate.get("hr_satisfied"));
							fg_hr_name.setText(mapdate.get("full_name"));
							// Gender "1" appends 男 directly after the constellation; any other
							// value appends three spaces and 女. For example, a constellation of
							// 天秤座 with gender "0" shows "天秤座   女".
							if(mapdate.get("gender").equals("1")){
								fg_hr_constellation.setText(mapdate.get("constellation")+"男");
							}else{
								fg_hr_constellation.setText(mapdate.get("constellation")+"   "+"女");
							}
							fg_hr_age.setText(mapdate.get("age")+"岁");
							fg_hr_personal_contact.setText(mapdate.get("contact"));
							fg_hr_eduction.setText(mapdate.get("edu_name"));
							fg_hr_personal_profile.setText("求职意向  : "+mapdate.get("job_type_name"));
							fg_hr_personal_declare.setText(mapdate.get("declaration"));
							// City and education name share one line, separated by five spaces;
							// edu_name may be null if the reply never carried education_level.
							fg_hr_school_name.setText(mapdate.get("city_name")+"     "+mapdate.get("edu_name"));
							ImageLoader loader = ImageCacheManager.getInstance().getImageLoader();
							// Avatar URL is the header path plus avatar_image_id. The same
							// placeholder drawable is used while loading and on error.
							loader.get("http://api.example/file/header/"+mapdate.get("avatar_image_id"),ImageLoader.getImageListener(fg_hr_head,R.drawable.touxiang,R.drawable.touxiang));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("!==="+e.toString());
							Toast.makeText(StudenrResumeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
						// Each tag becomes its own TextView inflated without attaching, then added
						// to the flow layout that was emptied in StudentResum.
						for (int i = 0; i < arrayList.size(); i++) {
								TextView tvv = (TextView) mInflater.inflate(R.layout.tv,fg_hr_personal_bright,false);
								tvv.setText(arrayList.get(i));
								fg_hr_personal_bright.addView(tvv);
						}
						adapter.notifyDataSetChanged();//adapter刷新数据
						adapter2.notifyDataSetChanged();
						// Scrolls to y=20 after the lists grow, keeping the view near the top.
						fg_hr_mscrl.smoothScrollTo(0, 20);//scrollview滚动到顶部附近
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Distinguishes a missing mobile connection from other request failures
						// for the toast text.
						if (!InternetCollectUtil.isMobileConnected(StudenrResumeActivity.this)) {
							Toast.makeText(StudenrResumeActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudenrResumeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
		
	}
	
	private RelativeLayout hr_more_talent_view,hr_bott_ll3,student_layout;
	
	/**
	 * Binds views and configures this screen for the student's own resume. It hides the education
	 * line, the web area and the more-talent view, and shows the edit icon and the detailed-resume
	 * bar. The adapters are bound to the shared lists here, before any data arrives.
	 */
	private void initview() {
		hr_more_talent_view = (RelativeLayout) findViewById(R.id.hr_bott_one);
		hr_bott_ll3 = (RelativeLayout) findViewById(R.id.hr_bott_ll3);
		hr_bott_ll2 = (LinearLayout) findViewById(R.id.hr_bott_ll2);
		reply_state_hr = (TextView) findViewById(R.id.reply_state_hr);
		student_layout = (RelativeLayout) findViewById(R.id.student_layout);
		fenshu_view = (TextView) findViewById(R.id.fenshu_view);
		number_viewss = (TextView) findViewById(R.id.number_viewss);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		fg_hr_eduction = (TextView) findViewById(R.id.fg_hr_eduction);
		fg_hr_mscrl = (MyScrollView) findViewById(R.id.fg_hr_mscrl);
		edu_lv = (MyListView) findViewById(R.id.lv_edu_ex);
		company_lv = (MyListView) findViewById(R.id.lv_exp);
		share_tv = (ImageView) findViewById(R.id.share_img);
		share_layout = (LinearLayout) findViewById(R.id.share);
		RelativeLayout rl_webv = (RelativeLayout) findViewById(R.id.rl_webv);
		fg_hr_personal_bright = (FlowLayoutDetailPage) findViewById(R.id.fg_hr_personal_bright);
		fg_hr_personal_contact = (TextView) findViewById(R.id.fg_hr_personal_contact);
		fg_hr_name = (TextView) findViewById(R.id.fg_hr_name);
		fg_hr_head = (CircleImageview) findViewById(R.id.fg_hr_head);
		fg_hr_age = (TextView) findViewById(R.id.fg_hr_age);
		fg_hr_eduction = (TextView) findViewById(R.id.fg_hr_eduction);
		fg_hr_school_name = (TextView) findViewById(R.id.fg_hr_school_name);
		fg_hr_constellation = (TextView) findViewById(R.id.fg_hr_constellation);
		fg_hr_personal_profile = (TextView) findViewById(R.id.fg_hr_personal_profile);
		fg_hr_personal_declare = (TextView) findViewById(R.id.fg_hr_personal_declare);
		fg_hr_eduction.setVisibility(View.GONE);
		rl_webv.setVisibility(View.GONE);
		adapter2 = new EditResumCompanyAdapter(StudenrResumeActivity.this, listmap2);
		adapter = new EditResumAdapter(StudenrResumeActivity.this, listmap3);
		edu_lv.setAdapter(adapter);
		company_lv.setAdapter(adapter2);
		share_tv.setVisibility(View.VISIBLE);
		share_layout.setOnClickListener(this);
		hr_bott_ll2.setOnClickListener(this);
		toutou_title.setText("我的简历");
		share_tv.setBackgroundResource(R.drawable.edit_resume);
		student_layout.setVisibility(View.VISIBLE);
		reply_state_hr.setText("查看详细简历");
		hr_bott_ll2.setVisibility(View.VISIBLE);
		hr_more_talent_view.setVisibility(View.GONE);
	}

	/**
	 * Closes this screen.
	 */
	public void redback(View v) {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 352:
			StudentResum();
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hr_bott_ll2:
			// Opens the detailed resume screen with an empty user_id.
			startActivity(new Intent(StudenrResumeActivity.this,HR_Talent_previewSecondActivity.class).putExtra("user_id", ""));
			break;
		case R.id.share:
			Bundle bundle = new Bundle();
			// HashMap is Serializable, so the current parsed fields travel to the editor inside a
			// bundle under the extra "mapdate".
			bundle.putSerializable("map", (Serializable)mapdate);
			startActivityForResult(new Intent(StudenrResumeActivity.this,EditResumetTwoActivity.class).putExtra("mapdate", bundle),352);
			break;
		}
	}
}
