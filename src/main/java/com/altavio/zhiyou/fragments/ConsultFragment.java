/*
 * Shows a student-facing list of internship listings that the user can filter, page and search,
 * and keeps watch for new entries. loadData0 builds a signed JSON request from the search box and
 * the filter popup's state and posts it through InterfaceViaVolleys; its callback fills tList0,
 * which backs St_ShiXi_Adapter. Pull-down and the filter, search and banner buttons reload the
 * first page, while pull-up asks for the entries after the last shown intern_id. getData starts a
 * 6-second polling loop, driven by handler and stopped in onDestroyView. The loop compares the
 * server's count with the count saved by the last list load and shows a tappable banner when the
 * count has grown.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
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
import com.example.swipeview.ShiXi_Index.ResultEntity.ListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.DialogActivityTwo;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StConsultDetailActivity;
import com.altavio.zhiyou.StudentIndexActivity;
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
 * Fragment holding the list, the filter popup and the polling loop; it also receives its own
 * pull-to-refresh callbacks.
 */
public class ConsultFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * Host activity; onAttach casts it to StudentIndexActivity, so attaching to any other activity
	 * fails with ClassCastException.
	 */
	private Activity hActivity;
	private PullToRefreshListView hrLvListView;
	/**
	 * Rows shown by the adapter: cleared for first-page loads and appended to by every successful
	 * response.
	 */
	private ArrayList<ListEntity> tList0;
	/**
	 * Holds the keyword of each request, since loadData0 appends the search text; it is shared
	 * with the adapter and cleared before most loads.
	 */
	private ArrayList<String> keyList;
	/**
	 * Index of the selected chip in the single-choice day and grade rows; the last index means no
	 * limit.
	 */
	private int job_time_flag,job_ages_flag;
	private ArrayList<String> job_times = new ArrayList<String>();
	private ArrayList<String> job_ages = new ArrayList<String>();
	private ArrayList<String> job_others = new ArrayList<String>();
	private St_ShiXi_Adapter adapter;
	private InterfaceViaVolleys interfaceViaVolleys;
	private HashMap<String, String> map;
	private ContextUtil contextUtil;
	
	private RelativeLayout back_index_new_house;
	private ImageView talent_nodata_img;
	private TextView fg_hr_nodata_tv;
	private View view;
	private ClearEditText ext_talent;
	private ClearEditText talent_exit;
	private TextView city_tv;
	private LinearLayout back_index_new_city;
	/**
	 * Stays null until a result with code 301 arrives, so earlier requests send a null city_id.
	 */
	private String city_id;
	private String city_name;
	private String editContent_temp;
	private PopupButtonTwo consult_pop;
	private FlowLayout st_consult_mul_time;
	private FlowLayout st_consult_mul_age;
	private FlowLayout st_consult_mul_other;
	/**
	 * Paging cursor: 0 for a first page, or the intern_id of the last loaded row for a pull-up
	 * load.
	 */
	private int intern_id;
	private String serach_content;
	private SharedPreferences share;

	private Button tButton;

	private boolean job_company_flag = false;
	private boolean job_famous_flag = false;
	private boolean job_email_flag = false;

	private SharedPreferences.Editor sedit = null;

	private TextView search_tale_tv;

	/**
	 * Total count from the last successful list load; the poller uses it as its baseline for new
	 * entries.
	 */
	private String count;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hActivity = (StudentIndexActivity) activity;
		contextUtil = new ContextUtil(activity);
		// Opens the "saveInfo" preferences once the activity is known, since onAttach runs before
		// onCreateView.
		share = hActivity.getSharedPreferences("saveInfo",Context.MODE_PRIVATE);
	}

	private LinearLayout search_tale_ll;
	private TextView consult_city_tv;
	
	/**
	 * Fills and shows the new-entries banner one second after a poll result. Tapping the banner
	 * reloads page one, and a type 1 response hides it again.
	 */
	private void initNotify(final String content) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				search_tale_tv.setText(content);
				search_tale_ll.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the main screen; the filter popup content is inflated separately into view2
		// below.
		view = inflater.inflate(R.layout.fg_st_consult_fg, null);
		view.findViewById(R.id.toutou_rl).setVisibility(View.GONE); // 返回 and the city row belong to the list screens
		view.findViewById(R.id.select_city_ll).setVisibility(View.GONE);
		job_times.clear();
		job_ages.clear();
		job_others.clear();
		// The day options map by index to the "day" parameter in loadData0, with the last entry
		// meaning no limit; the order must match that mapping.
		job_times.add("一周工作最少2天");
		job_times.add("一周工作最少3天");
		job_times.add("一周工作最少4天");
		job_times.add("一周工作最少5天");
		job_times.add("不限");

		// The grade options map by index to the grade codes in loadData0, so reordering them
		// changes what is sent.
		job_ages.add("大二/三/四(保研)");
		job_ages.add("研究生(非毕业)");
		job_ages.add("应届毕业生");
		job_ages.add("不限");

		// Index 0, 1 and 2 of these options drive job_company_flag, job_famous_flag and
		// job_email_flag in the click handler below.
		job_others.add("公司留用");
		job_others.add("只看名企");
		job_others.add("有邮箱");

		search_tale_ll = (LinearLayout) view.findViewById(R.id.search_tale_ll);
		search_tale_tv = (TextView) view.findViewById(R.id.search_tale_tv);
		st_consult_industy_tv = (TextView) view
				.findViewById(R.id.st_consult_industy_tv);
		View view2 = inflater.inflate(R.layout.conslut_select, null);
		LinearLayout consult_ok_ll = (LinearLayout) view2
				.findViewById(R.id.consult_ok_ll);

		// The confirm button clears the current results, resets the cursor, loads page one with
		// the chosen filters and closes the popup.
		consult_ok_ll.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyList.clear();
				tList0.clear();
				intern_id = 0;
				loadData0(1);
				
				consult_pop.hidePopup();
			
			}
		});

		TextView consult_se_reset = (TextView) view2
				.findViewById(R.id.consult_se_reset);

		// Reset puts every filter back to its default: category "不限" with an empty cate_id, the
		// last chip selected in the day and grade rows, and all three toggles off.
		consult_se_reset.setOnClickListener(new android.view.View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				st_consult_industy_tv.setText("不限");
				cate_id = "";

				// Walks the chips by index, relying on them being added in the same order as
				// job_times.
				for (int j = 0; j < job_times.size(); j++) {
					TextView tv = (TextView) st_consult_mul_time
							.getChildAt(j);
					if (j == job_times.size() - 1) {
						job_time_flag = j;
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundResource(R.drawable.textview_border_shen);
					} else {
						tv.setTextColor(Color.parseColor("#4D4D4D"));
						tv.setBackgroundResource(R.drawable.textview_border);
					}
				}

				for (int j = 0; j < job_ages.size(); j++) {
					TextView tv = (TextView) st_consult_mul_age.getChildAt(j);
					if (j == job_ages.size() - 1) {
						job_ages_flag = j;
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundResource(R.drawable.textview_border_shen);
					} else {
						tv.setTextColor(Color.parseColor("#4D4D4D"));
						tv.setBackgroundResource(R.drawable.textview_border);
					}
				}

				job_company_flag = false;
				job_email_flag = false;
				job_famous_flag = false;

				for (int j = 0; j < job_others.size(); j++) {
					TextView tv = (TextView) st_consult_mul_other.getChildAt(j);
					tv.setTextColor(Color.parseColor("#4D4D4D"));
					tv.setBackgroundResource(R.drawable.textview_border);
				}
			}
		});

		RelativeLayout conslut_title_rl = (RelativeLayout) view2.findViewById(R.id.conslut_title_rl);
		// Opens the category picker with request code 777; onActivityResult reads the chosen
		// category from the result.
		conslut_title_rl.setOnClickListener(new android.view.View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(hActivity,DialogActivityTwo.class);
				ConsultFragment.this.startActivityForResult(intent, 777);
				hActivity.overridePendingTransition(R.anim.dialog_enter, 0);
			}
		});
		st_consult_mul_time = (FlowLayout) view2
				.findViewById(R.id.st_consult_mul_time);
		// Each chip is tagged with its index, and the last one is preselected, which matches the
		// initial job_time_flag.
		for (int j = 0; j < job_times.size(); j++) {
			TextView tv = (TextView) inflater.inflate(R.layout.tv2,
					(FlowLayout) st_consult_mul_time, false);
			tv.setText(job_times.get(j));
			tv.setTag(j + "");
			if (j == job_times.size() - 1) {
				job_time_flag = j;
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.textview_border_shen);
			}

			st_consult_mul_time.addView(tv);
		}

		st_consult_mul_age = (FlowLayout) view2
				.findViewById(R.id.st_consult_mul_age);
		for (int j = 0; j < job_ages.size(); j++) {

			TextView tv = (TextView) inflater.inflate(R.layout.tv2,
					(FlowLayout) st_consult_mul_age, false);
			tv.setText(job_ages.get(j));
			tv.setTag(j + "");
			if (j == job_ages.size() - 1) {
				job_ages_flag = j;
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.textview_border_shen);
			}
			st_consult_mul_age.addView(tv);
		}

		st_consult_mul_other = (FlowLayout) view2
				.findViewById(R.id.st_consult_mul_other);
		for (int j = 0; j < job_others.size(); j++) {

			TextView tv = (TextView) inflater.inflate(R.layout.tv2,
					(FlowLayout) st_consult_mul_other, false);
			tv.setText(job_others.get(j));
			tv.setTag(j + "");

			st_consult_mul_other.addView(tv);
		}
		// Single choice: clicking a different chip repaints the old one as unselected, highlights
		// the clicked one and stores its position. Clicking the selected chip does nothing.
		st_consult_mul_time
				.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {

					@Override
					public void onMultipleTVItemClick(View view, int position) {

						if (job_time_flag != position) {
							TextView childAt = (TextView) st_consult_mul_time
									.getChildAt(job_time_flag);
							childAt.setTextColor(Color.parseColor("#4D4D4D"));
							childAt.setBackgroundResource(R.drawable.textview_border);

							((TextView) view).setTextColor(Color.WHITE);
							view.setBackgroundResource(R.drawable.textview_border_shen);
							
							job_time_flag = position;
						}
					}
				});
		st_consult_mul_age
				.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {

					@Override
					public void onMultipleTVItemClick(View view, int position) {

						if (job_ages_flag != position) {
							TextView childAt = (TextView) st_consult_mul_age
									.getChildAt(job_ages_flag);
							childAt.setTextColor(Color.parseColor("#4D4D4D"));
							childAt.setBackgroundResource(R.drawable.textview_border);

							((TextView) view).setTextColor(Color.WHITE);
							view.setBackgroundResource(R.drawable.textview_border_shen);
							
							job_ages_flag = position;
						}
					}
				});
		st_consult_mul_other
				.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {

					@Override
					public void onMultipleTVItemClick(View view, int position) {

						// Unlike the two rows above, each of these chips toggles on its own, so
						// any combination of the three flags can be on.
						if (position == 0) {
							if (job_company_flag) {
								job_company_flag = false;
								((TextView) view).setTextColor(Color
										.parseColor("#4D4D4D"));
								((TextView) view)
										.setBackgroundResource(R.drawable.textview_border);
							} else {
								job_company_flag = true;
								((TextView) view).setTextColor(Color.WHITE);
								view.setBackgroundResource(R.drawable.textview_border_shen);
							}
						} else if (position == 1) {
							if (job_famous_flag) {
								job_famous_flag = false;
								((TextView) view).setTextColor(Color
										.parseColor("#4D4D4D"));
								((TextView) view)
										.setBackgroundResource(R.drawable.textview_border);
							} else {
								job_famous_flag = true;
								((TextView) view).setTextColor(Color.WHITE);
								view.setBackgroundResource(R.drawable.textview_border_shen);
							}
						} else if (position == 2) {
							if (job_email_flag) {
								job_email_flag = false;
								((TextView) view).setTextColor(Color
										.parseColor("#4D4D4D"));
								((TextView) view)
										.setBackgroundResource(R.drawable.textview_border);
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
		// The popup button shows view2, the filter panel built above, as its dropdown content.
		consult_pop.setPopupView(view2);
		back_index_new_house = (RelativeLayout) view
				.findViewById(R.id.fg_hr_talent_tishi);
		// The empty-list container starts hidden; the response handler shows it only when page one
		// comes back empty.
		back_index_new_house.setVisibility(View.GONE);

		talent_nodata_img = (ImageView) view.findViewById(R.id.talent_nodata_img);
		fg_hr_nodata_tv = (TextView) view
				.findViewById(R.id.nodata_talent_tv);
		fg_hr_nodata_tv.setText("目前没有实习资讯哦");

		hrLvListView = (PullToRefreshListView) view
				.findViewById(R.id.fg_hr_talent_lv);
		// BOTH mode turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		hrLvListView.setMode(PullToRefreshBase.Mode.BOTH);
		hrLvListView.setOnRefreshListener(this);
		keyList = new ArrayList<String>();
		tList0 = new ArrayList<ListEntity>();
		adapter = new St_ShiXi_Adapter(hActivity, keyList,tList0);
		hrLvListView.setAdapter(adapter);
		ext_talent = (ClearEditText) view.findViewById(R.id.consult_exit);
		ext_talent.setHint("小提示：搜索词为空时默认搜索全部");
		ext_talent.setTextSize(14);
		
		// Restores the last search text before the first load, so the first request uses it as
		// key_word.
		ext_talent.setText(serach_content);
		keyList.clear();
		tList0.clear();
		intern_id = 0;
		// Loads page one as soon as the view is built.
		loadData0(1);
		search_tale_ll.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyList.clear();
				tList0.clear();
				intern_id = 0;
				loadData0(1);
			}
		});
		hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(hActivity,
						StConsultDetailActivity.class);
				// Position 0 of the pull-to-refresh list is not a data row, so rows are read at
				// position-1. The detail screen gets both the id and the whole entry.
				intent.putExtra("intern_id", tList0.get(position-1).getIntern_id());
				intent.putExtra("consult", (Serializable) tList0.get(position-1));
				startActivityForResult(intent, 721);

			}
		});
		Button screen_btn = (Button) view.findViewById(R.id.consult_btn);
		screen_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets only the cursor; the type 1 response handler clears tList0 before it adds
				// new rows.
				intern_id = 0;
				loadData0(1);
				
			}
		});
		
		// Starts the 6-second count polling. It keeps running until onDestroyView clears the
		// handler.
		getData();
		return view;
	}
	
	private String category_name ;
	private TextView st_consult_industy_tv;
	private String cate_id = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so the child screens must set 301 or 777
		// as their result code. Any other code, such as a cancel, changes nothing.
		switch (resultCode) {
		case 301:
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			
			keyList.clear();
			tList0.clear();
			// A new city replaces the list, but intern_id is not reset here, so the cursor from
			// before is sent with type 1.
			loadData0(1);
            break;
            
        case 777:
           category_name = data.getStringExtra("category_name");
           st_consult_industy_tv.setText(category_name);
           // Only stores the category; the list reloads when the popup's confirm button is
           // pressed.
           cate_id=data.getStringExtra("cate_id");
            
            break;

		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		keyList.clear();
		intern_id = 0;
		loadData0(1);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Cursor paging: the next page starts after the last shown row. For example, if the last
		// row's intern_id is "120", the request sends intern_id 120 with type 2, and the rows it
		// returns are appended.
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

	/**
	 * type 1 asks for a first page and replaces tList0 in the response; type 2 asks for the rows
	 * after intern_id and appends them.
	 */
	private void loadData0(int type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "intern_list");
			obj.put("city_id", city_id);
			obj.put("type", type);
			obj.put("intern_id", intern_id);
			// keyList receives the current search text on each call, so the adapter sees the
			// keyword the rows were loaded with.
			keyList.add(ext_talent.getText().toString());
			obj.put("key_word", ext_talent.getText().toString());
			obj.put("cate_id", cate_id);
			Log.e("cate_id", cate_id);
			// if_stay is sent as "1" or "0", while if_famous and if_email are sent as "1" or an
			// empty string.
			if (job_company_flag) {
				obj.put("if_stay", "1");
				Log.e("if_stay", "1");
			} else {
				obj.put("if_stay", "0");
				Log.e("if_stay", "0");
			}
			if (job_famous_flag) {
				obj.put("if_famous", "1");
				Log.e("if_famous", "1");
			} else {
				obj.put("if_famous",  "");
				Log.e("if_famous", "");
			}
			if (job_email_flag) {
				obj.put("if_email", "1");
				Log.e("if_email", "1");
			} else {
				obj.put("if_email", "");
				Log.e("if_email", "");
			}

			// last option ("不限") means no day limit, otherwise index 0..3 maps to 2..5 days
			if (job_time_flag == 4) {
				obj.put("day",  "0");
				Log.e("day", "0");
			} else {
				obj.put("day", (job_time_flag + 2) + "");
				Log.e("day", (job_time_flag + 2) + "");
			}

			// Grade codes by chip index: 0 gives "1", 1 gives "2", 2 gives "4", and the last
			// option, 3, gives "0" for no limit. Index 0 ("大二/三/四(保研)"), for example, sends grade
			// "1".
			if (job_ages_flag == 3) {
				obj.put("grade", "0");
				Log.e("grade", "0");
			} else if (job_ages_flag == 0) {
				obj.put("grade", "1");
				Log.e("grade", "1");
			} else if (job_ages_flag == 1) {
				obj.put("grade", "2");
				Log.e("grade", "2");
			} else if (job_ages_flag == 2) {
				obj.put("grade", "4");
				Log.e("grade", "4");
			}

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// sign is the MD5 of the request JSON followed by the salt
		final String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		Log.e("json", obj.toString());
		// The form posts two fields: the JSON text as "request" and its digest as "sign". The sign
		// is computed on this same string, so the JSON must not change after signing.
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The progress dialog is dismissed in every callback path below, including the error
		// listener.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
					private String resultString;

					@Override
					public void onResponse(String response) {

						Log.e("tag", "--->aaa222" + response);
						// Page-one responses clear the old rows before parsing and hide the
						// new-entries banner, since the reload shows the new rows.
						if (type == 1) {
							tList0.clear();
							search_tale_ll.setVisibility(View.GONE);
						}
						try {
							// Any parse failure, such as a missing "result" object or "list"
							// field, falls into the catch blocks, which still end the refresh and
							// close the dialog.
							JSONObject jb = new JSONObject(response);
							resultString = jb.getString("result");
							String lisString = jb.getJSONObject("result").getString("list");
							Log.e("tag", "--->resultString" + resultString);
							switch (resultString) {
							// For the three token codes, the handler ends the refresh and the
							// dialog, sends the user to login through the host BaseActivity, and
							// returns before the list is parsed.
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();

								hrLvListView.onRefreshComplete();

								contextUtil.dismissProcessDialog();
								((BaseActivity) hActivity)
										.loseInvalidToLogin(hActivity);
								Toast.makeText(hActivity, "token失效",
										Toast.LENGTH_LONG).show();

								return;

							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();

								hrLvListView.onRefreshComplete();

								contextUtil.dismissProcessDialog();
								((BaseActivity) hActivity)
										.invalidToLogin(hActivity);
								Toast.makeText(hActivity, "令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();

								return;

							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();

								hrLvListView.onRefreshComplete();

								contextUtil.dismissProcessDialog();
								Toast.makeText(hActivity, "找不到该令牌",
										Toast.LENGTH_LONG).show();
								((BaseActivity) hActivity)
										.repeatToLogin(hActivity);
								hrLvListView.onRefreshComplete();
								return;

							default:
								break;
							}
							// fastjson maps the whole response onto ShiXi_Index. The rows are read
							// from it, while lisString is only used to detect an empty list.
							shiXi_Index = JSON.parseObject(
									response, ShiXi_Index.class);
							// An empty list on an empty screen shows the empty container with its
							// image and text hidden. If rows are already shown, as after a pull-up
							// with nothing more, the container is made invisible.
							if (lisString.equals("[]") || lisString == null || ("").equals(lisString)) {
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
								List<ListEntity> list = shiXi_Index.getResult().getList();
								tList0.addAll(list);
								adapter.notifyDataSetChanged();
								
							   // Updates the baseline the poller compares against. Only a
							   // non-empty response changes it.
							   count = shiXi_Index.getResult().getCount();

							}
							contextUtil.dismissProcessDialog();

							hrLvListView.onRefreshComplete();

						} catch (JSONException e1) {
							e1.printStackTrace();
							hrLvListView.onRefreshComplete();
							contextUtil.dismissProcessDialog();
						} catch (Exception e1) {
							e1.printStackTrace();
							contextUtil.dismissProcessDialog();
							hrLvListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						hrLvListView.onRefreshComplete();

						contextUtil.dismissProcessDialog();
						// Failures are reported as a connection problem only when the
						// mobile-network check fails; otherwise a generic request failure is
						// shown.
						if (!InternetCollectUtil
								.isMobileConnected(hActivity)) {
							Toast.makeText(hActivity, "网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(hActivity, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();

	}

	/**
	 * Message 1 calls getData, which schedules the next poll. Each poll sends this message, which
	 * keeps the 6-second loop going.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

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

	// polls the intern count every 6 seconds and notifies when new entries appear
	public void getData() {
		// The runnable posts its count request without waiting for the reply, then queues message
		// 1 at once, so polls start about every 6 seconds whatever the replies do.
		handler.postDelayed(new Runnable() {
			private String md5;

			@Override
			public void run() {

				JSONObject obj = new JSONObject();
				try {

					obj.put("page", "get_intern_count");
					// The count query is scoped to the current city_id, matching the list's city
					// filter.
					obj.put("city_id", city_id);

					String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
					md5 = Md5.MD5(testmd5);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("request", obj.toString());
				map1.put("sign", md5);
				
				System.out.println("!===222map1"+map1.toString());

				new InterfaceViaVolleys(map1, "http://api.example/api_1_1_6/", null,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								Log.e("chatContent", response);
								try {

									JSONObject jsonObject = new JSONObject(
											response);
									String count2 = jsonObject.getJSONObject("result").getString("count");
									// Nothing is shown until a list load has set count. For
									// example, count "40" and count2 "43" give a = 3 and a banner
									// for 3 new entries. Because the poll never updates count, the
									// banner is shown again on each poll until a list load
									// refreshes the baseline.
									if (!TextUtils.isEmpty(count)
											&& !TextUtils.isEmpty(count2)) {
										int a = Integer.valueOf(count2)
												- Integer.valueOf(count);
										if (a > 0) {
											initNotify("又有"+a+"条新增实习信息，点此查看~");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							// Poll failures are ignored; the next poll is still scheduled by the
							// message sent after the request.
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						}).stringRequest();
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

		}, 6000);

	}

	@Override
	public void onDestroyView() {
		// Removing every pending runnable and message with the null token stops the polling loop,
		// so no poll touches views after they are destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Last parsed list response; it is reassigned on every response that reaches the parse step.
	 */
	private ShiXi_Index shiXi_Index;

}
