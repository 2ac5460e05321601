/*
 * Shows a paged, pull-to-refresh list of part-time job entries loaded from a remote API, and lets
 * the user filter them by keyword, city, category, salary range, settlement type and three extra
 * toggles. onCreate builds the screen and a popup filter panel whose selections are kept in
 * fields. Every search path (initial load, filter confirm, search button, city result, pull
 * gestures, hint tap) sets pageNum and calls loadData0, which reads those fields into a signed
 * JSON request. Page 1 responses replace the list and later pages append to it, while a failed
 * later page rolls pageNum back. A receiver registered in onStart passes category choices through
 * handler into cate_id, which the next loadData0 call sends.
 */
package com.altavio.zhiyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.swipeview.Partime;
import com.example.swipeview.Partime.ResultEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.altavio.zhiyou.adapter.FlowLayout.OnMultipleTVItemClickListener;
import com.altavio.zhiyou.adapter.St_JianZhi_Adapter;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButtonTwo;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 兼职页面
public class Job_List_JianZhiActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnClickListener {
	/**
	 * Both requests post to this one endpoint; the "page" field inside the JSON body selects the
	 * operation (partime_list or get_intern_count).
	 */
	private static final String BASE_URL = "http://api.example/api_1_1_6/";
	// 请求签名所用的密钥
	private static final String SIGN = "SIGN_SECRET_PLACEHOLDER";
	private TextView city_tv;
	private ClearEditText ext_talent;
	private PullToRefreshListView hrLvListView;
	/**
	 * Built from keyList and tList0; the activity changes those lists in place and then calls
	 * notifyDataSetChanged instead of handing over new lists.
	 */
	private St_JianZhi_Adapter adapter;
	/**
	 * Entries shown in the list, in display order; item clicks subtract one from the list position
	 * before indexing into it.
	 */
	private ArrayList<ResultEntity> tList0;
	/**
	 * loadData0 appends the current keyword on every call, and the search paths clear it first, so
	 * it normally holds only the latest keyword.
	 */
	private ArrayList<String> keyList;
	private InterfaceViaVolleys interfaceViaVolleys;
	private LinearLayout search_tale_ll;
	private TextView search_tale_tv;
	private RelativeLayout back_index_new_house;
	private LinearLayout back_index_new_city;
	private Partime partime;
	/**
	 * Null until the city picker returns; org.json drops a key whose value is null, so requests
	 * carry no city_id before a city is chosen.
	 */
	private String city_id;
	private String city_name;
	private ImageView talent_nodata_img;
	private TextView fg_hr_nodata_tv;
	private ContextUtil contextUtil;
	private HashMap<String, String> map;
	private String count;
	private EditText salary_start_et, salary_end_et;
	private LayoutInflater inflater;
	private ArrayList<String> job_times = new ArrayList<String>();// 结算方式
	private ArrayList<String> job_others = new ArrayList<String>();// 其他选择
	private ClearEditText talent_exit;
	private FlowLayout st_consult_mul_time, st_consult_mul_other;
	/**
	 * Index into job_times of the selected settlement chip, defaulting to the last one; loadData0
	 * turns 0, 1 and 2 into "1", "2" and "3" and sends "" for 3.
	 */
	private int job_time_flag;
	/**
	 * Independent toggles from the "other" chips; each is sent as "1" when true and "" when false.
	 */
	private boolean job_phone_flag = false, job_famous_flag = false,
			job_email_flag = false;
	private PopupButtonTwo consult_pop;
	private TextView consult_city_tv;
	private String category_name;
	private TextView st_consult_industy_tv;// 兼职类型
	private TextView st_consult_industy_name;
	private String editContent_temp;
	private Object type;
	/**
	 * Page most recently requested; pull-up increments it before loading, and the error listener
	 * decrements it again if that page fails.
	 */
	private int pageNum;
	private SharedPreferences.Editor sedit = null;
	private SharedPreferences share;
	/**
	 * Registered at most once, because onStart skips registration while this is non-null;
	 * onDestroy unregisters it.
	 */
	private PartTimeIndexRecevier consultIndexRecevier;
	private TextView st_consult_city_tv;
	private Button tButton;
	private String serach_content;

	/**
	 * Posts to a Handler on the calling thread's looper, so the hint bar appears one second later;
	 * tapping the bar reloads page 1.
	 */
	private void initNotify(final String content) {
		// 1s 后显示搜索提示
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				search_tale_tv.setText(content);
				search_tale_ll.setVisibility(View.VISIBLE);
			}

		}, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_st_consult_fg);
		contextUtil = new ContextUtil(this);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);

		st_consult_city_tv = (TextView) super.findViewById(R.id.st_consult_city_tv);
		RelativeLayout select_city_ll = (RelativeLayout) super.findViewById(R.id.select_city_ll);
		select_city_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Job_List_JianZhiActivity.this, StudentIndusySelectCityActivity.class);
				// onActivityResult handles the picker's answer when it comes back with result code
				// 301.
				startActivityForResult(intent2, 301);
			}
		});

		TextView title_tv = (TextView) super.findViewById(R.id.toutou_title);
		title_tv.setText("找兼职");

		inflater = getLayoutInflater();
		// Order matters: the index is what loadData0 maps to partime_salary_type, and the last
		// entry is the default selection.
		job_times.add("按月结算");
		job_times.add("按日结算");
		job_times.add("按时结算");
		job_times.add("不限");
		st_consult_industy_name = (TextView) findViewById(R.id.st_consult_industy_name);
		st_consult_industy_name.setText("所选兼职类型");
		// Order matters: the click listener treats position 0 as phone, 1 as email and 2 as
		// famous.
		job_others.add("有电话");
		job_others.add("有邮箱");
		job_others.add("只看名企");
		/**
		 * search_tale_ll搜索提示隐藏布局 search_tale_tv 搜索提示隐藏布局显示的内容
		 *
		 */

		search_tale_ll = (LinearLayout) findViewById(R.id.search_tale_ll);
		search_tale_tv = (TextView) findViewById(R.id.search_tale_tv);

		st_consult_industy_tv = (TextView) super.findViewById(R.id.st_consult_industy_tv);
		// Content of the filter popup, inflated without a parent; its fields are bound below and
		// the view is later handed to consult_pop.
		View view2 = inflater.inflate(R.layout.conslut_selecttwo, null);

		salary_end_et = (EditText) view2.findViewById(R.id.salary_end_et);
		salary_start_et = (EditText) view2.findViewById(R.id.salary_start_et);
		LinearLayout consult_ok_ll = (LinearLayout) view2.findViewById(R.id.consult_ok_ll);
		consult_ok_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Previous rows are not cleared here; the response handler clears tList0 because
				// loadData0 is called with 1.
				pageNum = 1;

				loadData0(1);
				consult_pop.hidePopup();
			}

		});

		// 重置
		TextView consult_se_reset = (TextView) view2.findViewById(R.id.consult_se_reset);
		// Puts the panel back to its defaults without reloading. Chip index j matches job_times
		// because the chips were added in that order, and the last chip becomes selected again.
		consult_se_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				salary_start_et.setText("");
				salary_end_et.setText("");

				st_consult_industy_tv.setText("不限");
				// An empty cate_id is what loadData0 sends when no category is chosen.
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
		// 行业选择的
		RelativeLayout conslut_title_rl = (RelativeLayout) view2.findViewById(R.id.conslut_title_rl);
		conslut_title_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Job_List_JianZhiActivity.this, DialogActivityOne.class);
				// onActivityResult has no branch for this request; cate_id is only set by the
				// broadcast handled in handler.
				startActivityForResult(intent, 777);
				overridePendingTransition(R.anim.dialog_enter, 0);
			}
		});
		st_consult_mul_time = (FlowLayout) view2.findViewById(R.id.st_consult_mul_time);
		for (int j = 0; j < job_times.size(); j++) {
			// Inflating with the parent but attachToRoot false keeps tv2's layout params, and
			// addView then attaches the chip; the tag holds the index as a string.
			TextView tv = (TextView) inflater.inflate(R.layout.tv2, st_consult_mul_time, false);
			tv.setText(job_times.get(j));
			tv.setTag(j + "");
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
				// Single selection: the previously selected chip is restyled grey and the tapped
				// one white. Tapping the current chip does nothing, so one chip always stays
				// selected. Example: flag 3, tap 0 → chip 3 grey, chip 0 white, flag 0, and the
				// next request sends partime_salary_type "1".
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
				// Multi selection: each tap flips the matching flag and its style; positions
				// follow the job_others order.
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

		consult_pop = (PopupButtonTwo) super.findViewById(R.id.consult_pop);
		consult_pop.setFocusable(true);
		// The popup shows view2, so the salary fields, chips and confirm button above live inside
		// it.
		consult_pop.setPopupView(view2);
		/**
		 * 提示
		 **/
		back_index_new_house = (RelativeLayout) findViewById(R.id.fg_hr_talent_tishi);
		// The empty-state container stays hidden until a response brings no entries while tList0
		// is empty.
		back_index_new_house.setVisibility(View.GONE);

		/**
		 * 没有人才或者网线
		 */
		talent_nodata_img = (ImageView) findViewById(R.id.talent_nodata_img);
		fg_hr_nodata_tv = (TextView) findViewById(R.id.nodata_talent_tv);
		fg_hr_nodata_tv.setText("目前没有实习资讯哦");
		/**
		 * ListView
		 */
		hrLvListView = (PullToRefreshListView) findViewById(R.id.fg_hr_talent_lv);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		hrLvListView.setMode(Mode.BOTH);
		hrLvListView.setOnRefreshListener(this);
		/**
		 * 保存搜索的关键字
		 */
		keyList = new ArrayList<String>();
		/**
		 * 适配内容
		 */
		tList0 = new ArrayList<ResultEntity>();
		/**
		 * 初始化适配器
		 */
		adapter = new St_JianZhi_Adapter(Job_List_JianZhiActivity.this, keyList, tList0);
		/**
		 * 填充到ListView
		 */
		hrLvListView.setAdapter(adapter);

		/**
		 * 编辑筛选
		 */
		ext_talent = (ClearEditText) findViewById(R.id.consult_exit);
		ext_talent.setHint("小提示：搜索词为空时默认搜索全部");
		ext_talent.setTextSize(14);
		ext_talent.setText(serach_content);
		// Initial load: page 1 with every filter at its default.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Job_List_JianZhiActivity.this, StJianZhiDetailActivity.class);
				// Positions are offset by one from tList0, so the first entry arrives as position
				// 1 and maps to index 0.
				intent.putExtra("intern_id", tList0.get(position - 1).getPartime_id());
				// The whole entry travels as an extra, so ResultEntity must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("consult", tList0.get(position - 1));
				startActivityForResult(intent, 721);

			}
		});

		Button screen_btn = (Button) super.findViewById(R.id.consult_btn);
		screen_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				loadData0(1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, so the city branch runs whenever an activity returns 301 with
		// city_id and city_name extras. The name is shown only when non-empty, but city_id is used
		// as given even if null.
		switch (resultCode) {
		case 301:
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");

			if (!TextUtils.isEmpty(city_name)) {
				st_consult_city_tv.setText(city_name);
			}

			keyList.clear();
			tList0.clear();
			pageNum = 1;
			loadData0(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// tList0 is not cleared here; the page-1 response clears it, so old rows stay visible
		// while loading.
		keyList.clear();
		pageNum = 1;
		loadData0(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		keyList.clear();
		// Example: pageNum 2 becomes 3 and page 3 is requested; if it fails, the error listener
		// sees type 3 == pageNum 3 and restores 2.
		pageNum++;
		loadData0(pageNum);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Category id from the last broadcast; "" at start and after a reset.
	 */
	private String cate_id = "";
	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the main
	 * thread and may update views. Message 2 carries the broadcast Intent.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Intent data = (Intent) msg.obj;
				cate_id = data.getStringExtra("partime_category_id");
				String category_name = data.getStringExtra("category_name");
				// A non-empty name is shown; otherwise the label falls back to "不限". cate_id takes
				// the extra either way.
				if (!TextUtils.isEmpty(category_name)) {
					st_consult_industy_tv.setText(category_name);
				} else {
					category_name = "";
					st_consult_industy_tv.setText("不限");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * type is the page number, and 1 means replace rather than append. The method reads all filter
	 * fields into the JSON body, signs it, shows the progress dialog and sends the request; the
	 * listeners below dismiss the dialog and end the refresh on every path.
	 */
	private void loadData0(final int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "partime_list");
			obj.put("page_num", type);
			obj.put("city_id", city_id);
			obj.put("key_word", ext_talent.getText().toString());
			keyList.add(ext_talent.getText().toString());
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
			// Maps the chip index to the server's salary type; any index outside 0–3 would leave
			// the key out.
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

			// Salary bounds are sent as typed, possibly empty; no numeric check happens here.
			obj.put("salary_start", salary_start_et.getText().toString());
			obj.put("salary_end", salary_end_et.getText().toString());
			Log.e("cate_id", cate_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The hash covers this exact string, and obj is serialized again for "request" with no
		// changes in between, so both strings are the same.
		String testmd5 = obj.toString() + SIGN;
		String md5 = Md5.MD5(testmd5);

		map = new HashMap<String, String>();
		Log.e("json", obj.toString());
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, BASE_URL, null, new Listener<String>() {
			private String resultString;

			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);
				// Clearing happens only when a page-1 response arrives. It also hides the
				// new-entries hint, because the list is being reloaded.
				if (type == 1) {
					tList0.clear();
					adapter.notifyDataSetChanged();
					search_tale_ll.setVisibility(View.GONE);
				}
				try {

					resultString = new JSONObject(response).getString("result");

					Log.e("tag", "--->resultString" + resultString);
					// Token errors end the refresh and dialog, then return before any parsing.
					// Each case calls a different re-login helper inherited from BaseActivity.
					switch (resultString) {
					case "TOKEN_EXPIRED":
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						loseInvalidToLogin(Job_List_JianZhiActivity.this);
						Toast.makeText(Job_List_JianZhiActivity.this, "token失效", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_CHECK_FAILED":
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						invalidToLogin(Job_List_JianZhiActivity.this);
						Toast.makeText(Job_List_JianZhiActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
						return;

					case "TOKEN_NOT_FOUND":
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						Toast.makeText(Job_List_JianZhiActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
						repeatToLogin(Job_List_JianZhiActivity.this);
						hrLvListView.onRefreshComplete();
						return;
					}
					// fastjson maps the whole response onto Partime, whose result list supplies
					// the new rows.
					partime = JSON.parseObject(response, Partime.class);
					// No entries: the empty state shows only when tList0 is also empty (a page-1
					// reload found nothing); otherwise a later page simply had no more rows.
					if (resultString.equals("[]") || resultString == null || "".equals(resultString)) {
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
						// Appends, so rows accumulate across pages: if page 1 gave n rows, page 2
						// adds its rows after those n.
						tList0.addAll(list);

						adapter.notifyDataSetChanged();

					}
					/**
					 * 结束 Pull To Refresh
					 */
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
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->" + error.getMessage());
				// Rolls back only when a later page fails and is still the current page, so the
				// next pull-up asks for it again; a failed page 1 leaves pageNum at 1.
				if (type > 1 && type == pageNum) {
					pageNum--;
				}
				hrLvListView.onRefreshComplete();
				contextUtil.dismissProcessDialog();
				// The message depends on InternetCollectUtil.isMobileConnected: a connectivity
				// message when it returns false, a generic failure otherwise.
				if (!InternetCollectUtil.isMobileConnected(Job_List_JianZhiActivity.this)) {
					Toast.makeText(Job_List_JianZhiActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Job_List_JianZhiActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}

		});

		// 执行stringRequest请求
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * After six seconds, asks the server for the entry count for the current city. If both the
	 * stored and returned counts are non-empty and the new one is larger, it shows the difference
	 * in the hint bar. Example: stored "10", server "13" → "又有3条新增实习信息".
	 */
	public void getData() {
		// 6s 后执行run里面的run方法
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				JSONObject obj = new JSONObject();
				try {
					obj.put("page", "get_intern_count");
					obj.put("city_id", city_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String testmd5 = obj.toString() + SIGN;
				String md5 = Md5.MD5(testmd5);

				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("request", obj.toString());
				map1.put("sign", md5);
				System.out.println("!===222map1" + map1.toString());
				new InterfaceViaVolleys(map1, BASE_URL, null, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("chatContent", response);
						try {
							JSONObject object = new JSONObject(response);
							JSONObject result = object.getJSONObject("result");
							// This local shadows the field, which is why the stored value is read
							// through Job_List_JianZhiActivity.this.count.
							String count = result.getString("count");
							if (!TextUtils.isEmpty(Job_List_JianZhiActivity.this.count)
									&& !TextUtils.isEmpty(count)) {
								int int1 = Integer.valueOf(count);
								int int2 = Integer.valueOf(Job_List_JianZhiActivity.this.count);
								int i2 = int1 - int2;
								if (i2 > 0) {
									initNotify("又有" + i2 + "条新增实习信息，点此查看~");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}).stringRequest();

				// Sent right after the count request is queued; handler's switch has no case for
				// what 1, so it falls to default.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

		}, 6000);

	}

	/**
	 * Finishes the activity; its (View) signature is the one an XML onClick handler needs.
	 */
	public void redback(View view) {
		finish();

	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter myIntentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach PartTimeIndexRecevier.
		myIntentFilter.addAction("action.jianzhi.frag");
		// 注册广播
		if (consultIndexRecevier == null) {
			consultIndexRecevier = new PartTimeIndexRecevier();
			registerReceiver(consultIndexRecevier, myIntentFilter);
		}
	}

	private class PartTimeIndexRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Forwards the Intent to handler as message 2, so cate_id and the category label
			// change through handleMessage.
			if ("action.jianzhi.frag".equals(arg1.getAction())) {
				Message message = new Message();
				message.what = 2;
				message.obj = arg1;
				handler.sendMessage(message);
				Log.e("tag", "HrIndexRecevier--->");
			}
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Undoes the registration made in onStart; the field is not reset to null afterwards.
		unregisterReceiver(consultIndexRecevier);
	}
}
