/*
 * Shows a detailed resume screen. onCreate loads the layout, reads the saved token from the
 * "saveInfo" preferences, opens a progress dialog, and calls initView before StudentResum, so
 * every view field is bound before the network reply can touch it. StudentResum posts a signed
 * request through InterfaceViaVolleys. Its success listener copies the JSON result into mapdate,
 * collects tag names into arrayList and work and education entries into listmap2 and listmap3,
 * then fills the views and loads the avatar. Both listeners close the dialog opened in onCreate.
 */
package com.altavio.zhiyou;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SpringProgressView;
import com.altavio.zhiyou.util.ContextUtil;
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

public class StudentdDetailedMessage extends BaseActivity {
	/**
	 * Work history rows, one map per entry of the reply's work array; cleared before each request.
	 */
	private List<Map<String, String>> listmap2 = new ArrayList<Map<String, String>>();
	/**
	 * Education rows, one map per entry of the reply's edu array; cleared before each request.
	 */
	private List<Map<String, String>> listmap3 = new ArrayList<Map<String, String>>();
	private TextView toutou_title;
	private CircleImageview fg_hr_detail_head;
	private TextView fg_hr_detail_name;
	private TextView fg_hr_detail_personal_email;
	private TextView fg_hr_detail_detail_percent;
	private TextView fg_hr_detail_personal_contact;
	private TextView fg_hr_detail_personal_profile;
	private TextView fg_hr_detail_age;
	private TextView fg_hr_detail_school_name;
	private TextView fg_hr_detail_edu;
	/**
	 * Flat key/value copy of the reply's result object. It is never cleared, so a later reply
	 * overwrites keys but keeps any left by an earlier one.
	 */
	private Map<String, String> mapdate = new HashMap<String, String>();
	/**
	 * Scratch map reassigned for each work or edu entry; listmap2 and listmap3 keep every instance
	 * it pointed to.
	 */
	private HashMap<String, String> mapdate1;

	private TextView fg_hr_detail_constellation;// 星座
	private SpringProgressView spring_progress_view;
	private SharedPreferences share;
	private String md5;
	private ContextUtil contextUtil;
	/**
	 * Every tag name of the reply, in reply order.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_hr_talent_preview_second);
		share = getSharedPreferences("saveInfo", 0);
		contextUtil = new ContextUtil(this);
		contextUtil.showProcessDialog(false);

		initView();
		StudentResum();
	}

	/**
	 * Click handler bound from the layout; closes the screen.
	 */
	public void redback(View v) {
		this.finish();
	}

	// 初始化controls
	private void initView() {
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		fg_hr_detail_head = (CircleImageview) findViewById(R.id.fg_hr_detail_head);
		fg_hr_detail_age = (TextView) findViewById(R.id.fg_hr_detail_age);
		fg_hr_detail_edu = (TextView) findViewById(R.id.fg_hr_detail_edu);
		fg_hr_detail_name = (TextView) findViewById(R.id.fg_hr_detail_name);
		fg_hr_detail_school_name = (TextView) findViewById(R.id.fg_hr_detail_school_name);
		fg_hr_detail_constellation = (TextView) findViewById(R.id.fg_hr_detail_constellation);
		fg_hr_detail_personal_email = (TextView) findViewById(R.id.fg_hr_detail_personal_email);
		fg_hr_detail_detail_percent = (TextView) findViewById(R.id.fg_hr_detail_detail_percent);
		fg_hr_detail_personal_contact = (TextView) findViewById(R.id.fg_hr_detail_personal_contact);
		fg_hr_detail_personal_profile = (TextView) findViewById(R.id.fg_hr_detail_personal_profile);
		spring_progress_view = (SpringProgressView) findViewById(R.id.spring_progress_view);
		// Sets a scale of 100, so a resume_integrity of 85 fills 85 of 100.
		spring_progress_view.setMaxCount(100.f);
		toutou_title.setText("详细简历");
	}

	// 请求简历详情并显示
	public void StudentResum() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_resume_detail");
			obj.put("user_id", "");
			obj.put("token", share.getString("tokenId", ""));
			// The sign is the MD5 of the exact request JSON text followed by a fixed suffix. The
			// same obj text is sent as request, so the two must come from this one object.
			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Clears the row collections before sending, so a repeated call does not append to the
		// previous reply's rows; mapdate is not cleared here.
		arrayList.clear();
		listmap2.clear();
		listmap3.clear();
		map.put("request", obj.toString());
		map.put("sign", md5);

		InterfaceViaVolleys studentResum = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("!===response" + response.length());
						// Dismissed first, so the dialog closes even when parsing below fails.
						contextUtil.dismissProcessDialog();
						try {
							// Any missing key read with getString or getJSONObject throws
							// JSONException, which ends parsing at that point. Keys already put
							// stay in mapdate. school_name and major_name use optString, so their
							// absence does not stop parsing.
							JSONObject json = new JSONObject(response);
							JSONObject result = json.getJSONObject("result");
							mapdate.put("contact",
									result.getString("username"));
							mapdate.put("resume_integrity",
									result.getString("resume_integrity"));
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
							mapdate.put("email", result.getString("email"));
							mapdate.put("school_name",
									result.optString("school_name"));
							mapdate.put("major_name",
									result.optString("major_name"));
							mapdate.put("declaration",
									result.getString("declaration"));
							mapdate.put("job_status",
									result.getString("job_status"));
							mapdate.put("city_name",
									result.getString("city_name"));
							JSONObject education_level = result
									.getJSONObject("education_level");
							if (education_level != null) {
								mapdate.put("edu_name",
										education_level.getString("edu_name"));
								mapdate.put("edu_id",
										education_level.getString("edu_id"));
							}
							mapdate.put("job_type_name",
									result.getString("job_type_name"));
							JSONArray tag = result.getJSONArray("tag");
							for (int i = 0; i < tag.length(); i++) {
								JSONObject tag_s = tag.getJSONObject(i);
								// tag_id and tag_name are overwritten on each pass, so mapdate
								// keeps only the last tag, while arrayList keeps all of them.
								mapdate.put("tag_id", tag_s.optString("tag_id"));
								mapdate.put("tag_name",
										tag_s.optString("tag_name"));
								arrayList.add(tag_s.optString("tag_name"));
							}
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
								listmap2.add(mapdate1);
							}
							JSONArray edu = result.getJSONArray("edu");
							for (int e = 0; e < edu.length(); e++) {
								JSONObject edu_s = edu.getJSONObject(e);
								mapdate1 = new HashMap<String, String>();
								mapdate1.put("school_name",
										edu_s.optString("school_name"));
								mapdate1.put("major_name",
										edu_s.optString("major_name"));
								mapdate1.put("start_date",
										edu_s.optString("start_date"));
								mapdate1.put("end_date",
										edu_s.optString("end_date"));
								mapdate1.put("edu", edu_s.optString("edu"));
								mapdate1.put("edu_name",
										edu_s.optString("edu_name"));
								listmap3.add(mapdate1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("!===" + e.toString());
						}
						// Views are filled only if resume_integrity was stored, which happens
						// second in parsing. A reply that fails before that key leaves the screen
						// unfilled.
						if (mapdate.get("resume_integrity") != null) {
							// Expects a decimal integer string; for example "72" sets the bar to
							// 72.
							spring_progress_view.setCurrentCount(Integer.valueOf(
									mapdate.get("resume_integrity").toString()).intValue());
							fg_hr_detail_name.setText(mapdate.get("full_name"));
							fg_hr_detail_constellation.setText(mapdate
									.get("constellation"));
							fg_hr_detail_age
									.setText(mapdate.get("age") + "岁");

							// This view is filled with city_name.
							fg_hr_detail_school_name.setText(mapdate
									.get("city_name"));
							fg_hr_detail_edu
									.setText(mapdate.get("edu_name"));
							// Shown as school and major joined by "  |  ", for example "A  |  B".
							fg_hr_detail_personal_profile.setText(mapdate
									.get("school_name")
									+ "  |  "
									+ mapdate.get("major_name"));
							fg_hr_detail_personal_contact.setText(mapdate
									.get("contact"));
							fg_hr_detail_personal_email.setText(mapdate
									.get("email"));
							fg_hr_detail_detail_percent.setText(mapdate
									.get("resume_integrity"));
							ImageLoader imageLoader = ImageCacheManager
									.getInstance().getImageLoader();
							// The avatar URL is the header path plus avatar_image_id. The touxiang
							// drawable is shown while loading and on error.
							imageLoader
									.get("http://api.example/file/header/"
											+ mapdate.get("avatar_image_id"),
											ImageLoader.getImageListener(
													fg_hr_detail_head,
													R.drawable.touxiang,
													R.drawable.touxiang));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						// Picks the message by connectivity: no mobile connection gives the
						// network hint, anything else gives a generic failure.
						if (!InternetCollectUtil
								.isMobileConnected(StudentdDetailedMessage.this)) {
							Toast.makeText(StudentdDetailedMessage.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentdDetailedMessage.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		studentResum.stringRequest();
	}
}
