/*
 * Loads a student's resume from the server and shows it for editing. onCreate binds the views and
 * attaches three list adapters to the three backing lists, then StudentResum sends a signed
 * request. The response fills a profile map, the tag lists and lists of maps for work, education
 * and activity rows, which the adapters render. Tapping a row or an add section opens an editor
 * activity with request code 333 (personal info uses 363). Any return with either code calls
 * StudentResum again, which first clears every list so repeated loads do not pile up rows.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.altavio.zhiyou.custom.MultipleTextView;
import com.altavio.zhiyou.custom.MyListView;
import com.altavio.zhiyou.custom.MyScrollView;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditResumetTwoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Preferences file "saveInfo"; only the "tokenId" string is read, and it becomes the request
	 * token.
	 */
	private SharedPreferences share;
	private MyScrollView edit_student_mscrl;
	// 头部昵称 等等
	private LinearLayout layout_yesuheone, layout_yesuhetwo;
	private MyListView edu_lvs, practice_lvs, company_lvss;
	private MultipleTextView studentadvantages;
	private TextView share_tv, fg_hr_age, fg_hr_name, toutou_title,
			major_views, english_view, compter_view, interest_view,
			fg_hr_eduction, modify_interest,fg_hr_school_name,fg_hr_constellation;
	private TextView lv_exp, lv_edu_ex,fg_hr_personal_profile,fg_hr_personal_declare,fg_hr_detail_personal_emails,fg_hr_personal_contacts;
	private CircleImageview fg_hr_head;

	// 做体验的
	private LinearLayout sharelayout,add_interest_layou,change_hobbit_layout,add_edu_layouttwo,add_practice_layou,add_company_layouttwo;
	private RelativeLayout layout_resume_one;
	/**
	 * md5 keeps the signature of the latest request; declaration is the server's declaration text,
	 * or two spaces when it is empty, and is passed on to the editors.
	 */
	private String md5,declaration;
	/**
	 * Tag names shown by studentadvantages; cleared and rebuilt on every fetch.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Profile fields from the latest response; it is never cleared, so each fetch overwrites the
	 * same keys.
	 */
	private Map<String, String> mapdate = new HashMap<String, String>();
	/**
	 * A new map is assigned to this field before each row is filled and added, so every list entry
	 * is its own map even though the field is reused.
	 */
	private HashMap<String, String> mapdate1;
	/**
	 * Work rows. These three list instances are the ones handed to the adapters in initView, so
	 * they must be cleared and refilled in place; assigning new lists would leave the adapters
	 * showing the old ones.
	 */
	private List<Map<String, String>> listmap2 = new ArrayList<Map<String, String>>();
	/**
	 * Education rows, indexed by position in the edu_lvs click handler.
	 */
	private List<Map<String, String>> listmap3 = new ArrayList<Map<String, String>>();
	/**
	 * Activity rows, indexed by position in the practice_lvs click handler.
	 */
	private List<Map<String, String>> listmap4 = new ArrayList<Map<String, String>>();
	private EditResumCompanyAdapter adapter2;
	private EditResumAdapter adapter,adapter4;
	/**
	 * Each tag object's JSON text, passed to the editors as the "forresult" extra.
	 */
	ArrayList<String> TAGArrayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, because initView ends by calling StudentResum, which reads
		// tokenId from it.
		share = getSharedPreferences("saveInfo", 0);
		setContentView(R.layout.resume_edit);
		initView();

	}

	// 关闭当前页面
	public void redback(View view) {
		finish();
	}

	/**
	 * Order matters: the adapters are created before StudentResum runs, because StudentResum calls
	 * notifyDataSetChanged on all three.
	 */
	private void initView() {
		edit_student_mscrl = (MyScrollView) findViewById(R.id.edit_student_mscrl);

		layout_yesuheone = (LinearLayout) findViewById(R.id.layout_yesuheone);
		layout_yesuhetwo = (LinearLayout) findViewById(R.id.layout_yesuhetwo);

		// 获取listview
		edu_lvs = (MyListView) findViewById(R.id.edu_lvs);
		practice_lvs = (MyListView) findViewById(R.id.practice_lvs);
		company_lvss = (MyListView) findViewById(R.id.company_lvss);

		studentadvantages = (MultipleTextView) findViewById(R.id.studentadvantages);

		share_tv = (TextView) findViewById(R.id.share_tv);
		fg_hr_age = (TextView) findViewById(R.id.fg_hr_ages);
		fg_hr_name = (TextView) findViewById(R.id.fg_hr_names);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		major_views = (TextView) findViewById(R.id.major_views);
		english_view = (TextView) findViewById(R.id.english_view);
		compter_view = (TextView) findViewById(R.id.compter_view);
		interest_view = (TextView) findViewById(R.id.interest_view);
		fg_hr_eduction = (TextView) findViewById(R.id.fg_hr_eductions);
		modify_interest = (TextView) findViewById(R.id.modify_interest);
		fg_hr_school_name = (TextView) findViewById(R.id.fg_hr_school_names);
		fg_hr_constellation = (TextView) findViewById(R.id.fg_hr_constellations);
		fg_hr_personal_profile = (TextView) findViewById(R.id.fg_hr_personal_profiles);
		fg_hr_personal_declare = (TextView) findViewById(R.id.fg_hr_personal_declares);
		fg_hr_detail_personal_emails = (TextView) findViewById(R.id.fg_hr_detail_personal_emails);
		fg_hr_personal_contacts = (TextView) findViewById(R.id.fg_hr_detail_personal_contacts);
		fg_hr_head = (CircleImageview) findViewById(R.id.fg_hr_heads);
		// 做体验的
		sharelayout = (LinearLayout) findViewById(R.id.share);
		add_interest_layou = (LinearLayout) findViewById(R.id.add_interest_layou);
		change_hobbit_layout = (LinearLayout) findViewById(R.id.change_hobbit_layout);
		add_edu_layouttwo = (LinearLayout) findViewById(R.id.add_edu_layouttwo);
		add_practice_layou = (LinearLayout) findViewById(R.id.add_practice_layou);
		add_practice_layou = (LinearLayout) findViewById(R.id.add_practice_layou);
		add_company_layouttwo = (LinearLayout) findViewById(R.id.add_company_layouttwo);
		layout_resume_one=(RelativeLayout) findViewById(R.id.layout_resume_one);
		// The education field stays hidden; the education name is shown on the school line
		// instead, after the city.
		fg_hr_eduction.setVisibility(View.GONE);
		
		// These six views all route their clicks to onClick below.
		sharelayout.setOnClickListener(this);
		layout_resume_one.setOnClickListener(this);
		add_edu_layouttwo.setOnClickListener(this);
		add_practice_layou.setOnClickListener(this);
		add_interest_layou.setOnClickListener(this);
		add_company_layouttwo.setOnClickListener(this);

		// adpter 的适配器
		adapter2 = new EditResumCompanyAdapter(EditResumetTwoActivity.this,
				listmap2);
		adapter = new EditResumAdapter(EditResumetTwoActivity.this, listmap3);
		adapter4 = new EditResumAdapter(EditResumetTwoActivity.this, listmap4);
		edu_lvs.setAdapter(adapter);
		company_lvss.setAdapter(adapter2);
		practice_lvs.setAdapter(adapter4);
		toutou_title.setText("编辑简历");
		listviewOnitem();
		StudentResum();

	}
	/**
	 * 跳转到修改的页面的跳转
	 */
	private void listviewOnitem() {
		// 学生the  ListView 的点击事件
		edu_lvs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sends every education field plus the declaration and tag JSON, with type
				// "modify" (onClick uses "addedu" for a new entry). The stored start_date and
				// end_date are renamed to "start_time" and "end_time" here.
				startActivityForResult(
						new Intent(EditResumetTwoActivity.this,
								StudentExperienceActivity.class)
								.putExtra("entrance", listmap3.get(position).get("entrance"))
								.putExtra("entrance_name", listmap3.get(position).get("entrance_name"))
								.putExtra("scholarship", listmap3.get(position).get("scholarship"))
								.putExtra("research", listmap3.get(position).get("research"))
								.putExtra("prize", listmap3.get(position).get("prize"))
								.putExtra("gpa", listmap3.get(position).get("gpa"))
								.putExtra("major_name", listmap3.get(position).get("major_name"))
								.putExtra("declaration", declaration)
								.putExtra("school_id", listmap3.get(position).get("school_id"))
								.putExtra("major_id", listmap3.get(position).get("major_id"))
								.putExtra("edu_name", listmap3.get(position).get("edu_name"))
								.putExtra("edu", listmap3.get(position).get("edu"))
								.putExtra("school_name", listmap3.get(position).get("school_name"))
								.putExtra("edu_id", listmap3.get(position).get("edu_id"))
								.putExtra("type", "modify")
								.putExtra("end_time", listmap3.get(position).get("end_date"))
								.putStringArrayListExtra("forresult", TAGArrayList)
								.putExtra("start_time", listmap3.get(position).get("start_date")),
										333);

			}
		});
		// 公司ListView 的 点击事件
		company_lvss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Work rows keep their stored key names as extra names, with type "modify"
				// (onClick uses "addcompany").
				startActivityForResult(
						new Intent(EditResumetTwoActivity.this,
								StudentCompanyExperienceActiviyty.class)
								.putExtra("company_name",
										listmap2.get(position).get("company_name"))
								.putExtra("job_name", listmap2.get(position).get("job_name"))
								.putExtra("declaration", declaration)
								.putExtra("start_date", listmap2.get(position).get("start_date"))
								.putExtra("end_date", listmap2.get(position).get("end_date"))
								.putStringArrayListExtra("forresult", TAGArrayList)
								.putExtra("achievement", listmap2.get(position).get("achievement"))
								.putExtra("department", listmap2.get(position).get("department"))
								.putExtra("work_id", listmap2.get(position).get("work_id"))
								.putExtra("type", "modify"),
								333);

			}
		});
//组织经验的修改
		practice_lvs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Activity rows store organization and role under school_name and major_name (see
				// StudentResum), so they are read back here under those keys and sent as
				// "practicename" and "role".
				startActivityForResult(
						new Intent(EditResumetTwoActivity.this,
								StudentPracticeActivity.class)
								.putExtra("type", "modify")
								.putExtra("practicename", listmap4.get(position).get("school_name"))
								.putExtra("role", listmap4.get(position).get("major_name"))
								.putExtra("end_date", listmap4.get(position).get("end_date"))
								.putExtra("start_date", listmap4.get(position).get("start_date"))
								.putExtra("activity_id", listmap4.get(position).get("activity_id")),
										333);

			}
		});
	}

	/**
	 * Builds the signed request, empties all lists, sends the request, and in the success callback
	 * rebuilds the lists and fills every text view.
	 */
	public void StudentResum() {
		Map<String, String> map = new HashMap<String, String>();
		final String pageUrl = "https://api.resume.example/api_1_1_6/";
		JSONObject obj = new JSONObject();
		try {
			// The request body carries only the page name and the token.
			obj.put("page", "get_resume_detail");
			obj.put("token", share.getString("tokenId", ""));
			// 请求签名 = 请求内容 + 签名盐值
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			 md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Lists are emptied before the request and the adapters notified, so old rows disappear at
		// once; the response callback fills them again.
		arrayList.clear();
		TAGArrayList.clear();
		listmap2.clear();
		listmap3.clear();
		listmap4.clear();
		adapter.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		adapter4.notifyDataSetChanged();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The parameter map, URL and both listeners are handed to InterfaceViaVolleys, and
		// stringRequest() sends the request.
		new InterfaceViaVolleys(map, pageUrl, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							// getString and getJSON* throw on a missing key. That skips the rest
							// of the parse and all of the view updates below, but rows already
							// added stay in the lists.
							JSONObject jsonObject = new JSONObject(response);
							JSONObject result = jsonObject
									.getJSONObject("result");
							mapdate.put("contact", result.getString("username"));
							mapdate.put("email", result.getString("email"));
							mapdate.put("avatar_image_id",
									result.getString("avatar_image_id"));
							mapdate.put("full_name",
									result.getString("full_name"));
							mapdate.put("gender", result.getString("gender"));
							mapdate.put("birthday",
									result.getString("birthday"));
							mapdate.put("constellation",
									result.getString("constellation"));
							mapdate.put("age", result.getString("age"));
							mapdate.put("declaration",
									result.getString("declaration"));
							// An empty declaration becomes two spaces in the field passed to the
							// editors, while mapdate keeps the empty string for display.
							if(!result.getString("declaration").equals("")){
								mapdate.put("declaration",
										result.getString("declaration"));
								declaration=result.getString("declaration");
							}else{
								declaration="  ";
							}
							mapdate.put("job_status",
									result.getString("job_status"));
							mapdate.put("city_name",
									result.getString("city_name"));
							mapdate.put("language_ability",
									result.getString("language_ability"));
							mapdate.put("computer_ability",
									result.getString("computer_ability"));
							mapdate.put("diplomas",
									result.getString("diplomas"));
							mapdate.put("hobbies",
									result.getString("hobbies"));
							String education_name=result.getString("education_name");
							mapdate.put("job_type_name",
									result.getString("job_type_name"));
							// The first pass stores each whole tag object as JSON text for the
							// editors.
							JSONArray tag = result.getJSONArray("tag");
							for(int i=0;i<tag.length();i++){
								JSONObject jsonObject2 = tag.getJSONObject(i);
								TAGArrayList.add(jsonObject2.toString());
							}
							// The second pass collects tag names for display. tag_id and tag_name
							// in mapdate are overwritten on each pass, so they end up holding the
							// last tag's values.
							for (int i = 0; i < tag.length(); i++) {// tags
								JSONObject tag_s = tag.getJSONObject(i);
								mapdate.put("tag_id",
										tag_s.optString("tag_id"));
								mapdate.put("tag_name",
										tag_s.optString("tag_name"));
								arrayList.add(tag_s.optString("tag_name"));// 添加TextView的值
							}
							// Work entries use optString, so a missing field becomes "" instead of
							// aborting the parse.
							JSONArray work = result.getJSONArray("work");
							for (int d = 0; d < work.length(); d++) {
								JSONObject work_s = work.getJSONObject(d);
								mapdate1 = new HashMap<String, String>();
								mapdate1.put("company_name",
										work_s.optString("company_name"));
								mapdate1.put("job_name",
										work_s.optString("job_name"));
								mapdate1.put("start_date",
										work_s.optString("start_date"));
								mapdate1.put("end_date",
										work_s.optString("end_date"));
								mapdate1.put("work_id",
										work_s.optString("work_id"));
								mapdate1.put("achievement",
										work_s.optString("achievement"));
								mapdate1.put("department",
										work_s.optString("department"));
								listmap2.add(mapdate1);
							}
							JSONArray edu = result.getJSONArray("edu");
							// The education section is shown only when at least one edu entry
							// exists.
							if (edu.length() > 0) {
								layout_yesuheone.setVisibility(View.VISIBLE);
							} else {
								layout_yesuheone.setVisibility(View.GONE);
							}
							JSONArray activity = result
									.getJSONArray("activity");
							for (int w = 0; w < activity.length(); w++) {
								JSONObject activitys = activity
										.getJSONObject(w);
								mapdate1 = new HashMap<String, String>();
								mapdate1.put("school_name",
										activitys.optString("organization"));
								mapdate1.put("major_name",
										activitys.optString("role"));
								mapdate1.put("start_date",
										activitys.optString("start_date"));
								mapdate1.put("end_date",
										activitys.optString("end_date"));
								mapdate1.put("activity_id",
										activitys.optString("activity_id"));
								layout_yesuhetwo.setVisibility(View.VISIBLE);
								listmap4.add(mapdate1);
							}

							if (activity.length() > 0) {
								layout_yesuhetwo.setVisibility(View.VISIBLE);
							} else {
								layout_yesuhetwo.setVisibility(View.GONE);
							}
							// Education rows are added after the activity rows, but each goes into
							// its own list, so the order does not affect display.
							for (int e = 0; e < edu.length(); e++) {
								JSONObject edu_s = edu.getJSONObject(e);
								mapdate1 = new HashMap<String, String>();
								mapdate1.put("school_name",
										edu_s.optString("school_name"));
								mapdate1.put("major_name", edu_s.optString("major_name"));
								mapdate1.put("school_id",
										edu_s.optString("school_id"));
								mapdate1.put("major_id",
										edu_s.optString("major_id"));
								mapdate1.put("edu", edu_s.optString("edu"));
								mapdate1.put("edu_name",
										edu_s.optString("edu_name"));
								mapdate1.put("edu_id",
										edu_s.optString("edu_id"));
								mapdate1.put("start_date",
										edu_s.optString("start_date"));
								mapdate1.put("end_date",
										edu_s.optString("end_date"));
								mapdate1.put("prize",
										edu_s.optString("prize"));
								mapdate1.put("gpa", edu_s.optString("gpa"));
								mapdate1.put("scholarship",
										edu_s.optString("scholarship"));
								mapdate1.put("research",
										edu_s.optString("research"));
								mapdate1.put("entrance",
										edu_s.optString("entrance"));
								mapdate1.put("entrance_name",
										edu_s.optString("entrance_name"));
								listmap3.add(mapdate1);

							}
							// 开始赋值
							System.out.println("!===mapdate" + mapdate.toString());
							// Fills the views only after all lists are built, so one notify per
							// adapter shows the complete data.
							if (mapdate != null) {
								// 能力
								english_view
										.setText(mapdate.get("language_ability")
												.toString());
								// The section heading changes to the edit wording only when
								// language ability is non-empty; otherwise the layout's text
								// stays.
								if (!"".equals(mapdate
										.get("language_ability"))) {
									modify_interest.setText("编辑能力与爱好");
								}
								compter_view
										.setText(mapdate.get("computer_ability")
												.toString());
								major_views.setText(mapdate.get("diplomas")
										.toString());
								interest_view.setText(mapdate.get("hobbies")
										.toString());
								studentadvantages.removeAllViews();
								studentadvantages.setTextViews(arrayList);
								adapter.notifyDataSetChanged();
								adapter2.notifyDataSetChanged();
								adapter4.notifyDataSetChanged();
								fg_hr_name.setText(mapdate.get("full_name"));
								// Gender "1" appends 男 directly after the constellation. Any other
								// value, including an empty one, appends three spaces and 女.
								if(mapdate.get("gender").equals("1")){
									fg_hr_constellation.setText(mapdate.get("constellation")+"男");	
								}else{
									fg_hr_constellation.setText(mapdate.get("constellation")+"   "+"女");
								}
								// Age gets a 岁 suffix, e.g. "22" shows as "22岁".
								fg_hr_age.setText(mapdate.get("age") + "岁");
								fg_hr_personal_contacts.setText(mapdate.get("contact"));
								fg_hr_detail_personal_emails.setText(mapdate.get("email"));
								
								fg_hr_eduction.setText(mapdate.get("education_name"));
								fg_hr_personal_profile.setText("求职意向  : "+mapdate.get("job_type_name"));
								fg_hr_personal_declare.setText(mapdate.get("declaration"));
								// Shows the city, four spaces, then the education_name read from
								// the response.
								fg_hr_school_name.setText(mapdate.get("city_name")+"    "+education_name);
								ImageLoader imageLoader = ImageCacheManager
										.getInstance().getImageLoader();

								// The avatar URL is the header base path plus avatar_image_id; the
								// touxiang drawable is used both while loading and on error.
								imageLoader.get(
										"https://api.resume.example/file/header/"
												+ mapdate.get("avatar_image_id"),
										ImageLoader.getImageListener(
												fg_hr_head,
												R.drawable.touxiang,
												R.drawable.touxiang));

							}
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("!===" + e.toString());
						}
						// Runs after every successful response, even when parsing failed,
						// scrolling to y=20.
						edit_student_mscrl.smoothScrollTo(0, 20); 

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Uses the connectivity check to pick between a network-failure toast and
						// a generic request-failure toast.
						if (!InternetCollectUtil
								.isMobileConnected(EditResumetTwoActivity.this)) {
							Toast.makeText(EditResumetTwoActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(EditResumetTwoActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_resume_one:// 根据返回个人信息情况加载数据
			// Personal info has its own request code, 363, but its return is handled the same way
			// as 333.
			startActivityForResult(new Intent(this, StudentMessageActivity.class), 363);
			break;
		case R.id.add_company_layouttwo:
			// A new work entry gets the tag JSON and the declaration, like the row-edit path, with
			// type "addcompany".
			startActivityForResult(
					new Intent(this, StudentCompanyExperienceActiviyty.class)				
							.putStringArrayListExtra("forresult", TAGArrayList)
							.putExtra("type", "addcompany")
							.putExtra("declaration",declaration),
					333);
			break;
		case R.id.add_edu_layouttwo:
			startActivityForResult(
					new Intent(this, StudentExperienceActivity.class).putExtra(
							"type", "addedu")
							.putExtra("declaration",declaration)
							.putStringArrayListExtra("forresult", TAGArrayList), 333);
			break;
		case R.id.add_practice_layou:
			// The new-activity editor gets only a type; no declaration or tags are passed.
			startActivityForResult(new Intent(this,
					StudentPracticeActivity.class).putExtra("type",
					"addpractitce"), 333);
			break;
		case R.id.add_interest_layou:
			// The current ability and hobby texts are passed as Strings, which the hobby editor reads
			// with getStringExtra, so it starts from what is displayed.
			startActivityForResult(
					new Intent(this, StudentHobbyActivity.class)
							.putExtra("language_ability",
									english_view.getText().toString())
							.putExtra("computer_ability",
									compter_view.getText().toString())
							.putExtra("diplomas", major_views.getText().toString())
							.putExtra("hobbies", interest_view.getText().toString()), 333);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes reload everything whatever resultCode is, so even a cancelled editor triggers
		// a fresh fetch.
		switch (requestCode) {
		case 333:
			StudentResum();
			break;
		case 363:
			StudentResum();
			break;
		default:
			break;
		}
	}



}
