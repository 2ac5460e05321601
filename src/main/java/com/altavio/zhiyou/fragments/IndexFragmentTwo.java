/*
 * Shows the student job-finding screen. With no stored login token it only shows a login prompt;
 * otherwise it loads pages of jobs from the server into a swipeable card panel and checks for an
 * app update. Filter values (unit, city_id, indus, city_name, title) come from fragment arguments,
 * from the filter activity's result or from a broadcast, and each change resets pageNum to 1 and
 * calls loadData. Swiping away the last loaded card requests the next page. The update download
 * runs on a background thread and reports to the UI-thread Handler through messages 17, 16 and 15;
 * a downloaded package is kept only if its package name and signatures match the installed app's.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.StudnetIndex;
import com.example.swipeview.Talent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.IndexActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.Select_job_Activity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.StudentJobDetailActivity;
import com.altavio.zhiyou.adapter.HRIndexListViewAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.util.StaticProperty;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.zenravik.cardslide.CardSlidePanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我是 【学生】 端 ——- 首页 应用的 机会界面
 */
public class IndexFragmentTwo extends Fragment {
	private View view;
	private TextView title2;
	private String type;
	private CardSlidePanel slidePanel;
	/**
	 * Every job loaded so far, across all pages, in arrival order. The card listener looks jobs up
	 * by the panel's index into this list, so it grows in step with each appendData call.
	 */
	private List<StudnetIndex> sIndexs;
	private RelativeLayout fg_hr_opportunityRl, job_st_rl_nodata;
	private ImageView indusyselect;
	private Activity activity;
	private StudentIndexActivity sActivity;
	private CardsDataAdapter mCardAdapter;
	private Handler handler;

	private CardSlidePanel.CardSwitchListener cardSwitchListener;
	private StIndexRecevier stIndexRecevier;
	private IndexRecevier hrRecevier;
	private PullToRefreshListView hrLvListView;
	private HRIndexListViewAdapter adapter1;
	private ViewPager mJazzy;
	private List<Talent> tList;
	private View view2, view3;// view2,view3视图暂没有用

	/**
	 * State for the update check: checkVersions fills these from the server reply, and the
	 * download dialog and its thread read them.
	 */
	private String newVersionInfo = null;
	private String filePath = null;
	private ProgressDialog pBar = null;
	private String currentVersionName = null;
	private int currentverCode = 0;
	/**
	 * The server's version code, compared against currentverCode to decide whether to offer the
	 * update.
	 */
	private Integer newVersion = 0;
	private String newVersionName = "0.0";
	private String newVersionUrl = null;
	private boolean flag = false;
	private String md5;

	ContextUtil contextUtil;

	private Map<String, String> map;

	private SharedPreferences share = null;
	/**
	 * Page to request next. It is reset to 1 whenever the filters change and incremented when the
	 * last loaded card vanishes.
	 */
	private int pageNum = 1;
	/**
	 * indus starts as "0" and is sent as job_type_id, so the first request has a concrete job type
	 * even with no filter chosen.
	 */
	private String indus = "0", industry, unit, city_id, industry_id,
			industryname, city_name;
	private String key_word;
	/**
	 * Sent as word_type; it stays "all" until the filter activity returns a value.
	 */
	private String word_type = "all";

	private SharedPreferences.Editor sedit = null;

	/**
	 * 当Fragment被加载到activity的时候会被回调
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The cast makes StudentIndexActivity the only valid host; any other activity throws
		// ClassCastException here. sActivity is used for switchfg.
		sActivity = (StudentIndexActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.student.detailtwo");
		stIndexRecevier = new StIndexRecevier();
		// Each registration here is paired with an unregister in onStop, so the receivers exist
		// only while the fragment is started. They post to handler, which onCreateView has already
		// created by then.
		activity.registerReceiver(stIndexRecevier, myIntentFilter);
		/* 筛选条件广播接收：重新加载数据 */
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("action.fg_st.detailtwo");
		hrRecevier = new IndexRecevier();
		activity.registerReceiver(hrRecevier, myIntentFilter2);
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.unregisterReceiver(stIndexRecevier);
		activity.unregisterReceiver(hrRecevier);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout parameters from the XML
		// are not applied.
		view = inflater.inflate(R.layout.ft_st_index, null);

		contextUtil = new ContextUtil(activity);

		LinearLayout back_index_new_house = (LinearLayout) view
				.findViewById(R.id.back_index_new_house);
		back_index_new_house.setVisibility(View.GONE);
		// The "saveInfo" preferences supply tokenId and usertype, and also take the SWITCHFRAGMENT
		// flag written below.
		share = activity.getSharedPreferences("saveInfo",
				Context.MODE_PRIVATE);

		TextView is_show_tv = (TextView) view.findViewById(R.id.is_show_tv);
		is_show_tv
				.setText("你还没有登陆\n登陆后可以查看更多精品职位哦~");
		final LinearLayout login_isshow_ll = (LinearLayout) view
				.findViewById(R.id.login_isshow_ll);
		// 初始化控件
		title2 = (TextView) view.findViewById(R.id.toutou_title);
		title2.setTextColor(0xffffffff);
		title2.setText("找职位");
		indusyselect = (ImageView) view.findViewById(R.id.industry_select);
		indusyselect.setImageResource(R.drawable.xiala);
		ImageView share_img = (ImageView) view.findViewById(R.id.share_img);
		share_img.setVisibility(View.VISIBLE);

		LinearLayout ft_st_index_ll = (LinearLayout) view
				.findViewById(R.id.ft_st_index_ll);
		// With no token, only the login prompt is set up. The card panel, its listener, the
		// no-data view, the data load and the update check are all skipped.
		if (TextUtils.isEmpty(share.getString("tokenId", ""))) {
			login_isshow_ll.setVisibility(View.VISIBLE);
			ft_st_index_ll.setVisibility(View.GONE);
			Button login_isshow_btn = (Button) view
					.findViewById(R.id.login_isshow_btn);
			login_isshow_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, IndexActivity.class));
					// The host is finished so that going back from the login screen does not
					// return to this prompt.
					activity.finish();
				}
			});
		} else {
			ft_st_index_ll.setVisibility(View.VISIBLE);
			share_img.setBackgroundResource(R.drawable.switch_index_two);

			share_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Switching to the other index fragment: "1" is stored under SWITCHFRAGMENT,
					// the current filters are broadcast on action.fg_st.detailone, and the same
					// intent is handed to switchfg so both paths carry identical values.
					sedit = share.edit();
					sedit.putString("SWITCHFRAGMENT", "1");
					sedit.commit();

					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("unit", unit);
					bundle.putString("city_id", city_id);
					bundle.putString("indus", indus);
					bundle.putString("city_name", city_name);
					bundle.putString("title", title2.getText().toString());
					intent1.putExtras(bundle);
					SendBroadCastUtil.getInstance().sendBroadCast(
							getActivity(), intent1, "action.fg_st.detailone");
					sActivity.switchfg("1", intent1); // 传递 值
				}
			});
			login_isshow_ll.setVisibility(View.GONE);
			type = share.getString("usertype", "");
			sIndexs = new ArrayList<StudnetIndex>();
			PullToRefreshListView hr_lv_listView = (PullToRefreshListView) view
					.findViewById(R.id.pull_refresh_listview);
			hr_lv_listView.setVisibility(View.GONE);

			slidePanel = (CardSlidePanel) view
					.findViewById(R.id.image_slide_panel);

			slidePanel.setVisibility(View.GONE);
			cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

				@Override
				public void onShow(int index) {
					Log.d("CardFragment", "正在显示-"
							+ sIndexs.get(index).getJob_id());

				}

				@Override
				public void onCardVanish(int index, int type) {
					Log.d("CardFragment", "正在消失-" + sIndexs.get(index).getJob_id()
							+ " 消失type=" + type + "index" + index);
					// Only the last loaded card triggers paging. For example, with 10 jobs loaded,
					// the card at index 9 vanishing raises pageNum from 1 to 2 and requests page
					// 2.
					if (sIndexs.size() > 0 && sIndexs.size() == index + 1) {

						pageNum++;
						Log.e("tag", "pageNmuber" + pageNum);
						loadData(pageNum);// 加载更多数据
					}
				}

				@Override
				public void onItemClick(View cardView, int index) {
					Log.d("CardFragment",
							"卡片点击-" + sIndexs.get(index).getJob_id());
					Intent intent = new Intent(activity,
							StudentJobDetailActivity.class);
					// The detail screen receives only the job id, taken from sIndexs at the
					// panel's index.
					intent.putExtra("job_id", sIndexs.get(index).getJob_id()); // 传递
					startActivity(intent);
				}
			};
			slidePanel.setCardSwitchListener(cardSwitchListener);
			slidePanel.fillData(sIndexs);
			RelativeLayout rLayout = (RelativeLayout) view
					.findViewById(R.id.toutou_rl);
			rLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity,
							Select_job_Activity.class);
					// industry_id is taken from the first loaded job in loadData, and the adapter
					// overwrites it with each bound card.
					intent.putExtra("position", industry_id);

					intent.putExtra("unit", unit);
					intent.putExtra("city_id", city_id);
					intent.putExtra("city_name", city_name);
					intent.putExtra("indus", indus);
					// The title is passed only when it differs from the default text, so an
					// unfiltered screen sends no title.
					if (!"找职位".equals(title2.getText().toString())) {
						intent.putExtra("title", title2.getText().toString());
					}

					// Request code 999, but onActivityResult switches on the result code, so the
					// filter activity has to finish with result code 999 for its values to be
					// applied.
					startActivityForResult(intent, 999);
				}
			});

			job_st_rl_nodata = (RelativeLayout) view
					.findViewById(R.id.job_st_rl_nodata);
			TextView nodatast_tv = (TextView) view
					.findViewById(R.id.nodatast_tv);
			nodatast_tv.setText("目前没有职位发布哦");
			// getArguments may return null. Each read below is wrapped separately, so a missing
			// bundle or key leaves that field at its default while the other fields are still
			// read.
			Bundle bundle = this.getArguments();

			try {
				if (!TextUtils.isEmpty(bundle.getString("title"))) {
					title2.setText(bundle.getString("title"));
				}
			} catch (Exception e) {
			}

			try {
				unit = bundle.getString("unit");
			} catch (Exception e) {
			}

			try {
				city_id = bundle.getString("city_id");
			} catch (Exception e) {
			}

			try {
				// indus is overwritten only by a non-empty value, so it keeps "0" when the
				// argument is absent or empty.
				if (!TextUtils.isEmpty(bundle.getString("indus"))) {
					indus = bundle.getString("indus");
				}
			} catch (Exception e) {
			}

			try {
				city_name = bundle.getString("city_name");
			} catch (Exception e) {
			}

			// Page 1 is loaded first, then the update check is started; both are asynchronous
			// Volley requests.
			loadData(pageNum);

			checkVersions();
		}

		// The handler is created on the main thread, so the download thread and the receivers
		// change the UI only through it. It handles 15 (download finished, obj is the Boolean
		// result), 16 (bytes just written), 17 (total length, before any bytes) and 99 (new filter
		// values).
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 15: {
					// Message 15 is sent last by the download thread, so the progress dialog is
					// closed before the result dialog appears.
					pBar.cancel();
					Boolean s = Boolean.parseBoolean(msg.obj.toString());
					if (s) {
						new AlertDialog.Builder(activity)
								.setTitle("安装")
								.setMessage("下载已完成，是否安装更新")
								.setCancelable(false)
								.setPositiveButton("安装",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												// The finished file at filePath is opened with the
												// package-archive MIME type so the system installer
												// handles it, and then the host activity is
												// finished.
												intent.setDataAndType(
														Uri.fromFile(new File(
																filePath)),
														"application/vnd.android.package-archive");
												startActivity(intent);
												activity.finish();
											}
										})
								.setNegativeButton("退出",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create().show();

					} else {
						new AlertDialog.Builder(activity)
								.setTitle("安装")
								.setMessage("下载失败，请稍后再试！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create().show();

					}
					break;
				}
				case 16: { // 中途传递过来的
					// The increment is the byte count of one chunk. Since the maximum is the
					// content length, progress counts bytes: a 2048-byte file read as two
					// 1024-byte chunks ends at 2048.
					int increase = Integer.parseInt(msg.obj.toString());
					pBar.incrementProgressBy(increase);
					break;
				}
				case 17: { // 刚开始传递的
					// obj is the long content length from the download thread, converted through
					// its string form before it is set as the maximum.
					int max = Integer.parseInt(msg.obj.toString());
					pBar.setMax(max);
					pBar.show();
					break;
				}

				case 99: {
					Intent intent = (Intent) msg.obj;
					// Applies the filter values carried by the broadcast intent, then reloads from
					// page 1. Any extra that is absent becomes null.
					title2.setText(intent.getStringExtra("title"));
					unit = intent.getStringExtra("unit");
					city_id = intent.getStringExtra("city_id");
					indus = intent.getStringExtra("indus");
					city_name = intent.getStringExtra("city_name");
					pageNum = 1;
					loadData(pageNum);
					contextUtil.dismissProcessDialog();
					break;

				}

				default:
					break;
				}
			}
		};

		return view;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The switch is on resultCode, not requestCode, so any launched activity that returns
		// result code 999 is treated as the filter screen.
		switch (resultCode) {

		case 999:
			// The resets are immediately replaced by the returned extras, so a missing extra
			// leaves that field null rather than the default. data must be non-null for getExtras.
			unit = "";
			city_id = "";
			indus = "0";
			Bundle bundle = data.getExtras();
			String title = bundle.getString("title");
			indus = bundle.getString("industry");
			unit = data.getStringExtra("unit");
			city_id = data.getStringExtra("city_id");
			word_type = data.getStringExtra("word_type");
			key_word = data.getStringExtra("key_word");
			city_name = data.getStringExtra("city_name");

			if (!TextUtils.isEmpty(title)) {
				title2.setText(title);
			} else {
				title2.setText("找职位");
			}
			// New filters start again at page 1.
			pageNum = 1;
			loadData(pageNum);
			break;

		}

	}

	/**
	 * 获取职位列表，page_num 为要加载的页码
	 * */
	private void loadData(final int page_num) {

		// Every branch of both callbacks below dismisses this dialog, including the branch that
		// re-requests page 1, which shows it again.
		contextUtil.showProcessDialog(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "index_job_list");
			// org.json's put with a null value removes the key, so filters that are still null
			// (city_id, unit or key_word before any choice) are left out of the request.
			obj.put("job_type_id", indus);
			Log.e("industry", "industry--->" + indus);
			obj.put("city_id", city_id);
			Log.e("city_id", "city_id--->" + city_id);
			obj.put("position_type", unit);
			Log.e("position_type", "position_type--->" + unit);
			obj.put("page_num", page_num);
			obj.put("token", share.getString("tokenId", ""));
			obj.put("key_word", key_word);
			obj.put("word_type", word_type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The sign is an MD5 over the exact JSON text plus a fixed suffix. The same obj.toString()
		// is sent as "request", and because obj is not modified in between, the signed and the
		// sent text are identical.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		final String md5 = Md5.MD5(testmd5);

		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);

		// The request object is kept in a field; each call replaces it with a new one.
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://a.appserver.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						try {
							JSONObject jobj = new JSONObject(response);
							// getString throws JSONException if "result" is missing; that is
							// caught below and hides both views. Otherwise "result" holds either
							// one of the error codes below or a JSON array of jobs.
							String resultString = jobj.getString("result");
							// 公用返回信息
							// JOB_ISNOT_FOUND 没有查询到职位
							// TOKEN_EXPIRED token过期
							// TOKEN_CHECK_FAILED token校验失败
							// TOKEN_NOT_FOUND 没有查询到指定的token
							switch (resultString) {

							case "TOKEN_EXPIRED":
								slidePanel.setVisibility(View.GONE);

								contextUtil.dismissProcessDialog();
								((BaseActivity) activity)
										.loseInvalidToLogin(activity);
								Toast.makeText(activity, "token失效",
										Toast.LENGTH_LONG).show();
								return;
							case "JOB_ISNOT_FOUND":
								slidePanel.setVisibility(View.GONE);

								job_st_rl_nodata.setVisibility(View.VISIBLE);
								contextUtil.dismissProcessDialog();
								return;
							case "TOKEN_CHECK_FAILED":
								slidePanel.setVisibility(View.GONE);

								contextUtil.dismissProcessDialog();
								((BaseActivity) activity)
										.invalidToLogin(activity);
								Toast.makeText(activity, "令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								slidePanel.setVisibility(View.GONE);

								job_st_rl_nodata.setVisibility(View.INVISIBLE);

								contextUtil.dismissProcessDialog();
								Toast.makeText(activity, "找不到该令牌",
										Toast.LENGTH_LONG).show();
								((BaseActivity) activity)
										.repeatToLogin(activity);
								return;
							default:
								break;
							}

							if ("[]".equals(resultString)
									|| resultString == null
									|| "".equals(resultString)) {
								// An empty array on a later page means the pages are exhausted, so
								// paging wraps around. For example, if pages 1–3 have jobs and
								// page 4 returns [], pageNum becomes 1 and page 1 is requested
								// again.
								if ("[]".equals(resultString) && page_num > 1) {
									slidePanel.setVisibility(View.VISIBLE);

									contextUtil.dismissProcessDialog();

									pageNum = 1;
									Log.e("tag", "pageNmuber" + pageNum);
									loadData(pageNum);
								} else if ("[]".equals(resultString)) {
									slidePanel.setVisibility(View.GONE);
									job_st_rl_nodata.setVisibility(View.VISIBLE);
									contextUtil.dismissProcessDialog();
								} else {
									slidePanel.setVisibility(View.GONE);
									job_st_rl_nodata.setVisibility(View.VISIBLE);

									contextUtil.dismissProcessDialog();
									Toast.makeText(activity,
											"服务器数据异常，请稍后重试", Toast.LENGTH_SHORT)
											.show();

								}

							} else {
								slidePanel.setVisibility(View.VISIBLE);

								job_st_rl_nodata.setVisibility(View.INVISIBLE);

								// fastjson maps each array element to a StudnetIndex.
								List<StudnetIndex> parseArray = JSON
										.parseArray(resultString,
												StudnetIndex.class);

								// New jobs are appended rather than replacing the list, so card
								// indices keep matching positions in sIndexs across pages.
								sIndexs.addAll(parseArray);
								// The job type of the first job in the accumulated list becomes
								// the default that the title bar click passes to the filter
								// screen.
								industry_id = sIndexs.get(0).getJob_type()
										.getJob_type_id();
								industryname = sIndexs.get(0).getJob_type()
										.getJob_type_name();

								// The panel receives only the new page, together with its page
								// number.
								slidePanel.appendData(parseArray, page_num);// 加载更多数据
								contextUtil.dismissProcessDialog();
							}

						} catch (JSONException e) {
							e.printStackTrace();

							job_st_rl_nodata.setVisibility(View.INVISIBLE);

							slidePanel.setVisibility(View.GONE);

							contextUtil.dismissProcessDialog();

						} catch (Exception e) {
							job_st_rl_nodata.setVisibility(View.INVISIBLE);

							slidePanel.setVisibility(View.GONE);
							e.printStackTrace();
							contextUtil.dismissProcessDialog();

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						slidePanel.setVisibility(View.GONE);

						Log.e("tag", "--->" + error.getMessage());

						job_st_rl_nodata.setVisibility(View.INVISIBLE);

						contextUtil.dismissProcessDialog();

						// The message depends on isMobileConnected: no connection gets the network
						// hint, otherwise a generic failure.
						if (!InternetCollectUtil.isMobileConnected(activity)) {
							Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {

							Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
						}

					}
				});
		interfaceViaVolleys.stringRequest();

	}

	private InterfaceViaVolleys interfaceViaVolleys;
	private InterfaceViaVolleys checkVersionsInterfaceViaVolley;

	// 下载的安装包须与当前应用包名相同且签名一致
	private boolean hasSameSigner(String apkPath) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// An unreadable archive or one without signatures is rejected before the installed package
		// is looked up.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] ownSignatures = own.signatures;
			// Both the package name and the signature arrays must match. Arrays.equals compares
			// element by element in order, so a different signer or a different number of
			// signatures fails.
			return activity.getPackageName().equals(archive.packageName)
					&& ownSignatures != null
					&& Arrays.equals(ownSignatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 检查版本升级的接口
	public void checkVersions() {
		// This local map shadows the field map used by loadData, so the two requests do not share
		// parameters.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "upgrade_version");

			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			// The sign goes into the field md5, while loadData uses its own local md5.
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		System.out.println("!===map" + map.toString());

		try {
			// The installed version is read by a fixed package name. If the lookup fails,
			// currentverCode keeps its previous value (initially 0), so any positive server code
			// counts as newer.
			currentverCode = activity.getPackageManager().getPackageInfo(
					"com.altavio.zhiyou", 0).versionCode;
			currentVersionName = activity.getPackageManager().getPackageInfo(
					"com.altavio.zhiyou", 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		checkVersionsInterfaceViaVolley = new InterfaceViaVolleys(
				map,
				"http://a.appserver.example/api_1_1_6/",
				null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("!===response" + response);
				Log.d("savvy", "登录：" + response);

				try {
					JSONObject jobj = new JSONObject(response);
					// "result" is an object here, with code, version, download_url and
					// update_info; a missing key throws JSONException and no dialog is shown.
					JSONObject array = jobj.getJSONObject("result");
					newVersion = Integer.valueOf(array.getString("code"));
					newVersionName = array.getString("version");
					newVersionUrl = array.getString("download_url");
					newVersionInfo = array.getString("update_info");

					System.out.println("!===" + newVersionInfo + newVersionName
							+ newVersionUrl + String.valueOf(newVersion));

					// The update is offered only for a strictly higher code. For example,
					// installed 12 and server 13 shows the dialog, while 13 against 13 shows
					// nothing.
					if (currentverCode < newVersion && newVersionUrl != null) {
						StringBuffer sb = new StringBuffer();
						sb.append("当前版本为：");
						sb.append(currentVersionName);
						sb.append("，");
						sb.append("发现新版本：");
						sb.append(newVersionName);
						sb.append("，是否更新？");
						Dialog dialog = new AlertDialog.Builder(activity)
								.setTitle("软件更新")
								.setMessage(sb.toString())
								.setPositiveButton("直接下载",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												SDCardUtils.deleteChatDatabases(getActivity());

												pBar = new ProgressDialog(
														activity);
												pBar.setTitle("下载");
												// The server's update_info is used as the progress
												// text when it is non-empty; otherwise a generic
												// downloading message is shown.
												pBar.setMessage(newVersionInfo != null
														&& !""
																.equals(newVersionInfo) ? newVersionInfo
														: "正在下载中......");
												pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
												pBar.setProgress(30);
												pBar.setCancelable(false); // 设置不能用"取消键"取消
												// This button only hides the dialog. The thread
												// keeps downloading, and later 16 and 15 messages
												// still act on pBar.
												pBar.setButton(
														"后台处理",
														new DialogInterface.OnClickListener() { // 设置一个按钮在ProcessBar上
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																pBar.dismiss();
															}
														});
												// new File(newVersionName).getName() keeps only the
												// last path segment of the version name. For
												// example, version "2.1" gives FILEPATH +
												// "Hanjikeji2.1.apk", and a name containing "/"
												// contributes only its final part.
												filePath = StaticProperty.FILEPATH
														+ "Hanjikeji"
														+ new File(newVersionName).getName()
														+ ".apk";
												// The network and file work run off the main thread;
												// the only contact with the UI is through handler
												// messages.
												Thread thread = new Thread() {
													@Override
													public void run() {
														boolean s = false;
														InputStream is = null;
														FileOutputStream fileOutputStream = null;
														HttpClient client = new DefaultHttpClient();
														HttpGet get = new HttpGet(
																newVersionUrl);
														try {
															HttpResponse response = client
																	.execute(get);
															HttpEntity entity = response
																	.getEntity();
															// HttpEntity reports a negative length when the
															// server sends none, and that value becomes the
															// progress maximum.
															long length = entity
																	.getContentLength();// 超始大小
															Log.isLoggable(
																	"DownTag",
																	(int) length);
															// Message 17 is sent before any bytes are read, so
															// the maximum is set and the dialog is shown before
															// the first increment.
															Message myMsg01 = handler
																	.obtainMessage(
																			17,
																			length);
															handler.sendMessage(myMsg01);
															is = entity
																	.getContent();
															if (is == null) {
																throw new RuntimeException(
																		"isStream is null");
															}
															File file = new File(
																	filePath);
															// Missing parent directories of filePath are created
															// before the file is opened for writing.
															if (!file
																	.getParentFile()
																	.exists()) {
																file.getParentFile()
																		.mkdirs();
															}

															fileOutputStream = new FileOutputStream(
																	file);

															// The file is copied in chunks of up to 1024 bytes.
															// read returns -1 at end of stream, which ends the
															// loop, and each chunk's byte count is sent as
															// message 16.
															byte[] buf = new byte[1024];
															int ch = -1;
															while (true) {
																ch = is.read(buf);
																if (ch <= 0) {
																	break;
																}
																fileOutputStream
																		.write(buf,
																				0,
																				ch);
																System.out
																		.println(length
																				+ "!!!"
																				+ file.length());

																Message myMsg = handler
																		.obtainMessage();
																if (ch > 0) {
																	myMsg.what = 16;
																	System.out
																			.println(ch
																					+ ","
																					+ length
																					+ new Long(
																							ch)
																							.longValue()
																					/ length);
																	myMsg.obj = ch;
																	handler.sendMessage(myMsg);
																}

															}
															is.close();
															fileOutputStream
																	.close();
															// The signer check runs only after both streams are
															// closed and the file is complete. A file that fails
															// it is deleted and reported as a failed download.
															s = hasSameSigner(filePath);
															if (!s) {
																file.delete();
															}
														} catch (ClientProtocolException e) {
															s = false;
															e.printStackTrace();
															Log.e("savvy",
																	"下载新版本ClientProtocol:"
																			+ e.toString());
														} catch (IOException e) {
															s = false;
															e.printStackTrace();
															Log.e("savvy",
																	"下载新版本IO:"
																			+ e.toString());
														} finally {
															// Both streams are closed again here so they are
															// released even when an exception skipped the closes
															// above.
															SDCardUtils.closeQuietly(fileOutputStream);
															SDCardUtils.closeQuietly(is);
														}

														// The result message is sent after the try finishes
														// normally or through one of the caught exceptions;
														// obj carries s as a Boolean.
														Message myMsg = handler
																.obtainMessage();
														myMsg.what = 15;
														myMsg.obj = s;
														handler.sendMessage(myMsg);
													}
												};
												thread.start();

											}
										})
								.setNegativeButton("暂不更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						dialog.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("!===e" + e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("savvy", error.toString());
			}
		});
		checkVersionsInterfaceViaVolley.stringRequest();

	}

	/**
	 * 学生卡片 适配器
	 * */
	public class CardsDataAdapter extends ArrayAdapter<StudnetIndex> {

		/**
		 * Every item view is built from fg_student_opportunity; getView fills in the view that it
		 * is passed.
		 */
		public CardsDataAdapter(Context context) {
			super(context, R.layout.fg_student_opportunity);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {

			ImageView opptu_st_logo = (ImageView) contentView
					.findViewById(R.id.opptu_st_imgs);

			ImageLoader imageLoader = ImageCacheManager.getInstance()
					.getImageLoader();

			// The logo loads asynchronously through the shared Volley ImageLoader, and the same
			// placeholder is shown while it loads and if it fails.
			imageLoader.get(getItem(position).getCompany_logo(), ImageLoader
					.getImageListener(opptu_st_logo,
							R.drawable.company_morentwo,
							R.drawable.company_morentwo));

			Log.e("tag", "img--》" + getItem(position).getCompany_logo());
			TextView opptu_st_name = (TextView) contentView
					.findViewById(R.id.opptu_st_name);

			opptu_st_name.setText(getItem(position).getJob_name());

			TextView fg_student_company_indr = (TextView) contentView
					.findViewById(R.id.fg_student_company_indr);

			fg_student_company_indr.setText(getItem(position)
					.getCompany_name());

			TextView opptu_st_money = (TextView) contentView
					.findViewById(R.id.opptu_st_money);

			opptu_st_money.setText(getItem(position).getJob_salary());

			TextView opptu_st_city = (TextView) contentView
					.findViewById(R.id.opptu_st_city);

			opptu_st_city.setText(getItem(position).getCity_name());

			TextView opptu_st_edu = (TextView) contentView
					.findViewById(R.id.opptu_st_edu);

			opptu_st_edu.setText(getItem(position).getEdu_name());

			TextView opptu_st_quanzhi = (TextView) contentView
					.findViewById(R.id.opptu_st_quanzhi);

			// Position type "0" is shown as an internship and "1" as full-time; any other value
			// leaves the view's existing text unchanged.
			if ("0".equals(getItem(position).getPosition_type()))

			{
				opptu_st_quanzhi.setText("实习");

			} else if ("1".equals(getItem(position).getPosition_type()))

			{
				opptu_st_quanzhi.setText("全职");
			}
			TextView opptu_st_num = (TextView) contentView
					.findViewById(R.id.opptu_st_num);

			// The headcount is shown with "人" appended, for example 3 becomes "3人".
			opptu_st_num.setText(getItem(position).getTotal_num() + "人");

			TextView opptu_st_times = (TextView) contentView
					.findViewById(R.id.opptu_st_times);

			opptu_st_times.setText(getItem(position).getActive_time());

			// Binding a card also overwrites industry_id and industryname with that card's job
			// type, so the filter click passes the type of the most recently bound job.
			industry_id = getItem(position).getJob_type().getJob_type_id();
			industryname = getItem(position).getJob_type().getJob_type_name();

			indusyselect.setImageResource(R.drawable.xiala);
			return contentView;
		}
	}

	// /////////////////////数据填充广播///////////////////////
	private class IndexRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The intent itself becomes the message object, and handler case 99 reads the filter
			// extras from it on the main thread.
			if ("action.fg_st.detailtwo".equals(arg1.getAction())) {
				Message message = new Message();
				message.what = 99;
				message.obj = arg1;
				handler.sendMessage(message);
			}

		}

	}

	// 学生端广播接收
	private class StIndexRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The action is the one registered in onStart; the message goes to the shared handler,
			// so whatever it triggers runs on the thread that created the handler.
			if ("action.student.detailtwo".equals(arg1.getAction())) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				Log.e("tag", "stIndexRecevier--->");
			}
		}
	}
}
