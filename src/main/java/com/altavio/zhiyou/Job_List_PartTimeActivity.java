/*
 * Shows a paged, pull-to-refresh list of job postings and lets the user change the job-type,
 * position-type, city and keyword filters that drive each request. Filters arrive either as an
 * activity result from Select_job_Activity or as a broadcast relayed through the main-thread
 * handler. Either way the filters reset paging to page 1 and call loadData, which sends a signed
 * JSON request and appends or replaces rows in sIndexs. checkVersions separately asks the same
 * endpoint for an upgrade and downloads the APK on a worker thread. That thread reports size,
 * progress and outcome to the handler with message codes 17, 16 and 15.
 */
package com.altavio.zhiyou;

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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.StudnetIndex;
import com.example.swipeview.Talent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.HRIndexListViewAdapter;
import com.altavio.zhiyou.adapter.St_fg_Question_Item_Adapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.StaticProperty;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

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
 * Acts as its own pull-to-refresh listener: pulling down reloads page 1 and pulling up requests
 * the next page.
 */
public class Job_List_PartTimeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView mPullToRefreshViewPager;
	ContextUtil contextUtil;
	private final static String TAG = "JPush";
	private HRIndexListViewAdapter adapter1;
	private RelativeLayout fg_hr_opportunityRl;
	private boolean f;
	private TextView title2;
	private TextView titleInfo;
	private View view2, view3;
	private ImageView indusyselect;
	/**
	 * Backing list for the question-item adapter. Page 1 responses replace it and later pages
	 * append to it.
	 */
	private List<StudnetIndex> sIndexs;
	
	private St_fg_Question_Item_Adapter st_fg_AskQuestionAdapter;
	
	private IndexRecevier hrRecevier;
	private StIndexRecevier stIndexRecevier;
	private InterfaceViaVolleys interfaceViaVolleys;
	private Map<String, String> map;
	private RelativeLayout job_st_rl_nodata;
	private ViewPager mJazzy,headPager;
	private List<Talent> tList;
	private TextView ft_student_collect_tv;
	private RelativeLayout activityBack;
	private PullToRefreshListView hrLvListView;
	
	

	private boolean flag = false;
	private SharedPreferences share = null;
	/**
	 * One-based number of the last page requested. Pulling down sets it to 1, pulling up
	 * increments it, and a failed page above 1 rolls it back.
	 */
	private int pageNum = 1;
	private String industry_id;
	private String unit;
	private String city_id;
	/**
	 * Sent as job_type_id. Starts at "0" until a filter screen or broadcast supplies a value.
	 */
	private String indus = "0";
	/**
	 * Created at the end of onCreate and used from the download thread and both receivers to get
	 * work onto the main thread.
	 */
	private Handler handler;
	private String industryname;
	private TextView chat_new_version;

	/**
	 * Download progress dialog. It is only created when the user accepts an update, so the
	 * handler's cases 15 to 17 rely on that having happened first.
	 */
	private ProgressDialog pBar = null;
	private String currentVersionName = null;
	private int currentverCode = 0;
	/**
	 * Server version code parsed from the upgrade response and compared with currentverCode.
	 */
	private Integer newVersion = 0;
	private String newVersionName = "0.0";
	private String newVersionUrl = null;
	/**
	 * Target path of the downloaded APK, built just before the download thread starts and read
	 * again by the install button.
	 */
	private String filePath = null;
	private String newVersionInfo = null;
	private int index = 0;
	private SharedPreferences.Editor sedit = null;
	private String type;
	/**
	 * Sent as word_type. It stays "all" until a filter result supplies another value.
	 */
	private String word_type="all";
	private String key_word;
	private String md5;
	private InterfaceViaVolleys checkVersionsInterfaceViaVolley;
	private String industry;
	private String city_name;
	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Builds the list screen, fires the first page request with the initial filters, and only then
	 * creates the handler that download and broadcast messages need.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_st_index);
		contextUtil=new ContextUtil(Job_List_PartTimeActivity.this);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		//初始化UI
		LinearLayout layout = (LinearLayout) findViewById(R.id.login_isshow_ll);
		type = share.getString("usertype", "");
		sIndexs = new ArrayList<StudnetIndex>();
		title2 = (TextView) findViewById(R.id.toutou_title);
		title2.setTextColor(Color.WHITE);
		title2.setText("找职位");
		indusyselect = (ImageView) findViewById(R.id.industry_select);
		indusyselect.setImageResource(R.drawable.xiala);
		//点击跳转到选择行业页面
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.toutou_rl);
		// Tapping the title bar opens the filter screen with the current filters. Request code 999
		// brings the chosen filters back through onActivityResult.
		rLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//加入行业id
				Intent intent = new Intent(Job_List_PartTimeActivity.this, Select_job_Activity.class);
				//根据行业id返回相关数据
				intent.putExtra("position", industry_id);
				intent.putExtra("unit", unit);
				intent.putExtra("city_id", city_id);
				intent.putExtra("indus", indus);
				// A custom title is passed only once a filter has replaced the default title text,
				// so the filter screen can show the previous choice.
				if(!"找职位".equals(title2.getText().toString())){
					intent.putExtra("title", title2.getText().toString());
				}
				intent.putExtra("city_name", city_name);
				startActivityForResult(intent, 999);
			}
		});
		
		job_st_rl_nodata = (RelativeLayout) findViewById(R.id.job_st_rl_nodata);
		TextView nodata_tv = (TextView) findViewById(R.id.nodatast_tv);
		nodata_tv.setText("目前没有职位发布哦");
		
		// The request's callbacks use mPullToRefreshViewPager and the adapter assigned below, so
		// they depend on running after onCreate has finished.
		loadData(pageNum);
		
		mPullToRefreshViewPager = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		
		mPullToRefreshViewPager.setOnRefreshListener(this);
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) on the same
		// list.
		mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshViewPager.setOnRefreshListener(this);
		// The adapter wraps sIndexs itself, so clearing or adding to that list followed by a
		// notify call is what refreshes the rows.
		st_fg_AskQuestionAdapter = new St_fg_Question_Item_Adapter(sIndexs, Job_List_PartTimeActivity.this,0);
		mPullToRefreshViewPager.setAdapter(st_fg_AskQuestionAdapter);
		mPullToRefreshViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(Job_List_PartTimeActivity.this,StudentJobDetailActivity.class);
				intent.putExtra("person", "student");
				// The click position counts one row placed above the data by the pull-to-refresh
				// list, so arg2-1 indexes sIndexs. Tapping the first job gives arg2 = 1 and index
				// 0.
				intent.putExtra("job_id", sIndexs.get(arg2-1).getJob_id());
				startActivity(intent);
				
			}
		});

		// Handles download results (15), progress (16) and file size (17) from the update thread,
		// and filter changes (99) relayed by IndexRecevier.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//更新相关数据
				{
					switch (msg.what) {
					// Final download result: obj holds the boolean isLoad set by the thread after
					// the signature check.
					case 15:
						pBar.cancel();

						// On success, "install" opens the APK with the package-archive MIME type
						// and closes this activity. On failure only an acknowledgement dialog is
						// shown.
						if (Boolean.parseBoolean(msg.obj.toString())) {
							new AlertDialog.Builder(Job_List_PartTimeActivity.this).setTitle("安装").setMessage("下载已完成，是否安装更新")

									.setCancelable(false).setPositiveButton("安装", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setDataAndType(Uri.fromFile(new File(filePath)),
													"application/vnd.android.package-archive");
											startActivity(intent);
											finish();
										}

									}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}
									}).create()// 创建
									.show();
						} else {
							new AlertDialog.Builder(Job_List_PartTimeActivity.this).setTitle("安装").setMessage("下载失败，请稍后再试！")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).create()// 创建
									.show();
						}

						break;

					// obj is the number of bytes read in one chunk, so the bar advances in bytes
					// toward the maximum set by case 17.
					case 16:
						int barProgress = Integer.parseInt((msg.obj).toString());
						pBar.incrementProgressBy(barProgress);
						break;

					// obj is the response content length. Using it as the maximum makes the byte
					// increments of case 16 fill the bar exactly when the whole file has been
					// read.
					case 17:
						int fileSize = Integer.parseInt(((msg.obj).toString()));

						pBar.setMax(fileSize);
						pBar.show();
						break;

					// Replaces title and filters with the broadcast's extras and reloads from page
					// 1. key_word and word_type are not in this message and keep their previous
					// values.
					case 99:
						sIndexs.clear();
						st_fg_AskQuestionAdapter.notifyDataSetInvalidated();
						//成功返回
						Intent intent = (Intent) msg.obj;
						//根据返回的行业id刷新数据
						title2.setText(intent.getStringExtra("title"));
						unit = intent.getStringExtra("unit");
						city_id = intent.getStringExtra("city_id");
						indus = intent.getStringExtra("indus");
						city_name =intent.getStringExtra("city_name");
						pageNum = 1;
						contextUtil.dismissProcessDialog();
						loadData(pageNum);//获取数据
						
						
						break;
						
					}
				}
			}

		};

	}
	
	/**
	 * Branches on resultCode, so the filter screen must set result code 999 for its choices to be
	 * applied. The extras replace every filter, including keyword and word type.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 999://findjob
			sIndexs.clear();
			st_fg_AskQuestionAdapter.notifyDataSetChanged();
			 Bundle bundle = data.getExtras(); // data为B中回传的Intent
		     String title=bundle.getString("title");//读出数据
		     city_name=data.getStringExtra("city_name");
		     indus = bundle.getString("industry");
		     unit = data.getStringExtra("unit");
		     city_id = data.getStringExtra("city_id");
		     word_type = data.getStringExtra("word_type");
		     key_word = data.getStringExtra("key_word");
		     // An empty or missing title from the filter screen restores the default title text.
		     if(!TextUtils.isEmpty(title)){
		    	 title2.setText(title);
		     }else {
		    	 title2.setText("找职位");
			}
		     
		 	pageNum = 1;
			loadData(pageNum);//获取数据
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Sends a request for one page of jobs. The JSON body carries page name, filters, page number
	 * and the saved token, and the sign is an MD5 of that text plus a fixed suffix. The success
	 * callback dispatches on the "result" field. The error callback undoes a failed page
	 * increment. Every path dismisses the progress dialog and ends the pull-to-refresh animation.
	 */
	private void loadData(final int page_num) {
		
		// 请求职位列表数据
		contextUtil.showProcessDialog(true);
		// Null filters, such as city_id before any selection, are left out of the JSON object
		// rather than sent as values.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "index_job_list");
			obj.put("job_type_id", indus);
			Log.e("job_type_id", "job_type_id--->" + indus);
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
		// The sign is computed over the exact string sent in "request", so the two must come from
		// the same obj.toString() output.
		String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
		String md5=Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		
		interfaceViaVolleys=new InterfaceViaVolleys(
				map, "https://api.jobapp.example/api_1_1_6/",
				null, new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						// This checks the field pageNum, not page_num. A page-1 response therefore
						// replaces the list, while later pages fall through to appending.
						if(pageNum==1){
							sIndexs.clear();
							st_fg_AskQuestionAdapter.notifyDataSetChanged();
						}
						try {
							JSONObject json = new JSONObject(response);
							String resultString = json.getString("result");
							Log.e("tag", "--->resultString"+resultString);
							
							switch (resultString) {
							// The server reports no jobs for these filters: the list is emptied
							// and the no-data view is shown.
							case "JOB_ISNOT_FOUND": // 没有数据
								sIndexs.clear();
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
								job_st_rl_nodata.setVisibility(View.VISIBLE);
								mPullToRefreshViewPager.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								
								break;
							
							// The three token cases each show a message and hand off to a
							// different re-login helper from BaseActivity.
							case "TOKEN_NOT_FOUND":
								
								job_st_rl_nodata.setVisibility(View.INVISIBLE);
								mPullToRefreshViewPager.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								Toast.makeText(Job_List_PartTimeActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(Job_List_PartTimeActivity.this);
								break;
								
							case "TOKEN_CHECK_FAILED":
								
								contextUtil.dismissProcessDialog();
								invalidToLogin(Job_List_PartTimeActivity.this);
								Toast.makeText(Job_List_PartTimeActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
								
							case "TOKEN_EXPIRED":
								mPullToRefreshViewPager.onRefreshComplete();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(Job_List_PartTimeActivity.this);
								Toast.makeText(Job_List_PartTimeActivity.this, "token失效", Toast.LENGTH_LONG).show();
								
								break;

							default:
								// Any other result is treated as a JSON array of jobs. A non-empty
								// array is appended, so pull-up pages accumulate under earlier
								// ones.
								if(!"[]".equals(resultString) && resultString!=null && !"".equals(resultString)){
									job_st_rl_nodata.setVisibility(View.INVISIBLE);
									sIndexs.addAll(JSON.parseArray(resultString, StudnetIndex.class));//JSON.parseArray 将String转集合
									st_fg_AskQuestionAdapter.notifyDataSetChanged();
									contextUtil.dismissProcessDialog();
								}else if ("[]".equals(resultString)) {
									if(sIndexs.size()==0){
										job_st_rl_nodata.setVisibility(View.VISIBLE);
									}else {
										job_st_rl_nodata.setVisibility(View.INVISIBLE);
									}
									contextUtil.dismissProcessDialog();
									Toast.makeText(Job_List_PartTimeActivity.this, "没有数据了", Toast.LENGTH_LONG).show();
								}
								break;
							}
							// Ends the refresh animation for every result case, including those
							// that already ended it above.
							mPullToRefreshViewPager.onRefreshComplete();
							
							
						} catch (JSONException e1) {
							e1.printStackTrace();
							job_st_rl_nodata.setVisibility(View.INVISIBLE);
							mPullToRefreshViewPager.onRefreshComplete();
							contextUtil.dismissProcessDialog();
						}catch (Exception e) {
							job_st_rl_nodata.setVisibility(View.INVISIBLE);
							mPullToRefreshViewPager.onRefreshComplete();
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
						
					}
				}, 
				new Response.ErrorListener() {

					@Override
					//获取失败
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->"+error.getMessage());
						// Rolls back only the page that failed and only if no newer request
						// changed pageNum. For example, pulling up from 2 to 3 and failing sets
						// pageNum back to 2, so the next pull-up asks for page 3 again.
						if (page_num > 1 && page_num == pageNum) {
							pageNum--;
						}
						job_st_rl_nodata.setVisibility(View.INVISIBLE);
						mPullToRefreshViewPager.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil.isMobileConnected(Job_List_PartTimeActivity.this)) {
							Toast.makeText(Job_List_PartTimeActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						}else {
						Toast.makeText(Job_List_PartTimeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * The null check registers both receivers once, even though onStart runs each time the
	 * activity becomes visible. onDestroy unregisters them.
	 */
	@Override
	public void onStart() {
		Log.e("tag", "onStart");
		super.onStart();
		//刷新数据
		if (stIndexRecevier == null) {
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("action.student.detailtwo"); 
		stIndexRecevier = new StIndexRecevier();
		registerReceiver(stIndexRecevier, myIntentFilter); 
		
		IntentFilter myIntentFilter2 = new IntentFilter();  
		myIntentFilter2.addAction("action.fg_st.detailone"); 
		hrRecevier = new IndexRecevier();
		registerReceiver(hrRecevier, myIntentFilter2); 
		}
	}

	

	/**
	 * Unregisters the two receivers registered in onStart.
	 */
	public void onDestroy() {

		super.onDestroy();
		unregisterReceiver(stIndexRecevier);
		unregisterReceiver(hrRecevier);
		
	}
	
	// 检查版本更新
		public void checkVersions() {

			// Builds a signed "upgrade_version" request. If the server's version code is above the
			// installed one, it offers a dialog that downloads the APK on a background thread,
			// keeps it only if its package name and signatures match this app, and then offers
			// installation through the handler.
			Map<String, String> map = new HashMap<String, String>();

			JSONObject obj = new JSONObject();
			try {
				obj.put("page", "upgrade_version");
				
				// Signing happens inside the try, so the md5 field holds this request's sign
				// before map.put reads it.
				String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
				md5=Md5.MD5(testmd5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("request", obj.toString());
			map.put("sign", md5);
			System.out.println("!===map" + map.toString());

			try {
				// Reads the installed version code and name for comparison and for the dialog
				// text. If the package is not found, they keep their defaults of 0 and null.
				currentverCode = Job_List_PartTimeActivity.this.getPackageManager().getPackageInfo("com.altavio.zhiyou", 0).versionCode;
				currentVersionName = Job_List_PartTimeActivity.this.getPackageManager().getPackageInfo("com.altavio.zhiyou", 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			checkVersionsInterfaceViaVolley = new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("!===response" + response);
							Log.d("savvy", "登录：" + response);

							try {

								JSONObject json = (JSONObject) (new JSONObject(response)).getJSONObject("result");

								String result = json.getString("code");// 新版本号
								newVersionName = json.getString("version");
								newVersionUrl = json.getString("download_url");
								newVersionInfo = json.getString("update_info");
								newVersion = Integer.valueOf(result);
								System.out.println(
										"!===" + newVersionInfo + newVersionName + newVersionUrl + String.valueOf(newVersion));

								// For example, installed code 5 and server code "6" give 5 < 6, so
								// the dialog appears. Equal or lower codes show nothing.
								if (currentverCode < newVersion && newVersionUrl != null) {
									StringBuffer sb = new StringBuffer();
									sb.append("当前版本为：");
									sb.append(currentVersionName);
									sb.append("，发现新版本：");
									sb.append(newVersionName);
									sb.append("，是否更新？");

									Dialog dialog = new AlertDialog.Builder(Job_List_PartTimeActivity.this)
											.setTitle("软件更新").setMessage(sb.toString())
											// 设置确定按钮
											.setPositiveButton("直接下载", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 删除本地聊天数据库缓存
													SDCardUtils.deleteChatDatabases(Job_List_PartTimeActivity.this);
													// A fresh progress dialog is made per download. It
													// stays hidden until message 17 supplies the maximum
													// and calls show.
													pBar = new ProgressDialog(Job_List_PartTimeActivity.this);
													pBar.setTitle("下载");
													pBar.setMessage(newVersionInfo != null && !"".equals(newVersionInfo)
															? newVersionInfo : "正在下载中......");
													pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
													pBar.setProgress(30);
													pBar.setCancelable(false);
													pBar.setButton("后台处理", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															pBar.dismiss();
														}
													});

													// The file name takes the last path element of the
													// version name, so version "2.1" gives FILEPATH +
													// "AppUpdate2.1.apk".
													filePath = StaticProperty.FILEPATH + "AppUpdate" + new File(newVersionName).getName() + ".apk";
													Thread thread = new Thread() {
														@Override
														public void run() {
															boolean isLoad = false;
															HttpClient client = new DefaultHttpClient();
															HttpGet get = new HttpGet(newVersionUrl);
															HttpResponse response;
															InputStream is = null;
															FileOutputStream fileOutputStream = null;
															try {
																response = client.execute(get);
																HttpEntity entity = response.getEntity();
																// The content length is sent as a Long, and case 17
																// parses its text back to an int for setMax.
																long length = entity.getContentLength();
																int contentLength = (int) length;
																Log.isLoggable("DownTag", contentLength);
																Message myMsg01 = handler.obtainMessage(17, length);
																handler.sendMessage(myMsg01);
																is = entity.getContent();
																if (is == null) {
																	throw new RuntimeException("isStream is null");
																}
																File file = new File(filePath);
																// Creates the download directory on first use so
																// that FileOutputStream can open the file.
																if (!file.getParentFile().exists()) {
																	file.getParentFile().mkdirs();
																}

																fileOutputStream = new FileOutputStream(file);

																// Reads in 1 KB chunks. Each non-empty read is
																// written out and reported as its byte count through
																// message 16.
																byte[] buf = new byte[1024];
																int ch = -1;
																while (true) {
																	ch = is.read(buf);
																	if (ch <= 0) {
																		break;
																	}

																	fileOutputStream.write(buf, 0, ch);
																	System.out.println(String.valueOf(length) + "!!!" + file.length());
																	Message myMsg = handler.obtainMessage();
																	if (ch > 0) {
																		myMsg.what = 16;
																		System.out.println(String.valueOf(ch) + "," + length
																				+ String.valueOf(new Long(ch) / length));
																		myMsg.obj = (ch);
																		handler.sendMessage(myMsg);
																	}
																}
																is.close();
																fileOutputStream.close();
																isLoad = true;
															} catch (ClientProtocolException e) {
																e.printStackTrace();
																isLoad = false;
																Log.e("savvy", "下载新版本ClientProtocol:" + e.toString());
															} catch (IOException e) {
																e.printStackTrace();
																isLoad = false;
																Log.e("savvy", "下载新版本IO:" + e.toString());
															} finally {
																SDCardUtils.closeQuietly(fileOutputStream);
																SDCardUtils.closeQuietly(is);
															}

															// A file that downloaded fully is still deleted and
															// reported as failed when hasOwnSignature rejects
															// it, so the install button is only offered for a
															// verified APK.
															if (isLoad && !hasOwnSignature(filePath)) {
																new File(filePath).delete();
																isLoad = false;
															}

															// 将下载结果返回给handler
															Message myMsg = handler.obtainMessage();
															// Sends the final result even after an exception,
															// since isLoad stays false on any caught failure.
															myMsg.what = 15;
															myMsg.obj = isLoad;
															handler.sendMessage(myMsg);
														}
													};
													thread.start();

												}
											}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											}).create();// 创建
									// 显示对话框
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
		 * Pull-down always restarts at page 1, whose response replaces the list.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//下拉刷新
			pageNum = 1;
			Log.e("tag", "pageNmuber" + pageNum);
			loadData(pageNum);
		}
		
		

		/**
		 * Pull-up advances the page first. onErrorResponse decrements it again if that page
		 * request fails.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			Log.e("tag", "pageNmuber" + pageNum);
			loadData(pageNum);
		}
	
	/**
	 * 点击返回
	 * @param view
	 */
	public void redback(View view){
		finish();
	}

	/**
	 * Returns true only when the archive at apkPath parses, declares this app's package name, and
	 * has the same signature array as the installed package. Arrays.equals compares the signatures
	 * element by element in order. An unparsable archive, no signatures, another package name or a
	 * lookup failure all return false.
	 */
	private boolean hasOwnSignature(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	//接收发给自己的信息
	private class IndexRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Forwards the broadcast intent itself as message 99, so the handler reads the new
			// filters from its extras on the main thread.
			if ("action.fg_st.detailone".equals(arg1.getAction())) {
				Message message = new Message();
				message.what = 99;
				message.obj = arg1;
				handler.sendMessage(message);

			}
		}

	}

	private class StIndexRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Posts message code 1, which none of the handler's switch cases handle.
			if ("action.student.detailtwo".equals(arg1.getAction())) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				Log.e("tag", "stIndexRecevier--->");
			}
		}

	}

	
}
