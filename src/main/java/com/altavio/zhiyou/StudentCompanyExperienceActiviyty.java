/*
 * Adds or edits one internship entry in the user's resume: company, job title, department,
 * achievement and start and end dates. The launching intent decides the mode: "modify" preloads
 * every field from extras and shows the delete row, while any other type starts empty with work_id
 * "0". Company, job and department are picked in StudentModifyCompany and come back through
 * onActivityResult. Date fields go through dateandtimeHandler to a DatePickerDialog whose listener
 * writes into whichever field timetype names. Save and delete each post a signed JSON request
 * through InterfaceViaVolleys, and on success set result 333 and finish.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the save text, the three picker rows and the
 * delete row, all dispatched by view id in onClick.
 */
public class StudentCompanyExperienceActiviyty extends BaseActivity implements
		OnClickListener {
	private String company_name;
	private String job_name;
	private String bumen_name;
	private String achievement;
	private String department;
	private String end_date;
	/**
	 * Holds the intent's "type" extra; only the exact string "modify" selects edit mode.
	 */
	private String type;
	private static String birthday;

	private LinearLayout school_layout;
	private LinearLayout major_layout;
	private LinearLayout person_bumencompany_layout;
	private TextView share_tv;
	/**
	 * The SHOW_ codes are handler message codes, and the _ID codes are the dialog ids that
	 * showDialog receives for them.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private TextView showDate;

	private TextView enddete;

	private Button subit_save;
	private Button subit_delete;

	private EditText yeji_edit_company;

	private RelativeLayout delete_layout;
	private RelativeLayout save_layout;

	private TextView person_bumencompany;

	private TextView white_line;

	private static String full_name;
	private static String gender;
	private static String major;
	/**
	 * Assigned in onCreate and read for "tokenId" by both requests, so it must be set before any
	 * save or delete click.
	 */
	private static SharedPreferences share = null;

	private String typedate;
	private TextView resumeschool_text;
	private TextView resumemajor_text;
	private TextView titlinfo;

	private String md5;
	private String major_id;
	private String school_id;
	private Companybean Companybean = new Companybean();
	private List<Map<String, String>> sublist = new ArrayList<Map<String, String>>();
	/**
	 * The company name that save sends: empty for a new entry, the existing name in modify mode,
	 * and replaced by each request-390 result.
	 */
	private String typenames = "";
	private ArrayList<String> TAGArrayList;
	private String declaration_edit;
	/**
	 * Sent as work_id by both requests; it is "0" whenever the entry was not opened in modify
	 * mode.
	 */
	private String work_id;

	private int mDay;

	private int mHour;

	private int mMinute;
	private int mMonth;
	private int mYear;
	/**
	 * Set to 2 by the start-date field and 3 by the end-date field before the picker opens;
	 * updateDateDisplay writes only to the matching field, and any other value writes nowhere.
	 */
	private int timetype;
	private String typename;
	private String start_date;
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls equals on the extra, so the launching intent must supply "type".
		type = this.getIntent().getStringExtra("type");
		if (type.equals("modify")) {
			company_name = this.getIntent().getStringExtra("company_name");
			job_name = this.getIntent().getStringExtra("job_name");
			start_date = this.getIntent().getStringExtra("start_date");
			end_date = this.getIntent().getStringExtra("end_date");
			work_id = this.getIntent().getStringExtra("work_id");
			achievement = this.getIntent().getStringExtra("achievement");
			department = this.getIntent().getStringExtra("department");
			// Seeds the values that save sends, so an edited entry keeps its company and
			// department if the user never reopens those pickers.
			typenames = company_name;
			bumen_name = department;
		} else {
			work_id = "0";
		}
		TAGArrayList = this.getIntent().getStringArrayListExtra("forresult");
		declaration_edit = this.getIntent().getStringExtra("declaration");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume_edit_work_experience);
		// Must run after type is read, since initializeViews branches on it.
		initializeViews();
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		titlinfo = (TextView) findViewById(R.id.toutou_title);
		titlinfo.setText("实习经历");
		// 获取当前日期
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// 获取当前时间
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// 更新时间
		setDateTime();

		// Achievement and department are filled only here; the other labels were already set in
		// initializeViews.
		if ("modify".equals(type)) {
			resumeschool_text.setText(company_name);
			resumemajor_text.setText(job_name);
			yeji_edit_company.setText(achievement);
			person_bumencompany.setText(department);
		}
	}

	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED and sees no
	 * change.
	 */
	public void redback(View v) {
		finish();
	}

	/**
	 * Binds the views and click handlers, and in modify mode fills both date fields and reveals
	 * the delete row.
	 */
	private void initializeViews() {
		save_layout = (RelativeLayout) findViewById(R.id.save_layout);
		delete_layout = (RelativeLayout) findViewById(R.id.delete_layouts);
		white_line = (TextView) findViewById(R.id.white_line);
		person_bumencompany = (TextView) findViewById(R.id.person_bumencompany);
		share_tv = (TextView) findViewById(R.id.share_tv);
		showDate = (TextView) findViewById(R.id.start_edittime);
		enddete = (TextView) findViewById(R.id.end_edittime);
		yeji_edit_company = (EditText) findViewById(R.id.yeji_edit_company);

		school_layout = (LinearLayout) findViewById(R.id.internship_company_layout);// 实习公司
		major_layout = (LinearLayout) findViewById(R.id.person_company_layout);
		resumeschool_text = (TextView) findViewById(R.id.internship_company);// 实习公司名称
		resumemajor_text = (TextView) findViewById(R.id.person_company); // 职位名称
		person_bumencompany_layout = (LinearLayout) findViewById(R.id.person_bumencompany_layout);// 所在部门
		share_tv.setText("保存");
		share_tv.setOnClickListener(this);
		school_layout.setOnClickListener(this);
		major_layout.setOnClickListener(this);
		save_layout.setOnClickListener(this);
		delete_layout.setOnClickListener(this);
		person_bumencompany_layout.setOnClickListener(this);
		if (type.equals("modify")) {
			showDate.setText(start_date);
			enddete.setText(end_date);
			resumeschool_text.setText(company_name);
			resumemajor_text.setText(job_name);
			delete_layout.setVisibility(View.VISIBLE);
		}
		// 实习开始时间
		showDate.setOnClickListener(new OnClickListener() {

			// Hides the soft keyboard before the picker appears, then sets timetype to 2 so the
			// chosen date lands in the start field.
			public void onClick(View paramAnonymousView) {
				InputMethodManager imm = (InputMethodManager) StudentCompanyExperienceActiviyty.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(),
						0);
				android.os.Message msg = new android.os.Message();
				timetype = 2;
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);

			}
		});
		// 实习结束时间
		enddete.setOnClickListener(new OnClickListener() {
			// Same as the start field, but timetype 3 routes the chosen date to the end field.
			public void onClick(View paramAnonymousView) {
				InputMethodManager imm = (InputMethodManager) StudentCompanyExperienceActiviyty.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(),
						0);
				timetype = 3;
				android.os.Message msg = new android.os.Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Loads today's year, month and day into the fields that onCreateDialog and onPrepareDialog
	 * use to open the picker.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}

	/**
	 * Formats the date as year-month-day with two-digit month and day. For example, Calendar month
	 * index 2 and day 5 give "03" and "05", because the month is shifted by one and padded.
	 */
	private void updateDateDisplay() {
		if (timetype == 2) {
			this.showDate.setText(new StringBuilder().append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		} else if (timetype == 3) {
			this.enddete.setText(new StringBuilder().append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		}
		// Whichever field changed, getTime always parses the start field's text, which updates the
		// static re_time.
		String date = showDate.getText().toString();
		getTime(date.toString());
	}

	/**
	 * 设置日期 利用StringBuilder显示
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * Keeps the last seconds value that getTime parsed successfully; a failed parse leaves the
	 * previous value in place.
	 */
	static String re_time = null;

	/** 将时间戳(秒)转为字符串 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		System.out.println("!===getStrTime(re_time);" + re_StrTime);
		return re_StrTime;
	}

	// 日期转成时间戳
	public static String getTime(String user_time) {
		System.out.println("!=====usertime" + user_time.toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l / 1000L);
			getStrTime(re_time);// 将时间戳转回字符串
			System.out.println("!========" + re_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 处理日期和时间控件的Handler
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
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

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Saving requires the start date, end date, job and company labels to be non-empty;
		// department and achievement may stay blank.
		case R.id.share_tv:
			if (!showDate.getText().toString().equals("")
					&& !enddete.getText().toString().equals("")
					&& !resumemajor_text.getText().toString().equals("")
					&& !resumeschool_text.getText().toString().equals("")) {
				save_studentmessage();
			} else {
				Toast.makeText(this, "请您认真填写，所有内容填写完毕。才可提交。", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.internship_company_layout:
			// Request code 390 is the company; the current name is passed as "context". Codes 391
			// and 392 below are the job and the department, and onActivityResult matches on these
			// same numbers.
			startActivityForResult(
					new Intent(this, StudentModifyCompany.class).putExtra(
							"type", "internship").putExtra("context",
							company_name), 390);
			break;
		case R.id.person_company_layout:
			Intent intent = new Intent(this, StudentModifyCompany.class)
					.putExtra("context", job_name);
			intent.putExtra("type", "person");
			startActivityForResult(intent, 391);
			break;
		case R.id.person_bumencompany_layout:
			Intent intent2 = new Intent(this, StudentModifyCompany.class)
					.putExtra("context", department);
			intent2.putExtra("type", "bumen");
			startActivityForResult(intent2, 392);
			break;
		case R.id.delete_layouts:
			delete();
			break;
		}

	}

	// 删除工作经验
	private void delete() {
		// Deletes the entry identified by work_id; the request carries no fields other than page,
		// token and work_id.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "delete_work_cv");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("work_id", work_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of the exact JSON text plus a fixed suffix, so the same
		// obj.toString() must be used for both the hash and the "request" value.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		md5 = Md5.MD5(testmd5);
		map.put("request", obj.toString());
		map.put("sign", md5);
		System.out.println("!====map" + map.toString());
		new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!===response" + response);
						try {
							JSONObject obj = new JSONObject(response);
							String result = obj.getString("result");
							// Only "DELETE_SUCCESS" returns 333 and closes the screen; any other
							// result, or a reply without "result", shows a failure toast and
							// stays.
							switch (result) {
							case "DELETE_SUCCESS":

								setResult(333);
								Toast.makeText(getApplicationContext(), "删除成功！",
										Toast.LENGTH_SHORT).show();
								finish();
								break;
							default:
								Toast.makeText(getApplicationContext(), "删除失败",
										Toast.LENGTH_SHORT).show();
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the network message when InternetCollectUtil.isMobileConnected
						// returns false; otherwise shows a generic request failure.
						if (!InternetCollectUtil
								.isMobileConnected(StudentCompanyExperienceActiviyty.this)) {
							Toast.makeText(
									StudentCompanyExperienceActiviyty.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(
									StudentCompanyExperienceActiviyty.this,
									"请求失败", Toast.LENGTH_LONG).show();
					}

				}).stringRequest();
	}

	// 保存实习经历
	private void save_studentmessage() {
		// Company, job and department come from the stored fields set by the pickers, not from the
		// label texts, while both dates are read directly from their TextViews.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject();
			obj.put("page", "update_work_experienced");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("company_name", typenames);
			obj.put("job_name", job_name);
			obj.put("start_date", showDate.getText().toString());
			obj.put("end_date", enddete.getText().toString());
			obj.put("work_id", work_id);
			obj.put("achievement", yeji_edit_company.getText());
			obj.put("department", bumen_name);
			String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
			map.put("request", obj.toString());
			map.put("sign", md5);
			System.out.println("!===map" + map.toString());
			new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println("!====response" + response);
							try {
								JSONObject obj = new JSONObject(response);
								String result = obj.getString("result");
								switch (result) {
								// "UPDATE_WORK_EXPREIENCED_OK" must match the server's spelling
								// exactly. The sensitive-words result keeps the screen open so the
								// user can edit, and any other result shows "保存失败".
								case "UPDATE_WORK_EXPREIENCED_OK":
									setResult(333);
									finish();
									break;
								case "DATA_INVOLVING_SENSITIVE_WORDS":
									Toast.makeText(getApplicationContext(),
											"内容涉及敏感词汇", Toast.LENGTH_SHORT)
											.show();
									break;
								default:
									Toast.makeText(getApplicationContext(), "保存失败",
											Toast.LENGTH_SHORT).show();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (!InternetCollectUtil
									.isMobileConnected(StudentCompanyExperienceActiviyty.this)) {
								Toast.makeText(
										StudentCompanyExperienceActiviyty.this,
										"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
							} else
								Toast.makeText(
										StudentCompanyExperienceActiviyty.this,
										"请求失败", Toast.LENGTH_LONG).show();
						}

					}).stringRequest();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 390:
			if (data != null) {
				System.out.println("!==============" + data.getStringExtra("data"));
				typenames = data.getStringExtra("data");
				resumeschool_text.setText(typenames);
			}

			break;
		case 391:// 职位名称
			if (data != null) {
				System.out.println("!==============2 " + data.getStringExtra("data"));
				job_name = data.getStringExtra("data");
				resumemajor_text.setText(data.getStringExtra("data"));
				break;
			}
			break;
		case 392:// 所在部门
			if (data != null) {
				System.out.println("!==============2 " + data.getStringExtra("data"));
				bumen_name = data.getStringExtra("data");
				person_bumencompany.setText(data.getStringExtra("data"));
				break;
			}
			break;
		}
	}

}
