/*
 * Lets a student add, edit or delete one education-history entry of a resume and send it to the
 * server. onCreate reads an existing entry from the intent when type is "modify", and
 * initializeViews fills and wires the fields. Picker screens started for result (school 366, major
 * 299, education 356, entrance 397) feed names and ids back through onActivityResult. Start and
 * end dates come from one shared date dialog, with timetype deciding which text view
 * updateDateDisplay writes. Save and delete each build a JSON request, sign it with the MD5 of the
 * JSON text plus a constant, post it through InterfaceViaVolleys and finish with result 333 on
 * success.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.module.Companybean;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育经历页面的activity
 */
public class StudentExperienceActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout gpa_layout, jiangxuejin_layout, keyan_layout,
			bisai_layout, baosong_layout, education_layout, school_layout,
			major_layout;

	/**
	 * Ids returned by the school and major pickers or by the modify intent; school_id must be
	 * non-null and non-empty before the save check lets a request through.
	 */
	private String school_id, major_id;
	private EditText gpaview, keyan_edit, bisai_edit, jiangxuejin_edit;
	private TextView resumeschool_text, resumemajor_text, baosong_edit,
			education_text;
	private Companybean Companybean = new Companybean();
	/**
	 * Filled by download() with one map per major of every returned school; cleared at the start
	 * of each download.
	 */
	private List<Map<String, String>> sublist = new ArrayList<Map<String, String>>();
	private TextView titlinfo, showDate, enddete;
	/**
	 * Intent mode: "modify" preloads an existing entry and shows the delete button, "addedu" makes
	 * save send edu_id "0", and any other value sends edu_ids.
	 */
	private String type;
	private String edu_name;
	/**
	 * Education level id; "2" and "3" are the only levels for which the entrance picker can be
	 * opened.
	 */
	private String edu_id;
	private String prize;
	private String research;
	private String gpa;
	private String scholarship;
	private String entrance;
	private String entrance_name;
	private String school_name;
	private String major_name;
	private String start_time;
	private String end_time;
	/**
	 * Static so that the static submitbrithday can read the token; it is assigned in onCreate, so
	 * that method needs an instance to have been created first.
	 */
	private static SharedPreferences share = null;
	private static String birthday;
	private static String full_name;
	private static String gender;
	private static String major;
	private RelativeLayout delete_layout, save_layouts;
	/**
	 * Server id of the entry being edited, sent as edu_id on save and as id on delete.
	 */
	private String edu_ids;
	private String md5;
	/**
	 * Last timestamp in seconds produced by getTime; static and kept across calls, so an
	 * unparseable date leaves the earlier value in place.
	 */
	static String re_time = null;
	/**
	 * Entrance id sent as "entrance" on save; set from the modify intent or from the 397 picker
	 * result.
	 */
	private String baosongid;
	private String baosongname;
	/**
	 * Handler message codes and dialog ids; SHOW_TIMEPICK (2) and TIME_DIALOG_ID (3) are also
	 * reused as timetype values meaning start date and end date.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Which date view the dialog writes into: 2 for start, 3 for end; it is 0 before any click,
	 * and then updateDateDisplay writes neither view.
	 */
	private int timetype;

	/**
	 * 所选学历的id
	 */
	private String benke;
	/**
	 * 学历选择页面返回的changetype
	 */
	private String changetype;
	/**
	 * 通过intent传递的declaration
	 */
	private String declaration_edit;
	private LinearLayout shareLayout;
	private TextView share_tv, white_view;

	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	/**
	 * 全局的activity变量,用于获取networktoast的本地context环境 activity=this;
	 */
	public static Activity activity;

	/**
	 * The "type" extra must be present, since equals is called on it directly; the entry extras
	 * are read only in modify mode and must be stored before initializeViews, which copies them
	 * into the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=this.getIntent().getStringExtra("type");
		if(type.equals("modify")){
		edu_name=this.getIntent().getStringExtra("edu_name");
		edu_id=this.getIntent().getStringExtra("edu");
		school_name=this.getIntent().getStringExtra("school_name");
		major_name=this.getIntent().getStringExtra("major_name");
		school_id=this.getIntent().getStringExtra("school_id");
		major_id=this.getIntent().getStringExtra("major_id");
		edu_ids=this.getIntent().getStringExtra("edu_id");
		start_time=this.getIntent().getStringExtra("start_time");
		end_time=this.getIntent().getStringExtra("end_time");
		System.out.println("!==="+edu_name+"____"+major_name+"____"+edu_id+end_time+start_time);
		prize=this.getIntent().getStringExtra("prize");
		research=this.getIntent().getStringExtra("research");
		gpa=this.getIntent().getStringExtra("gpa");
		scholarship=this.getIntent().getStringExtra("scholarship");
		entrance=this.getIntent().getStringExtra("entrance");
		entrance_name=this.getIntent().getStringExtra("entrance_name");
		}
		declaration_edit=this.getIntent().getStringExtra("declaration");
		System.out.println("!===declaration_edit"+declaration_edit);
		
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume_edit_education_experience);
		//控件初始化
		initializeViews();
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		titlinfo = (TextView) findViewById(R.id.toutou_title);
		titlinfo.setText("教育经历");
		// 获取当前日期，放入缺省对话框
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// Reads today's date again and calls updateDateDisplay; with timetype still 0 this only
		// passes the current start text to getTime.
		setDateTime();
		//赋值当前activity为全局变量
		activity=this;
		
	}

	@Override
	protected void onDestroy() {
		// Cleared only if the static still points to this instance, so a newer instance that has
		// already replaced it keeps its reference.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initializeViews() {
		//删除按钮   保存按钮的布局
		delete_layout = (RelativeLayout) findViewById(R.id.delete_layout);		
		save_layouts=(RelativeLayout) findViewById(R.id.save_layouts);		
		//成绩editext
		gpaview = (EditText) findViewById(R.id.gpa_view);
		//开始时间
		showDate = (TextView) findViewById(R.id.starttime_editex);
		//结束时间
		enddete = (TextView) findViewById(R.id.endtime_editex);

		//奖学金 科研 比赛 editext
		jiangxuejin_edit = (EditText) findViewById(R.id.jiangxuejin_edit);
		keyan_edit = (EditText) findViewById(R.id.keyan_edit);
		bisai_edit = (EditText) findViewById(R.id.bisai_edit);
		
		//各项的布局
		gpa_layout = (LinearLayout) findViewById(R.id.gpa_layout);
		jiangxuejin_layout = (LinearLayout) findViewById(R.id.jiangxuejin_layout);
		keyan_layout = (LinearLayout) findViewById(R.id.keyan_layout);
		bisai_layout = (LinearLayout) findViewById(R.id.bisai_layout);
		baosong_layout = (LinearLayout) findViewById(R.id.baosong_layout);
		education_layout = (LinearLayout) findViewById(R.id.education_layout);
		school_layout = (LinearLayout) findViewById(R.id.school_layout);
		
		major_layout = (LinearLayout) findViewById(R.id.major_layout);
		
		//保送
		baosong_edit = (TextView) findViewById(R.id.baosong_edit);
		//教育水平
		education_text = (TextView) findViewById(R.id.education_text);	
		//专业
		resumemajor_text = (TextView) findViewById(R.id.resumemajor_text);		
		//学校
		resumeschool_text = (TextView) findViewById(R.id.resumeschool_text);		
		//白线
		white_view=(TextView) findViewById(R.id.white_lines);
		share_tv=(TextView) findViewById(R.id.share_tv);
		share_tv.setText("保存");
		// In modify mode the entrance name is shown only for levels "2" and "3", otherwise the
		// fixed "无报送" text; the delete button becomes visible.
		if(type.equals("modify")){
			gpaview.setText(gpa);
			keyan_edit.setText(research);
			bisai_edit.setText(prize);
			jiangxuejin_edit.setText(scholarship);
			resumemajor_text.setText(major_name);
			resumeschool_text.setText(school_name);
			showDate.setText(start_time);
			enddete.setText(end_time);
			education_text.setText(edu_name);
			baosong_edit.setText("2".equals(edu_id) || "3".equals(edu_id) ? entrance_name : "无报送");
			baosongid=entrance;
			delete_layout.setVisibility(View.VISIBLE);
		}
		
		share_tv.setOnClickListener(this);
		baosong_layout.setOnClickListener(this);
		school_layout.setOnClickListener(this);
		major_layout.setOnClickListener(this);
		education_layout.setOnClickListener(this);
		delete_layout.setOnClickListener(this);
		save_layouts.setOnClickListener(this);
		//时间的点击监听器  开始时间  结束时间均为dateTimePick
		showDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//显示 开始时间的 取值空间
				Message msg = new Message();
				// timetype is set before the message is sent so that the date listener later knows
				// to write the start view.
				timetype = SHOW_TIMEPICK;
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);

			}
		});
		enddete.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//显示 结束时间的 取值空间
				timetype = TIME_DIALOG_ID;
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);

			}
		});

	}

	/**
	 * 设置日期和时间
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
		
		
	}
	
	/**
	 * Created during field initialisation on the activity thread, so messages are handled there;
	 * both date clicks send SHOW_DATAPICK, which opens DATE_DIALOG_ID.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};
	/**
	 * 时间选择监听器
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date in mYear, mMonth and mDay, then rewrites whichever view timetype
		// selects.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}

	};
	/**
	 * 修改日历的 formate格式
	 */
	private void updateDateDisplay() {
		// Example: mYear 2021, mMonth 2, mDay 5 gives "2021-03-05"; months and days below 10 get a
		// leading zero.
		if (timetype == 2)
			showDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("-").append(mDay<10?"0"+mDay:mDay));
		else if (timetype == 3)
			enddete.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("-").append(mDay<10?"0"+mDay:mDay));
		//将开始日期的string类型传给 getTime方法 转为时间戳
		String date = showDate.getText().toString();
		getTime(date.toString());
	}
	/**
	 * 时间戳的转码
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime(String cc_time) {
		// Treats cc_time as seconds since the epoch, multiplies by 1000 for Date and formats it as
		// year-month in the default time zone; a non-numeric string makes Long.valueOf throw
		// NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		System.out.println("!===getStrTime(re_time);"+re_StrTime);
		return re_StrTime;

	}
	/**
	 * 日期的转码
	 * @param user_time
	 * @return
	 */
	public static String getTime(String user_time) {
		System.out.println("!=====usertime"+user_time.toString());
		// With pattern "yyyy-MM", parse(String) reads only the leading part, so "2021-03-05"
		// becomes midnight on 2021-03-01 in the default time zone, stored as seconds in re_time;
		// empty or unparseable text prints the exception and returns the previous re_time, which
		// is null before any success.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l / 1000L);
			// Converts the seconds back to text only for the log output; its return value is
			// discarded.
			getStrTime(re_time);
			System.out.println("!========"+re_time);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;

	}
	/**
	 * 提交生日的时间戳
	 * @param re_time2
	 */
	private static void submitbrithday(final String re_time2) {
		// Sends student_modify_info with the static full_name, gender, major and the given
		// birthday; the signature covers the exact JSON text, so every field must be put before
		// toString is called.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "student_modify_info");
			obj.put("type", "1");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page", "student_modify_info");
			obj.put("full_name",full_name);
			obj.put("gender", gender);
			obj.put("education_level", major);
			obj.put("birthday", re_time2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The signature is the MD5 of the JSON text followed by a fixed constant; the server
		// receives both the text and this hash.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						System.out.println("!===" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Uses the static activity as the context because this method is static
						// and has no instance of its own.
						if (!InternetCollectUtil
								.isMobileConnected(activity)) {
							Toast.makeText(activity,
									"网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(activity, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();

	}
	/**
	 * 日历 dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID builds a dialog, and other ids return null; the activity caches the
		// dialog after the first showDialog call.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}
	/**
	 * 日历 显示前更新为当前选择的日期
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Called on every showDialog, so the cached date dialog reopens at the last chosen mYear,
		// mMonth and mDay rather than at its creation date.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}
	/**
	 * 返回按钮的监听事件
	 * @param v
	 */
	public void redback(View v) {
		finish();
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//保存按钮
		case R.id.share_tv:
			// Saving needs the education, both dates, major and entrance text to be non-empty,
			// plus a school_id; gpa, scholarship, research and prize may stay blank.
			if(education_text.getText().equals("")||showDate.getText().equals("")||enddete.getText().equals("")||resumemajor_text.getText().equals("")||baosong_edit.getText().equals("")||school_id==null||school_id.equals("")){
				Toast.makeText(this, "请您认真填写，所有内容填写完毕。才可提交", Toast.LENGTH_SHORT).show();
			}else{
				save_studentmessage();
			}
			
			break;
		// Each picker uses its own request code, matched in onActivityResult: 366 school, 299
		// major, 356 education, 397 entrance.
		case R.id.school_layout:
			startActivityForResult(
					new Intent(StudentExperienceActivity.this,
							MatchingActivity.class).putExtra("type", "experience"), 366);
			break;
		case R.id.major_layout:
			Intent intent2 = new Intent(StudentExperienceActivity.this,
					ProfessionActivity.class);
			startActivityForResult(intent2, 299);
			break;
		case R.id.education_layout:
			startActivityForResult(
					new Intent(StudentExperienceActivity.this,
							UserNameActivity.class).putExtra("type", "6"),356);
			break;
		case R.id.baosong_layout:
			// The test reduces to edu_id being "2" or "3", and the entrance picker then receives
			// it as edutype; any other non-empty id takes the next branch and shows the
			// no-entrance toast, and a null or empty id asks for a level first.
			if (!"".equals(edu_id) && "2".equals(edu_id)
					|| "3".equals(edu_id)) {
				startActivityForResult(new Intent(
						StudentExperienceActivity.this,
						UserNameActivity.class).putExtra(
						"type", "7").putExtra("edutype", edu_id),
						397);
			}else if(edu_id != null && !"".equals(edu_id) && (!"2".equals(edu_id) || !"3".equals(edu_id))){
				Toast.makeText(getApplicationContext(), "其他学历无保送", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "请选择学历，再选", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_layout:
			delete();
			break;

		default:
			break;
		}
	}
	/**
	 * 删除按钮
	 */
	private void delete() {
		// Removes the entry with server id edu_ids and type "edu"; on DELETE_SUCCESS it returns
		// result 333 to the caller and closes, while any other result or unreadable JSON shows a
		// failure toast and keeps the page open.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj2 = new JSONObject();
		try {
			obj2.put("page", "delete_experienced");
			obj2.put("id", edu_ids);
			obj2.put("token", share.getString("tokenId", ""));
			obj2.put("type", "edu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj2.toString() + "YOUR_SIGN_SALT";
		md5 = Md5.MD5(testmd5);
		map.put("request", obj2.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					private String result;
					private JSONObject jsonObject;

					@Override
					public void onResponse(String response) {
						System.out.println("!===response" + response);
						try {
							jsonObject = new JSONObject(response);
							result = jsonObject.getString("result");
							switch (result) {
							case "DELETE_SUCCESS":
								setResult(333);
								Toast.makeText(getApplicationContext(),
										"删除成功！", Toast.LENGTH_SHORT).show();
								finish();
								break;

							default:
								Toast.makeText(getApplicationContext(),
										"删除失败", Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A Volley error shows the network message when no mobile connection is
						// reported, and a generic request-failure message otherwise.
						if (!InternetCollectUtil
								.isMobileConnected(StudentExperienceActivity.this)) {
							Toast.makeText(StudentExperienceActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(StudentExperienceActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}
	/**
	 * 保存教育经历
	 */
	private void save_studentmessage() {
		// "addedu" sends edu_id "0" and other modes send the stored edu_ids; start_date and
		// end_date carry the displayed date text as it is shown.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj2;
		try {
			obj2 = new JSONObject();
			System.out.println("!===declaration_edit"+declaration_edit);
			
			obj2.put("page", "update_edu_experienced");
			obj2.put("token", share.getString("tokenId", ""));
			if(type.toString().equals("addedu")){
				obj2.put("edu_id", "0");
			}else{
				obj2.put("edu_id", edu_ids);
			}
			
			obj2.put("school_id", school_id);
			obj2.put("major_id", major_id);
			obj2.put("start_date", showDate.getText());
			obj2.put("end_date", enddete.getText());
			obj2.put("edu", edu_id);
			obj2.put("entrance", baosongid);
			obj2.put("gpa", gpaview.getText().toString());
			obj2.put("scholarship", jiangxuejin_edit.getText().toString());
			obj2.put("research", keyan_edit.getText().toString());
			obj2.put("prize", bisai_edit.getText().toString());
			String testmd5 = obj2.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
			map.put("request", obj2.toString());
			map.put("sign", md5);

			new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
					new Response.Listener<String>() {

						private String result;
						private JSONObject jsonObject;

						@Override
						public void onResponse(String response) {
							System.out.println("!===response" + response);
							
							try {
								jsonObject = new JSONObject(response);
								result = jsonObject.getString("result");
								// Only UPDATE_EDU_EXPREIENCED_OK returns 333 and closes the page;
								// a sensitive-word result keeps it open with its own toast, and
								// anything else shows a save failure.
								switch (result) {
								case "UPDATE_EDU_EXPREIENCED_OK":
									
									setResult(333);
									finish();
									break;
								case "DATA_INVOLVING_SENSITIVE_WORDS":
									Toast.makeText(getApplicationContext(), "内容涉及敏感词汇", Toast.LENGTH_SHORT).show();
									break;
								default:
									Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
									
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (!InternetCollectUtil
									.isMobileConnected(StudentExperienceActivity.this)) {
								Toast.makeText(StudentExperienceActivity.this,
										"网络连接失败，请检查网络", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(StudentExperienceActivity.this, "请求失败",
										Toast.LENGTH_LONG).show();
							}
						}
					}).stringRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * startactivityforresult的回调函数方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any result that carries non-null data updates the matching
		// field, replacing the current choice.
		switch (requestCode) {
		/**
		 * 学校
		 */
		case 366:
			if (data != null) {
				resumeschool_text.setText(data.getStringExtra("school_name")
						.toString());
				System.out.println("!===============" + data.getStringExtra("school_id").toString());
				school_id = data.getStringExtra("school_id");

			}
			break;
			/**
			 * 专业
			 */
		case 299:
			if (data != null) {
				resumemajor_text.setText(data.getStringExtra("major_name"));
				major_id=data.getStringExtra("major_id");

			}
			break;	
			/**
			 * 学位
			 */
		case 356:
			if (data != null) {
				changetype=data.getStringExtra("changetype");
				edu_name = data.getStringExtra("education_name");
				education_text.setText(edu_name);
				edu_id=data.getStringExtra("edu_id");
				System.out.println("!==="+edu_id);
				// Choosing a level clears the entrance text for "2" and "3", so the save check's
				// empty-text test applies until an entrance is picked; other levels get the fixed
				// no-entrance text.
				benke=edu_id;
				if(edu_id.equals("2")||edu_id.equals("3")){
					baosong_edit.setText("");
				}else{
					baosong_edit.setText("无报送");
				}
			}
			break;
			
			/**
			 * 报送
			 */
		case 397:
			if (data != null) {
				// The entrance picker returns its id and name under the same keys as the education
				// picker.
				baosongid=data.getStringExtra("edu_id");
				baosongname=data.getStringExtra("education_name");
				baosong_edit.setText(baosongname);

			}
			break;
		
		default:
			break;
		}

	}
	/**
	 * 下载学校 和专业的网络请求
	 */
	private void download() {
		// Searches schools by school_name and collects every major of every returned school into
		// sublist, each major map storing its name under the key "school_name"; a parse error is
		// printed and leaves sublist with whatever was added before it.
		sublist.clear();
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_school");
			obj.put("key_word", school_name);
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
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
						try {
							JSONObject jsonObject = new JSONObject(response);
							jsonObject.getString("result");
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object1 = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("school_id",
										object1.getString("school_id"));
								map.put("school_name",
										object1.getString("school_name"));
								JSONArray school_professional = object1
										.getJSONArray("school_professional");
								List<Map<String, String>> String = new ArrayList<Map<String, String>>();
								for (int j = 0; j < school_professional.length(); j++) {

									Map<String, String> map2 = new HashMap<String, String>();
									JSONObject jsonObject4 = school_professional
											.getJSONObject(j);
									map2.put("major_id",
											jsonObject4.getString("major_id"));
									map2.put("school_name",
											jsonObject4.getString("major_name"));
									String.add(map2);
									sublist.add(map2);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (!InternetCollectUtil
								.isMobileConnected(StudentExperienceActivity.this)) {
							Toast.makeText(StudentExperienceActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(StudentExperienceActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).stringRequest();
	}
}
