/*
 * Shows a paged, filterable list of internship postings and checks the server every few seconds
 * for new postings. onCreate builds a filter popup with time, grade and other tags, sets up city
 * and industry pickers, and starts the first load and the polling loop. loadData0 turns the filter
 * fields, the keyword and the paging cursor intern_id into a signed JSON request. Its response
 * listener fills tList0, which the adapter shares. getData and handler re-arm each other about
 * every six seconds until onDestroy clears the handler. The polled total is compared with count
 * from the last list load to offer a reload banner.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.ShiXi_Index;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.altavio.zhiyou.adapter.St_ShiXi_Adapter;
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

/**
 * 实习的class
 */
public class Job_List_PrasticeActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Request parameters for the latest loadData0 call, rebuilt on every call, holding the JSON
	 * text under "request" and its signature under "sign".
	 */
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	private PullToRefreshListView hrLvListView;
	private St_ShiXi_Adapter adapter;
	private ShiXi_Index shiXi_Index;
	/**
	 * The same list object is passed to the adapter, so the adapter sees whatever keyword
	 * loadData0 added last; callers clear it before each load so it holds one entry.
	 */
	private ArrayList<String> keyList;// 保存要搜索的关键字
	/**
	 * Rows shown by the list, shared with the adapter by reference; a type 1 response replaces
	 * them and a type 2 response appends to them.
	 */
	private ArrayList<ShiXi_Index.ResultEntity.ListEntity> tList0;

	private PopupButtonTwo consult_pop;
	private TextView st_consult_city_tv;
	private TextView fg_hr_nodata_tv;
	private TextView search_tale_tv;
	private TextView st_consult_industy_tv;
	private ClearEditText ext_talent;
	/**
	 * Empty text means no category; set from the industry picker result and emptied by the reset
	 * button.
	 */
	private String cate_id = "";// 分类id

	private FlowLayout st_consult_mul_time;
	private FlowLayout st_consult_mul_age;
	private FlowLayout st_consult_mul_other;

	private String serach_content;// 搜索内容
	private ContextUtil contextUtil;
	private Button tButton; // 关键字搜索按钮
	private ClearEditText talent_exit; // 关键字搜索内容
	private String editContent_temp;
	private SharedPreferences share;
	private SharedPreferences.Editor sedit = null;
	/**
	 * Paging cursor sent with each request: 0 for a fresh first page, or the id of the last loaded
	 * row when loading more.
	 */
	private int intern_id = 0;

	private TextView city_tv;
	private String city_id;
	private String city_name;
	private LinearLayout back_index_new_city;
	private RelativeLayout back_index_new_house;
	private ImageView talent_nodata_img;

	private String category_name;
	private LinearLayout search_tale_ll;

	private TextView consult_city_tv;

	private LayoutInflater layoutInflater;
	// 时间：
	private ArrayList<String> job_times = new ArrayList<String>();
	// 年级：
	private ArrayList<String> job_ages = new ArrayList<String>();
	// 其他：
	private ArrayList<String> job_others = new ArrayList<String>();

	/**
	 * On/off states of the three "other" tags, sent as if_stay, if_famous and if_email; all start
	 * off, matching the unhighlighted tags.
	 */
	private boolean job_company_flag = false;
	private boolean job_famous_flag = false;
	private boolean job_email_flag = false;
	/**
	 * Index of the one selected time tag (and below, grade tag) in job_times and job_ages;
	 * loadData0 maps these indexes to the day and grade request values.
	 */
	private int job_time_flag; // 时间
	private int job_ages_flag;// 年级
	/**
	 * Total posting count from the last non-empty list response, used by the poll as the baseline
	 * for new postings; stays null until such a response arrives.
	 */
	private String count;

	// 弹出提示框
	private void initNotify(final String content) {
		// Shows the banner text after one second on a new Handler; tapping the banner reloads from
		// the first page, and a later type 1 response hides it again.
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
		contextUtil = new ContextUtil(Job_List_PrasticeActivity.this);
		share = getSharedPreferences("saveInfo", 0);
		// 时间：
		job_times.add("一周工作最少2天");
		job_times.add("一周工作最少3天");
		job_times.add("一周工作最少4天");
		job_times.add("一周工作最少5天");
		job_times.add("不限");
		// 年级：
		job_ages.add("大二/三/四(保研)");
		job_ages.add("研究生(非毕业)");
		job_ages.add("本科/研究生(非毕业含保研)");
		job_ages.add("应届毕业生");
		job_ages.add("不限");
		// 其他：
		job_others.add("公司留用");
		job_others.add("只看名企");
		job_others.add("有邮箱");
		TextView title = (TextView) findViewById(R.id.toutou_title); // 标题
		title.setText("实习");
		search_tale_ll = (LinearLayout) findViewById(R.id.search_tale_ll);
		// 提示框文字
		search_tale_tv = (TextView) findViewById(R.id.search_tale_tv);
		// 城市选择
		st_consult_city_tv = (TextView) findViewById(R.id.st_consult_city_tv);
		RelativeLayout select_city_ll = (RelativeLayout) findViewById(R.id.select_city_ll);

		// Opens the city picker; onActivityResult handles its answer by the result code 301 and
		// reloads at once.
		select_city_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Job_List_PrasticeActivity.this,
						StudentIndusySelectCityActivity.class);
				startActivityForResult(intent2, 301);
			}
		});
		// 行业选择
		st_consult_industy_tv = (TextView) findViewById(R.id.st_consult_industy_tv);
		layoutInflater = getLayoutInflater();
		// The filter panel is inflated without a parent because it is later handed to the popup
		// button as its content.
		View view = layoutInflater.inflate(R.layout.conslut_select, null);
		// 确认
		LinearLayout consult_ok_ll = (LinearLayout) view
				.findViewById(R.id.consult_ok_ll);
		// Confirm applies the current filter state as a fresh search: it drops the old rows,
		// resets the cursor to the first page and closes the popup.
		consult_ok_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyList.clear();
				tList0.clear();
				intern_id = 0;
				loadData0(1);
				consult_pop.hidePopup();
			}
		});
		// 重置
		TextView consult_se_reset = (TextView) view
				.findViewById(R.id.consult_se_reset);
		consult_se_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset only restores the filter fields and tag colours to their defaults; no
				// request is sent until the user confirms.
				st_consult_industy_tv.setText("不限");
				cate_id = "";
				// Child i of each flow layout is the tag for list entry i, because the tags were
				// added in list order, so getChildAt(i) finds the matching tag.
				for (int i = 0; i < job_times.size(); i++) {
					TextView mTextView = (TextView) st_consult_mul_time
							.getChildAt(i);
					// 初始化时间标签默认为不限，故赋值
					if (i == job_times.size() - 1) {
						job_time_flag = i;
						mTextView.setTextColor(Color.WHITE);
						mTextView
								.setBackgroundResource(R.drawable.textview_border_shen);
					} else {
						mTextView.setTextColor(Color.parseColor("#4D4D4D"));
						mTextView
								.setBackgroundResource(R.drawable.textview_border);
					}
				}
				for (int i = 0; i < job_ages.size(); i++) {
					TextView mTextView = (TextView) st_consult_mul_age
							.getChildAt(i);
					// 初始化年级标签默认为不限，故赋值
					if (i == job_ages.size() - 1) {
						job_ages_flag = i;
						mTextView.setTextColor(Color.WHITE);
						mTextView
								.setBackgroundResource(R.drawable.textview_border_shen);
					} else {
						mTextView.setTextColor(Color.parseColor("#4D4D4D"));
						mTextView
								.setBackgroundResource(R.drawable.textview_border);
					}
				}

				// 重设其他标签点亮变量
				job_company_flag = false;
				job_email_flag = false;
				job_famous_flag = false;

				for (int i = 0; i < job_others.size(); i++) {
					TextView mTextView = (TextView) st_consult_mul_other
							.getChildAt(i);
					mTextView.setTextColor(Color.parseColor("#4D4D4D"));
					mTextView.setBackgroundResource(R.drawable.textview_border);
				}
			}

		});

		// 选择行业
		RelativeLayout conslut_title_rl = (RelativeLayout) view
				.findViewById(R.id.conslut_title_rl);
		// Opens the industry picker; its result (code 777) only records the category, and the list
		// is not reloaded until the filter is confirmed.
		conslut_title_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Job_List_PrasticeActivity.this,
						DialogActivityTwo.class);
				startActivityForResult(intent2, 777);
				overridePendingTransition(R.anim.dialog_enter, 0);
			}
		});

		// 时间
		st_consult_mul_time = (FlowLayout) view
				.findViewById(R.id.st_consult_mul_time);
		// Creates one tag per time option, tagged with its index as text, and highlights the last
		// one to match the default job_time_flag.
		for (int i = 0; i < job_times.size(); i++) {

			TextView mTextView = (TextView) layoutInflater.inflate(R.layout.tv2,
					st_consult_mul_time, false);
			mTextView.setText(job_times.get(i));
			mTextView.setTag(i + "");
			// 初始化时间标签默认为不限，故赋值
			if (i == job_times.size() - 1) {
				job_time_flag = i;
				mTextView.setTextColor(Color.WHITE);
				mTextView.setBackgroundResource(R.drawable.textview_border_shen);
			}
			st_consult_mul_time.addView(mTextView);
		}
		// 年级
		st_consult_mul_age = (FlowLayout) view
				.findViewById(R.id.st_consult_mul_age);
		for (int i = 0; i < job_ages.size(); i++) {
			TextView mTextView = (TextView) layoutInflater.inflate(R.layout.tv2,
					st_consult_mul_age, false);
			mTextView.setText(job_ages.get(i));
			mTextView.setTag(i + "");
			// 初始化年级标签默认为不限，故赋值
			if (i == job_ages.size() - 1) {
				job_ages_flag = i;
				mTextView.setTextColor(Color.WHITE);
				mTextView.setBackgroundResource(R.drawable.textview_border_shen);
			}
			st_consult_mul_age.addView(mTextView);
		}

		// 其他
		st_consult_mul_other = (FlowLayout) view
				.findViewById(R.id.st_consult_mul_other);
		// The other tags all start unhighlighted, which matches their three flags starting false.
		for (int i = 0; i < job_others.size(); i++) {
			TextView mTextView = (TextView) layoutInflater.inflate(R.layout.tv2,
					st_consult_mul_other, false);
			mTextView.setText(job_others.get(i));
			mTextView.setTag(i + "");
			st_consult_mul_other.addView(mTextView);
		}

		st_consult_mul_time
				.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {
					@Override
					public void onMultipleTVItemClick(View view, int position) {
						// Single choice: the tag at the old index is dimmed and the clicked one
						// lit, and clicking the tag already selected changes nothing. Example:
						// going from index 4 to 1 dims child 4, lights child 1 and stores 1.
						if (job_time_flag != position) {
							TextView textView = (TextView) st_consult_mul_time
									.getChildAt(job_time_flag);
							textView.setTextColor(Color.parseColor("#4D4D4D"));
							textView.setBackgroundResource(R.drawable.textview_border);

							((TextView) view).setTextColor(Color.WHITE);
							((TextView) view)
									.setBackgroundResource(R.drawable.textview_border_shen);
							job_time_flag = position;

						}

					}
				});

		st_consult_mul_age
				.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {
					@Override
					public void onMultipleTVItemClick(View view, int position) {
						if (job_ages_flag != position) {
							TextView textView = (TextView) st_consult_mul_age
									.getChildAt(job_ages_flag);
							textView.setTextColor(Color.parseColor("#4D4D4D"));
							textView.setBackgroundResource(R.drawable.textview_border);

							((TextView) view).setTextColor(Color.WHITE);
							((TextView) view)
									.setBackgroundResource(R.drawable.textview_border_shen);
							job_ages_flag = position;
						}
					}
				});
		// Each of positions 0, 1 and 2 toggles its own flag on its own, so any mix of the three
		// can be on at once.
		st_consult_mul_other
				.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {
					@Override
					public void onMultipleTVItemClick(View view, int position) {
						// 每个其他标签各自切换选中状态
						if (position == 0) {
							// 判断点亮变量，已点亮再次点击灭掉
							if (job_company_flag == true) {
								job_company_flag = false;
								((TextView) view).setTextColor(Color.parseColor("#4D4D4D"));
								((TextView) view).setBackgroundResource(R.drawable.textview_border);
							} else {
								job_company_flag = true;
								((TextView) view).setTextColor(Color.WHITE);
								((TextView) view).setBackgroundResource(R.drawable.textview_border_shen);
							}
						} else if (position == 1) {
							if (job_famous_flag == true) {
								job_famous_flag = false;
								((TextView) view).setTextColor(Color.parseColor("#4D4D4D"));
								((TextView) view).setBackgroundResource(R.drawable.textview_border);
							} else {
								job_famous_flag = true;
								((TextView) view).setTextColor(Color.WHITE);
								((TextView) view).setBackgroundResource(R.drawable.textview_border_shen);
							}
						} else if (position == 2) {
							if (job_email_flag == true) {
								job_email_flag = false;
								((TextView) view).setTextColor(Color.parseColor("#4D4D4D"));
								((TextView) view).setBackgroundResource(R.drawable.textview_border);
							} else {
								job_email_flag = true;
								((TextView) view).setTextColor(Color.WHITE);
								((TextView) view).setBackgroundResource(R.drawable.textview_border_shen);
							}
						}
					}
				});

		// 筛选pop
		consult_pop = (PopupButtonTwo) findViewById(R.id.consult_pop);
		// The popup button shows the filter panel built above.
		consult_pop.setFocusable(true);
		consult_pop.setPopupView(view);

		back_index_new_house = (RelativeLayout) findViewById(R.id.fg_hr_talent_tishi);
		// The no-data layout stays hidden until a response with no rows arrives.
		back_index_new_house.setVisibility(View.GONE);
		talent_nodata_img = (ImageView) findViewById(R.id.talent_nodata_img);
		fg_hr_nodata_tv = (TextView) findViewById(R.id.nodata_talent_tv);
		fg_hr_nodata_tv.setText("目前没有实习资讯哦");
		hrLvListView = (PullToRefreshListView) findViewById(R.id.fg_hr_talent_lv);
		// With both modes on, pulling down calls onPullDownToRefresh for a fresh first page, and
		// pulling up calls onPullUpToRefresh to load more.
		hrLvListView.setMode(PullToRefreshBase.Mode.BOTH);
		hrLvListView.setOnRefreshListener(this);
		keyList = new ArrayList<String>();
		tList0 = new ArrayList<ShiXi_Index.ResultEntity.ListEntity>();
		// The adapter gets the list objects themselves, so later changes to keyList and tList0
		// show once notifyDataSetChanged is called.
		adapter = new St_ShiXi_Adapter(this, keyList, tList0);
		hrLvListView.setAdapter(adapter);

		// 搜索框架注册
		ext_talent = (ClearEditText) findViewById(R.id.consult_exit);
		ext_talent.setHint("小提示：搜索词为空时默认搜索全部");
		// 小提示字体大小
		ext_talent.setTextSize(14);
		// 当已经文本过赋值之后
		ext_talent.setText(serach_content);

		// First load of the first page with whatever filters and keyword are in place at start.
		keyList.clear();
		tList0.clear();
		intern_id = 0;
		loadData0(1);

		// 点击父布局刷新
		search_tale_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the new-postings banner reloads from the first page so the new rows
				// appear.
				keyList.clear();
				tList0.clear();
				intern_id = 0;
				loadData0(1);
			}
		});

		// 点击资讯进入详情
		hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent st = new Intent(Job_List_PrasticeActivity.this,
						StConsultDetailActivity.class);
				// The clicked position is taken as one past the tList0 index, so position 1 opens
				// tList0.get(0).
				st.putExtra("intern_id", tList0.get(position - 1)
						.getIntern_id());
				st.putExtra("consult", (Serializable) tList0.get(position - 1));
				startActivityForResult(st, 721);
			}
		});
		Button screen_btn = (Button) findViewById(R.id.consult_btn);
		// 搜索
		screen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keyword search starts from the first page; old rows are replaced when the type 1
				// response arrives.
				intern_id = 0;
				loadData0(1);
			}
		});
		// Starts the repeating poll for the total posting count.
		getData();
	}

	// 筛选数据返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the picker sets, not on the request code; a null data Intent
		// with either code would fail at getStringExtra.
		switch (resultCode) {
		case 777:
			// The industry choice is only stored and shown here; loading waits for the filter
			// confirm.
			category_name = data.getStringExtra("category_name");
			st_consult_industy_tv.setText(category_name);
			cate_id = data.getStringExtra("cate_id");
			break;
		case 301:
			// A city change reloads at once; the label keeps its old text if the returned name is
			// empty.
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			if (!TextUtils.isEmpty(city_name)) {
				st_consult_city_tv.setText(city_name);
			}
			keyList.clear();
			tList0.clear();
			intern_id = 0;
			loadData0(1);
			break;
		default:
			break;
		}
	}

	// 刷新数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// keyList is cleared so that loadData0 leaves only the current keyword in it; the rows
		// themselves are cleared when the type 1 response arrives.
		keyList.clear();
		intern_id = 0;
		loadData0(1);
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The id of the last loaded row becomes the cursor, so the server returns rows after it;
		// with no rows the cursor falls back to 0.
		if (tList0.size() > 0) {
			intern_id = Integer.valueOf(tList0.get(tList0.size() - 1)
					.getIntern_id());
		} else {
			intern_id = 0;
		}
		keyList.clear();
		loadData0(2);
	}

	@Override
	public void onClick(View v) {
	}

	// 加载网络数据
	private void loadData0(final int type) {
		// type 1 asks for a fresh first page and type 2 for the page after intern_id; the response
		// listener uses the same value to decide whether to replace or append rows.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "intern_list");
			obj.put("city_id", city_id);
			obj.put("type", type);
			obj.put("intern_id", intern_id);
			// The current keyword is stored for the adapter and sent as key_word; empty text is
			// sent as an empty keyword.
			keyList.add(ext_talent.getText().toString());
			obj.put("key_word", ext_talent.getText().toString());
			obj.put("cate_id", cate_id);
			Log.e("cate_id", cate_id);
			// 筛选条件
			// 公司留用
			if (job_company_flag) {
				// if_stay is sent as "0" when off, while if_famous and if_email below are sent as
				// empty text when off.
				obj.put("if_stay", "1");
				Log.e("if_stay", "1");
			} else {
				obj.put("if_stay", "0");
				Log.e("if_stay", "0");
			}
			// 名企
			if (job_famous_flag) {
				obj.put("if_famous", "1");
				Log.e("if_famous", "1");
			} else {
				obj.put("if_famous", "");
				Log.e("if_famous", "");
			}
			// 邮箱
			if (job_email_flag) {
				obj.put("if_email", "1");
				Log.e("if_email", "1");
			} else {
				obj.put("if_email", "");
				Log.e("if_email", "");
			}
			// 时间
			if (job_time_flag == 4) {
				// Index 4 (no limit) sends day "0"; any other index i sends i + 2, so index 0 ("at
				// least 2 days") sends "2" and index 3 sends "5".
				obj.put("day", "0");
				Log.e("day", "0");
			} else {
				obj.put("day", job_time_flag + 2 + "");
				Log.e("day", job_time_flag + 2 + "");
			}

			// 年级
			if (job_ages_flag == 4) {
				// Index 4 (no limit) sends grade "0"; indexes 0 to 3 send "1" to "4".
				obj.put("grade", "0");
				Log.e("grade", "0");
			} else if (job_ages_flag == 0) {
				obj.put("grade", "1");
				Log.e("grade", "1");
			} else if (job_ages_flag == 1) {
				obj.put("grade", "2");
				Log.e("grade", "2");
			} else if (job_ages_flag == 2) {
				obj.put("grade", "3");
				Log.e("grade", "3");
			} else if (job_ages_flag == 3) {
				obj.put("grade", "4");
				Log.e("grade", "4");
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The signature is the MD5 of the exact request JSON text followed by a fixed signing key,
		// so the "request" value must be sent unchanged for the two to match.
		String testmd5 = obj.toString() + "YOUR_SIGN_KEY"; // 拼接签名密钥
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		Log.e("json", obj.toString());
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The progress dialog opened here is dismissed on every path of both listeners below.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"http://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					private String resultString; // 判断erorr

					@Override
					public void onResponse(String response) {
						// 输出，返回result消息
						Log.e("tag", "--->aaa222" + response);
						// A fresh load empties the shown rows before parsing, so a failed parse
						// leaves an empty list rather than stale rows, and the new-postings banner
						// is hidden.
						if (type == 1) {
							tList0.clear();
							adapter.notifyDataSetChanged();
							search_tale_ll.setVisibility(View.GONE);
						}

						try {
							JSONObject jb = new JSONObject(response);
							// getString coerces the value to text, so a plain error code can be
							// compared here; a "result" object matches none of the token cases and
							// parsing goes on.
							resultString = jb.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							// 判断erorr
							switch (resultString) {
							// Each token failure stops the refresh spinner and dialog, calls its
							// own handler and returns before any rows are parsed.
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(Job_List_PrasticeActivity.this);// 调到登录界面
								Toast.makeText(Job_List_PrasticeActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								invalidToLogin(Job_List_PrasticeActivity.this);
								Toast.makeText(
										Job_List_PrasticeActivity.this,
										"令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								hrLvListView.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(Job_List_PrasticeActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(Job_List_PrasticeActivity.this);
								hrLvListView.onRefreshComplete();
								return;
							default:
								break;
							}

							// The raw list text is checked first; "[]" or empty text means the
							// server sent no rows.
							String lisString = jb.getJSONObject("result")
									.getString("list");
							shiXi_Index = JSON.parseObject(response,
									ShiXi_Index.class);
							// No rows: with nothing already loaded the no-data layout is shown,
							// and on a load more that ends the list the existing rows stay and the
							// layout is hidden.
							if (lisString.equals("[]") || lisString == null
									|| "".equals(lisString)) {
								Log.e("tag", "--->content333");

								adapter.notifyDataSetChanged();
								if (tList0.size() == 0) {
									// 无数据
									back_index_new_house
											.setVisibility(View.VISIBLE);
									talent_nodata_img
											.setVisibility(View.GONE);
									fg_hr_nodata_tv
											.setVisibility(View.GONE);
								} else { // 不空
									// 有数据
									fg_hr_nodata_tv
											.setVisibility(View.GONE);
									talent_nodata_img
											.setVisibility(View.GONE);
									back_index_new_house
											.setVisibility(View.INVISIBLE);

								}
							} else {
								// Rows parsed by fastjson from the whole response are appended,
								// after any clearing done above for type 1.
								back_index_new_house
										.setVisibility(View.INVISIBLE);
								Log.e("tag", "--->content222");
								List<ShiXi_Index.ResultEntity.ListEntity> list = shiXi_Index
										.getResult().getList();

								tList0.addAll(list);
								adapter.notifyDataSetChanged();
								// Stored as the poll's baseline; it is only updated when the list
								// is not empty.
								count = shiXi_Index.getResult().getCount();

							}
							// Reached only on success; the catch blocks below end the spinner and
							// dialog themselves.
							contextUtil.dismissProcessDialog();
							hrLvListView.onRefreshComplete();
						} catch (JSONException e1) {
							// Any parse failure ends the spinner and dialog so the list can be
							// pulled again.
							e1.printStackTrace();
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
						// Network or server failure: the spinner and dialog are closed before the
						// message is chosen.
						Log.e("tag", "--->" + error.getMessage());
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						// The message depends on the mobile connection check: connected gives a
						// generic failure, otherwise a prompt to check the network.
						if (InternetCollectUtil
								.isMobileConnected(Job_List_PrasticeActivity.this)) {// 判断网络连接状态
							Toast.makeText(Job_List_PrasticeActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Job_List_PrasticeActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	// 视图的back按钮事件
	public void redback(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes pending poll runnables and messages on this handler so the loop stops with the
		// activity; banners posted by initNotify use their own Handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Receiving what == 1 calls getData again, which is how the poll repeats.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 定时查询新增实习数量
	public void getData() {
		// Every six seconds sends a signed count request for the current city, then sends message
		// 1 so the handler schedules the next run; the next run is queued whether or not the
		// request succeeds.
		handler.postDelayed(new Runnable() {
			private String md5;

			@Override
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("page", "get_intern_count");
					obj.put("city_id", city_id);
					// Signed the same way as the list request: MD5 of the JSON text followed by
					// the fixed key.
					String testmd5 = obj.toString() + "YOUR_SIGN_KEY"; // 拼接签名密钥
					md5 = Md5.MD5(testmd5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("request", obj.toString());
				map1.put("sign", md5);
				System.out.println("!===222map1" + map1.toString());
				new InterfaceViaVolleys(map1, "http://api.example/api_1_1_6/", null,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("chatContent", response);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									JSONObject json = jsonObject
											.getJSONObject("result");
									String count2 = json.getString("count");

									// Shows the banner only when both counts exist and the new
									// total is higher. Example: count "20" and count2 "23" gives a
									// = 3 and a banner for 3 new postings.
									if (!TextUtils.isEmpty(count)
											&& !TextUtils.isEmpty(count2)) {
										int a = (Integer.valueOf(count2) - Integer
												.valueOf(count));
										if (a > 0) {
											initNotify("又有" + a
													+ "条新增实习信息，点此查看~");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}).stringRequest();
				// Re-arms the poll through handler, right after the request is sent rather than
				// after it answers.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 6000);

	}

}
