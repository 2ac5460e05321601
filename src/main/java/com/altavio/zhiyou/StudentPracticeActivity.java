/*
 * Lets the user add, edit or delete one social-practice entry (organization, role, start date and
 * end date) and sends each change to the server as an MD5-signed JSON request. onCreate reads the
 * mode and the entry's values from the launching Intent. initView then wires the views and, in
 * "modify" mode, fills them in and shows the delete button. Both date fields share one
 * DatePickerDialog: a click records which field is active in timetype and posts a message to
 * dateandtimeHandler, which opens the dialog, and the picked date comes back through
 * mDateSetListener into updateDateDisplay. A successful save or delete sets result code 333 and
 * finishes.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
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

public class StudentPracticeActivity extends Activity implements View.OnClickListener {

// 标识点击修改时间条目时值为“modify”

	public static Activity activity;
	/**
	 * Holds the last value computed by getTime. It is static, so every instance shares it, and it
	 * keeps its previous value when a parse fails.
	 */
	static String re_time = null;
	private LinearLayout education_layout, major_layout, bisai_layout,jiangxuejin_layout, school_layout, baosong_layout, keyan_layout,
			gpa_layout;
	private EditText end_time, start_time, role_view, organization_view;
	private String endstart, declaration_edit;
	private TextView education_text, resumeschool_text, resumemajor_text,
			toutou_title, share_tv, enddete, white_view;
	/**
	 * mYear, mMonth and mDay hold the date the picker opens at and returns. mMonth is zero-based
	 * as in Calendar, so the display adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView showDate;
	private LinearLayout sharelayout,shareLayout;
	private TextView titlinfo;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	private int mHour;
	private int mMinute;



	private RelativeLayout delete_layout, save_layouts;
	private String type;


	private String md5;
	/**
	 * Chooses which date field the picker writes to: 2 is the start field and 3 is the end field.
	 * Any other value, such as 0 before the first click, updates neither.
	 */
	private int timetype;
	private static String major;
	private static String gender;
	private static String birthday;
	private static SharedPreferences share = null;
	private static String full_name;
	private List<Map<String, String>> sublist = new ArrayList<Map<String, String>>();
	private String major_name;
	private String school_name;
	private String edu_name;
	private String major_id;
	private String school_id;
	private String edu_id;
	private String activity_id = "";
	private String role;
	private String startdate;

	private String practicename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏

		setContentView(R.layout.activity_studentpractice);

		// "modify" fills the form from the Intent, and "addpractitce" makes save send activity_id
		// "0". Any other value still sends the Intent's activity_id.
		type = getIntent().getStringExtra("type");

		activity_id = getIntent().getStringExtra("activity_id");

		if ("modify".equals(type)) {


			practicename = getIntent().getStringExtra("practicename");
			role = this.getIntent().getStringExtra("role");
			// Re-reads the same extra already read above.
			activity_id = getIntent().getStringExtra("activity_id");

			startdate = getIntent().getStringExtra("start_date");
			endstart = getIntent().getStringExtra("end_date");

		}

		initView();
	}

	private void initView() {

		share = this.getSharedPreferences("saveInfo", MODE_PRIVATE);
		sharelayout = (LinearLayout) findViewById(R.id.share);
		share_tv = (TextView) findViewById(R.id.share_tv);
		toutou_title = (TextView)findViewById(R.id.toutou_title);


		role_view = (EditText)findViewById(R.id.role_view);
		organization_view = (EditText)findViewById(R.id.organization_view);




		delete_layout = (RelativeLayout)findViewById(R.id.deletesss_layout);



		toutou_title.setText("社会实践");
		share_tv.setText("保存");
		sharelayout.setOnClickListener(this);



		delete_layout.setOnClickListener(this);


		// These date values are overwritten at once by setDateTime. mHour and mMinute only feed
		// the time-dialog branch of onPrepareDialog.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		showDate = (TextView)findViewById(R.id.starttime_editexs);

		enddete = (TextView)findViewById(R.id.endtime_editexs);


		showDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				//关闭输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                Message msg = new Message();
                // Must be set before the message is sent, so that the listener, which runs after
                // the user picks a date, writes to the start field.
                timetype = 2;
                msg.what = SHOW_DATAPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });

		enddete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//关闭输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				timetype =3;
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);

			}
		});

		// Runs while timetype is still 0, so neither field changes. It only resets the picker's
		// starting date to today.
		setDateTime();

		// These fields are filled after setDateTime, so the Intent's dates are not replaced.
		if ("modify".equals(type)){

			delete_layout.setVisibility(View.VISIBLE);
			organization_view.setText(practicename);
			role_view.setText(role);
			showDate.setText(startdate);
			enddete.setText(endstart);
		}


	}

	public void redback(View view){

		this.finish();

	}

	private void setDateTime() {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * Formats the date as yyyy-MM-dd with a two-digit month and day. For example, year 2021,
	 * mMonth 2 and mDay 7 give "2021-03-07".
	 */
	private void updateDateDisplay() {
		if (timetype == 2) {
			showDate.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		} else if (timetype == 3) {
			enddete.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		}

		// Always reads the start field, even when the end field was the one just changed.
		String date = showDate.getText().toString();
		getTime(date.toString());

	}

	/**
	 * Parses only the leading yyyy-MM of the text and turns the first instant of that month into a
	 * seconds string by keeping the first 10 digits of the millisecond value, so 1614556800000
	 * becomes "1614556800". On a parse error, including empty text, it returns the previous
	 * re_time.
	 */
	public static String getTime(String user_time) {
		System.out.println("!=====usertime"+user_time.toString());
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l).substring(0, 10);
			getStrTime(re_time);
			System.out.println("!========"+re_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;

	}

	/**
	 * Reverses getTime: it multiplies the seconds by 1000 and formats the result back to yyyy-MM.
	 * A non-numeric argument throws NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		System.out.println("!===getStrTime(re_time);"+re_StrTime);
		return re_StrTime;
	}

	/**
	 * Opens the picker from the message queue. showDialog builds the dialog once through
	 * onCreateDialog and reuses it afterwards.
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

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		                      int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				return dialog;
			default:
				break;
		}
		return null;
	}

	/**
	 * Runs before every showing, so the reused dialog opens at the current mYear, mMonth and mDay
	 * rather than at the date it was built with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
			case TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(mHour, mMinute);
				break;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.deletesss_layout:

				delete();
				break;
			case R.id.share:

				// Only organization and role are required. Empty dates are sent as they are.
				if (role_view.getText().toString().equals("") ||
						organization_view.getText().toString().equals("")){


					Toast.makeText(this,"活动组织名称、职务，不能为空。",Toast.LENGTH_SHORT).show();
				}else{

					save_studentmessage();
				}


				break;

		}

	}

	private void save_studentmessage() {

		Map<String, String> map = new HashMap<String, String>();

		try {
			// The request is signed by taking the MD5 of its exact JSON string plus a fixed
			// suffix. The same string goes into "request" so the server can recompute "sign".
			JSONObject obj2 = new JSONObject();
			obj2.put("page", "update_activity_experienced");
			obj2.put("token", share.getString("tokenId", ""));

			if("addpractitce".equals(type)){
				obj2.put("activity_id","0");
			}else{

				obj2.put("activity_id", activity_id);
			}


			obj2.put("organization", organization_view.getText().toString());
			obj2.put("role",  role_view.getText().toString());
			obj2.put("end_date", enddete.getText());
			obj2.put("start_date",showDate.getText());

			String testmd5 = obj2.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
			map.put("request", obj2.toString());
			map.put("sign", md5);
			InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
					map,
					"http://api.app.example/api_1_1_6/",
					null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("!===response"+response);

							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("result");
								switch (result) {
									case "UPDATE_ACTIVITY_EXPREIENCED_OK":

										// Result code 333 tells the launching screen that the
										// entry changed.
										setResult(333);

										StudentPracticeActivity.this.finish();

										break;

									case "DATA_INVOLVING_SENSITIVE_WORDS":
										Toast.makeText(
												getApplicationContext(),
												"内容涉及敏感词汇", Toast.LENGTH_SHORT)
												.show();

										break;

									// Any other result string leaves the screen open with no
									// message.
									default:

										break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(StudentPracticeActivity.this, "请求失败",
										Toast.LENGTH_LONG).show();
							}

						}

					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (!InternetCollectUtil
							.isMobileConnected(StudentPracticeActivity.this))
						Toast.makeText(StudentPracticeActivity.this,
								"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(StudentPracticeActivity.this, "请求失败",
								Toast.LENGTH_LONG).show();
				}

			});

			interfaceViaVolleys.stringRequest();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Deletes the entry by its activity_id with type "activity", signed the same way as a save.
	 * Only "DELETE_SUCCESS" closes the screen.
	 */
	private void delete() {
		Map<String, String> map = new HashMap<String, String>();

		try {
			JSONObject obj2 = new JSONObject();
			obj2.put("page", "delete_experienced");
			obj2.put("token", share.getString("tokenId", ""));
			obj2.put("id", activity_id);
			obj2.put("type", "activity");

			String testmd5 = obj2.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);

			map.put("request", obj2.toString());
			map.put("sign", md5);
			InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
					map, "https://api.app.example/api_1_1_6/", null,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println("!===response"+response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("result");
								switch (result) {
									case "DELETE_SUCCESS":


										setResult(333);

										StudentPracticeActivity.this.finish();

										break;



									default:

										break;

								}

							} catch (JSONException e) {
								// A malformed response is only logged here, and no message is
								// shown.
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (!InternetCollectUtil
							.isMobileConnected(StudentPracticeActivity.this))
						Toast.makeText(StudentPracticeActivity.this,
								"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(StudentPracticeActivity.this, "请求失败",
								Toast.LENGTH_LONG).show();
				}

			});

			interfaceViaVolleys.stringRequest();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
