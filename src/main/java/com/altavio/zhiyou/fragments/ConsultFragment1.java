/*
 * Shows a pull-to-refresh list of part-time job postings for a student, filtered by keyword, city,
 * category, pay-settlement type, salary range and three yes/no toggles. The filter popup's
 * listeners write the filter state into fields, and loadData0 reads all of them to build a JSON
 * request signed with an MD5 of that JSON plus a suffix. The response either replaces the rows
 * (page 1) or appends them, and St_JianZhi_Adapter renders them. A broadcast receiver registered
 * in onStart hands category picks to the handler, which updates cate_id for the next load. getData
 * polls a total count after a delay and raises a tap-to-reload banner when it grows.
 */
package com.altavio.zhiyou.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.swipeview.Partime;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.DialogActivityOne;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StJianZhiDetailActivity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.altavio.zhiyou.adapter.FlowLayout.OnMultipleTVItemClickListener;
import com.altavio.zhiyou.adapter.St_JianZhi_Adapter;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButtonTwo;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultFragment1 extends Fragment implements OnClickListener,
		OnRefreshListener2<ListView> {

	private Activity hActivity;
	private View view;
	private PullToRefreshListView hrLvListView;
	private Partime partime;
	private String city_name;
	private String city_id;
	/**
	 * Rows shown by the adapter; the same list instance is handed to the adapter, so it is cleared
	 * and filled in place rather than replaced.
	 */
	private ArrayList<Partime.ResultEntity> tList0;
	private St_JianZhi_Adapter adapter;
	/**
	 * Keywords shared with the adapter; loadData0 appends the current keyword each call and the
	 * refresh handlers clear it first.
	 */
	private ArrayList<String> keyList;
	private InterfaceViaVolleys interfaceViaVolleys;
	private HashMap<String, String> map;
	/**
	 * Last total returned by getData; null until the first count response, so the first poll only
	 * records it.
	 */
	private String count;
	private ClearEditText ext_talent;
	private ClearEditText talent_exit;
	private LinearLayout search_tale_ll;
	private TextView search_tale_tv;

	private RelativeLayout back_index_new_house;
	private PopupButtonTwo consult_pop;
	private Button tButton;
	private LinearLayout back_index_new_city;
	private ContextUtil contextUtil;
	private TextView city_tv;
	private TextView consult_city_tv;
	private ImageView talent_nodata_img;
	private TextView fg_hr_nodata_tv;
	private PartTimeIndexRecevier consultIndexRecevier;
	private SharedPreferences share;
	private EditText salary_start_et;
	private EditText salary_end_et;
	private TextView st_consult_industy_name;
	private TextView st_consult_industy_tv;
	private FlowLayout st_consult_mul_time;
	private FlowLayout st_consult_mul_other;
	private SharedPreferences.Editor sedit = null;
	private ArrayList<String> job_times = new ArrayList<String>();
	private ArrayList<String> job_others = new ArrayList<String>();
	private boolean job_phone_flag = false;
	private boolean job_famous_flag = false;
	private boolean job_email_flag = false;
	/**
	 * Index of the selected pay-settlement chip, 0 to 3, matching job_times; loadData0 turns it
	 * into partime_salary_type.
	 */
	private int job_time_flag;
	private String serach_content;
	private String category_name;
	/**
	 * Empty means no category filter; set by the handler from a broadcast and cleared by the
	 * popup's reset.
	 */
	private String cate_id = "";
	private Object type;
	/**
	 * Last page requested; pull-up increments it, every fresh search sets it back to 1.
	 */
	private int pageNum;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a StudentIndexActivity, and any other activity throws
		// here; later code also casts it to BaseActivity for the login redirects.
		hActivity = (StudentIndexActivity) activity;
		contextUtil = new ContextUtil(activity);
		share = hActivity.getSharedPreferences("saveInfo", activity.MODE_PRIVATE);
	}

	private void initNotify(final String content) {
		// Waits one second before showing the banner; tapping the banner reloads page 1, and that
		// response hides it again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				search_tale_tv.setText(content);
				search_tale_ll.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_st_consult_fg, null);
		view.findViewById(R.id.toutou_rl).setVisibility(View.GONE); // 返回 and the city row belong to the list screens
		view.findViewById(R.id.select_city_ll).setVisibility(View.GONE);
		// Order matters: index 0 to 2 are sent as salary types "1" to "3" and the last entry sends
		// an empty value, meaning no restriction.
		job_times.add("按月结算");
		job_times.add("按日结算");
		job_times.add("按时结算");
		job_times.add("不限");
		st_consult_industy_name = (TextView) view.findViewById(R.id.st_consult_industy_name);
		st_consult_industy_name.setText("所选兼职类型");
		// Index 0 is the phone toggle, 1 email and 2 famous-company, matching the positions
		// checked in the chip listener below.
		job_others.add("有电话");
		job_others.add("有邮箱");
		job_others.add("只看名企");
		search_tale_ll = (LinearLayout) view.findViewById(R.id.search_tale_ll);
		search_tale_tv = (TextView) view.findViewById(R.id.search_tale_tv);
		st_consult_industy_tv = (TextView) view.findViewById(R.id.st_consult_industy_tv);

		// Popup content holding the salary range, category row and chip groups; it is attached to
		// consult_pop further down.
		final View view2 = inflater.inflate(R.layout.conslut_selecttwo, null);
		salary_start_et = (EditText) view2.findViewById(R.id.salary_start_et);
		salary_end_et = (EditText) view2.findViewById(R.id.salary_end_et);
		LinearLayout consult_ok_ll = (LinearLayout) view2.findViewById(R.id.consult_ok_ll);
		consult_ok_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming the popup always restarts at page 1, and the page-1 response clears
				// the old rows.
				pageNum = 1;
				loadData0(1);
				consult_pop.hidePopup();
			}
		});
		TextView consult_se_reset = (TextView) view2.findViewById(R.id.consult_se_reset);
		consult_se_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores every filter to its default: empty salary range, no category, the last
				// pay chip selected (job_time_flag = 3) and all three toggles off. The chip loops
				// rely on the FlowLayout children being in the same order as job_times and
				// job_others.
				salary_start_et.setText("");
				salary_end_et.setText("");
				st_consult_industy_tv.setText("不限");
				cate_id = "";
				for (int j = 0; j < job_times.size(); j++) {
					TextView tv = (TextView) st_consult_mul_time.getChildAt(j);
					if (j == job_times.size() - 1) {
						job_time_flag = j;
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundResource(R.drawable.textview_border_shen);

					} else {
						tv.setTextColor(Color.parseColor("#4D4D4D"));
						tv.setBackgroundResource(R.drawable.textview_border);
					}

				}
				job_phone_flag = false;
				job_famous_flag = false;
				job_email_flag = false;
				for (int j = 0; j < job_others.size(); j++) {
					TextView tv = (TextView) st_consult_mul_other.getChildAt(j);
					tv.setTextColor(Color.parseColor("#4D4D4D"));
					tv.setBackgroundResource(R.drawable.textview_border);
				}
			}
		});

		RelativeLayout conslut_title_rl = (RelativeLayout) view2
				.findViewById(R.id.conslut_title_rl);
		conslut_title_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(hActivity, DialogActivityOne.class);
				// The picker's reply does not come back through onActivityResult here; category
				// picks reach this fragment through the broadcast handled by
				// PartTimeIndexRecevier.
				startActivityForResult(intent, 777);
				hActivity.overridePendingTransition(R.anim.dialog_enter, 0);
			}
		});

		st_consult_mul_time = (FlowLayout) view2.findViewById(R.id.st_consult_mul_time);
		for (int j = 0; j < job_times.size(); j++) {
			TextView tv = (TextView) inflater.inflate(R.layout.tv2, st_consult_mul_time, false);
			tv.setText(job_times.get(j));
			tv.setTag(j + "");
			// Starts with the last chip selected, so the first load sends no salary-type filter.
			if (j == job_times.size() - 1) {
				job_time_flag = j;
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.textview_border_shen);
			}
			st_consult_mul_time.addView(tv);
		}

		st_consult_mul_other = (FlowLayout) view2.findViewById(R.id.st_consult_mul_other);
		for (int j = 0; j < job_others.size(); j++) {
			TextView tv = (TextView) inflater.inflate(R.layout.tv2, st_consult_mul_other, false);
			tv.setText(job_others.get(j));
			tv.setTag(j + "");
			st_consult_mul_other.addView(tv);
		}

		st_consult_mul_time.setOnMultipleTVItemClickListener(new OnMultipleTVItemClickListener() {

			@Override
			public void onMultipleTVItemClick(View view, int position) {
				// Single choice: un-highlights the previously selected child and highlights the
				// tapped one. Example: flag 3, tap position 0 turns child 3 grey, child 0 white,
				// flag becomes 0. Tapping the already selected chip changes nothing, so one chip
				// always stays selected.
				if (job_time_flag != position) {
					TextView childAt = (TextView) st_consult_mul_time.getChildAt(job_time_flag);
					childAt.setTextColor(Color.parseColor("#4D4D4D"));
					childAt.setBackgroundResource(R.drawable.textview_border);
					((TextView) view).setTextColor(Color.WHITE);
					view.setBackgroundResource(R.drawable.textview_border_shen);
					job_time_flag = position;
				}
			}
		});

		st_consult_mul_other.setOnMultipleTVItemClickListener(new OnMultipleTVItemClickListener() {

			@Override
			public void onMultipleTVItemClick(View view, int position) {
				// Each of the three chips toggles its own flag independently, so any combination
				// can be active.
				if (position == 0) {
					if (job_phone_flag) {
						job_phone_flag = false;
						((TextView) view).setTextColor(Color.parseColor("#4D4D4D"));
						((TextView) view).setBackgroundResource(R.drawable.textview_border);
					} else {
						job_phone_flag = true;
						((TextView) view).setTextColor(Color.WHITE);
						view.setBackgroundResource(R.drawable.textview_border_shen);
					}
				} else if (position == 2) {
					if (job_famous_flag) {
						job_famous_flag = false;
						((TextView) view).setTextColor(Color.parseColor("#4D4D4D"));
						((TextView) view).setBackgroundResource(R.drawable.textview_border);
					} else {
						job_famous_flag = true;
						((TextView) view).setTextColor(Color.WHITE);
						view.setBackgroundResource(R.drawable.textview_border_shen);
					}
				} else if (position == 1) {
					if (job_email_flag) {
						job_email_flag = false;
						((TextView) view).setTextColor(Color.parseColor("#4D4D4D"));
						((TextView) view).setBackgroundResource(R.drawable.textview_border);
					} else {
						job_email_flag = true;
						((TextView) view).setTextColor(Color.WHITE);
						view.setBackgroundResource(R.drawable.textview_border_shen);
					}
				}
			}
		});

		consult_pop = (PopupButtonTwo) view.findViewById(R.id.consult_pop);
		consult_pop.setFocusable(true);
		consult_pop.setPopupView(view2);

		back_index_new_house = (RelativeLayout) view.findViewById(R.id.fg_hr_talent_tishi);
		back_index_new_house.setVisibility(View.GONE);
		talent_nodata_img = (ImageView) view.findViewById(R.id.talent_nodata_img);
		fg_hr_nodata_tv = (TextView) view.findViewById(R.id.nodata_talent_tv);
		fg_hr_nodata_tv.setText("目前没有实习资讯哦");
		hrLvListView = (PullToRefreshListView) view.findViewById(R.id.fg_hr_talent_lv);
		hrLvListView.setMode(Mode.BOTH);
		hrLvListView.setOnRefreshListener(this);
		keyList = new ArrayList<String>();
		tList0 = new ArrayList<Partime.ResultEntity>();
		adapter = new St_JianZhi_Adapter(hActivity, keyList, tList0);
		hrLvListView.setAdapter(adapter);

		ext_talent = (ClearEditText) view.findViewById(R.id.consult_exit);
		ext_talent.setHint("小提示：搜索词为空时默认搜索全部");
		ext_talent.setTextSize(14);
		// serach_content is never assigned in this class, so the field starts from whatever
		// setText does with a null value.
		ext_talent.setText(serach_content);
		keyList.clear();
		tList0.clear();
		pageNum = 1;
		loadData0(1);

		search_tale_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyList.clear();
				tList0.clear();
				pageNum = 1;
				loadData0(1);
			}
		});

		hrLvListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
				Intent intent = new Intent(hActivity, StJianZhiDetailActivity.class);
				// List positions are one ahead of tList0, so position 1 maps to tList0.get(0).
				intent.putExtra("intern_id", tList0.get(position - 1).getPartime_id());
				intent.putExtra("consult", (Serializable) tList0.get(position - 1));
				startActivityForResult(intent, 721);
			}
		});

		Button screen_btn = (Button) view.findViewById(R.id.consult_btn);
		screen_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNum = 1;
				loadData0(1);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code: any child finishing with 301 must
		// supply city_id and city_name, and the list is rebuilt from page 1 in that city.
		switch (resultCode) {
		case 301:
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			keyList.clear();
			tList0.clear();
			loadData0(1);
			break;
		}
	}

	private String editContent_temp;

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("deprecation")
	private void loadData0(final int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "partime_list");
			obj.put("page_num", type);
			obj.put("city_id", city_id);
			obj.put("key_word", ext_talent.getText().toString());
			// The keyword is recorded before the request is sent, so keyList gains one entry per
			// call unless a refresh handler cleared it.
			keyList.add(ext_talent.getText().toString());
			// Each toggle is sent as "1" when on and as an empty string when off, never omitted.
			if (job_famous_flag) {
				obj.put("if_famous", "1");
				Log.e("if_famous", "1");
			} else {
				obj.put("if_famous", "");
				Log.e("if_famous", "");

			}
			if (job_email_flag) {
				obj.put("if_email", "1");
				Log.e("if_email", "1");

			} else {
				obj.put("if_email", "");
				Log.e("if_email", "");

			}
			if (job_phone_flag) {
				obj.put("if_phone", "1");
				Log.e("if_famous", "1");

			} else {
				obj.put("if_phone", "");
				Log.e("if_famous", "");

			}
			obj.put("cate_id", cate_id);

			if (job_time_flag == 0) {
				obj.put("partime_salary_type", "1");
				Log.e("partime_salary_type", "1");

			} else if (job_time_flag == 1) {
				obj.put("partime_salary_type", "2");
				Log.e("partime_salary_type", "2");

			} else if (job_time_flag == 2) {
				obj.put("partime_salary_type", "3");
				Log.e("partime_salary_type", "3");

			} else if (job_time_flag == 3) {
				obj.put("partime_salary_type", "");
				Log.e("partime_salary_type", "");

			}

			obj.put("salary_start", salary_start_et.getText().toString());
			obj.put("salary_end", salary_end_et.getText().toString());
			Log.e("cate_id", cate_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign covers the exact JSON text; the same obj.toString() is sent as "request", so
		// the server can recompute the digest over identical text.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		final String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		Log.e("json", obj.toString());
		map.put("request", obj.toString());
		map.put("sign", md5);
		// Every path out of both listeners dismisses this dialog and ends the refresh animation,
		// including the token and exception paths.
		contextUtil.showProcessDialog(true);

		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://a.campusjobs.example/api_1_1_6/", null,
				new Listener<String>() {
					private String resultString;

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						// Page-1 results clear the old rows only when the response arrives, so the
						// old list stays visible while the request is pending.
						if (type == 1) {
							tList0.clear();
							search_tale_ll.setVisibility(View.GONE);
						}
						try {
							JSONObject jobj = new JSONObject(response);
							resultString = jobj.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							// Token failures route to the matching BaseActivity login method and
							// return before the list is touched.
							switch (resultString) {
							case "TOKEN_EXPIRED":
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								((BaseActivity) hActivity).loseInvalidToLogin(hActivity);
								Toast.makeText(hActivity, "token失效", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								((BaseActivity) hActivity).invalidToLogin(hActivity);
								Toast.makeText(hActivity, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();
								return;
							case "TOKEN_NOT_FOUND":
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(hActivity, "找不到该令牌", Toast.LENGTH_LONG).show();
								((BaseActivity) hActivity).repeatToLogin(hActivity);
								hrLvListView.onRefreshComplete();
								return;
							}
							// fastjson parses the whole response into Partime; resultString here
							// is the raw text of the result field.
							partime = JSON.parseObject(response, Partime.class);
							// An empty result shows the no-data panel only if nothing is loaded
							// yet. On a later page an empty result just keeps the existing rows
							// and hides the panel.
							if (resultString.equals("[]") || resultString == null
									|| "".equals(resultString)) {
								Log.e("tag", "--->content333");
								adapter.notifyDataSetChanged();
								if (tList0.size() == 0) {
									back_index_new_house.setVisibility(View.VISIBLE);
									talent_nodata_img.setVisibility(View.GONE);
									fg_hr_nodata_tv.setVisibility(View.GONE);
								} else {
									fg_hr_nodata_tv.setVisibility(View.GONE);
									talent_nodata_img.setVisibility(View.GONE);
									back_index_new_house.setVisibility(View.INVISIBLE);
								}

							} else {
								back_index_new_house.setVisibility(View.INVISIBLE);
								Log.e("tag", "--->content222");
								List<Partime.ResultEntity> list = partime.getResult();
								// New rows are appended; on page 1 the list was already cleared
								// above, so this replaces the content.
								tList0.addAll(list);
								adapter.notifyDataSetChanged();

							}
							contextUtil.dismissProcessDialog();
							hrLvListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							hrLvListView.onRefreshComplete();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							hrLvListView.onRefreshComplete();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						// The toast text depends on InternetCollectUtil.isMobileConnected: when it
						// reports no connection the user is told to check the network, otherwise a
						// generic failure is shown.
						if (!InternetCollectUtil.isMobileConnected(hActivity)) {
							Toast.makeText(hActivity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads page 1; the rows are cleared by the response handler rather than here.
		keyList.clear();
		pageNum = 1;
		loadData0(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		keyList.clear();
		// Requests the page after the last one, for example 1 to 2, and its rows are appended.
		pageNum++;
		loadData0(pageNum);
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		private String category_name2;

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from getData and does nothing. Message 2 carries the broadcast
			// Intent with the chosen category.
			switch (msg.what) {
			case 1:
				break;
			case 2:
				Intent mIntent = (Intent) msg.obj;
				cate_id = mIntent.getStringExtra("partime_category_id");
				category_name2 = mIntent.getStringExtra("category_name");
				// A missing name shows the default label, but cate_id still takes whatever id the
				// Intent carried.
				if (!TextUtils.isEmpty(category_name2)) {
					st_consult_industy_tv.setText(category_name2);
				} else {
					category_name2 = "";
					st_consult_industy_tv.setText("不限");
				}

				break;
			}
			super.handleMessage(msg);
		};
	};

	/** 延时查询新增条数，有新增时显示提示 */
	public void getData() {
		// Runs once, six seconds after the call. It asks for the count in the current city, then
		// compares the answer with the previous value.
		new Handler().postDelayed(new Runnable() {
			private String md5;

			@Override
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("page", "get_intern_count");
					obj.put("city_id", city_id);
					String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
					md5 = Md5.MD5(testmd5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("request", obj.toString());
				map1.put("sign", md5);
				System.out.println("!===222map1" + map1.toString());
				new InterfaceViaVolleys(map1, "http://a.campusjobs.example/api_1_1_6/", null, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("chatContent", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jobj = jsonObject.getJSONObject("result");
							String count2 = jobj.getString("count");
							// Both values must be present: the first response only stores the
							// count. Example: stored "10", new "13" gives diff 3 and the banner
							// appears; a drop or no change shows nothing.
							if (!TextUtils.isEmpty(count) && !TextUtils.isEmpty(count2)) {
								int diff = Integer.valueOf(count2) - Integer.valueOf(count);
								if (diff > 0) {
									initNotify("又有" + diff + "条新增实习信息，点此查看~");
								}
							}
							// Always stores the latest count, so the next poll measures growth
							// from this response.
							count = count2;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

				}).stringRequest();
				// Sent right after the count request is queued, not after its response; the
				// handler ignores what 1.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 6000);
	}

	private class PartTimeIndexRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is forwarded. The Intent is passed whole to the handler, which
			// reads the category extras.
			if ("action.jianzhi.frag".equals(intent.getAction())) {
				Message message = new Message();
				message.what = 2;
				message.obj = intent;
				handler.sendMessage(message);
				Log.e("tag", "HrIndexRecevier--->");
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check registers the receiver only once for the fragment's life, even though
		// onStart runs on every return to the screen.
		if (consultIndexRecevier == null) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("action.jianzhi.frag");
			consultIndexRecevier = new PartTimeIndexRecevier();
			hActivity.registerReceiver(consultIndexRecevier, myIntentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onStart.
		hActivity.unregisterReceiver(consultIndexRecevier);
	}
}
