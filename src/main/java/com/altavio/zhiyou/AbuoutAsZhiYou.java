/*
 * Shows an about screen whose version entry asks a server for the newest release and, if it is
 * newer, downloads it and offers to install it. Tapping the version text runs checkVersions, which
 * signs a JSON request, sends it through InterfaceViaVolleys and compares the returned version
 * code with the installed one. The download runs on a plain thread that reports through myHandler:
 * message 17 sets the progress bar's maximum and shows it, 16 adds bytes read, and 15 closes the
 * bar and shows the install or failure dialog. Fields such as filePath, newVersionUrl and pBar are
 * shared by the response callback, the thread and the handler.
 */
package com.altavio.zhiyou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.StaticProperty;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AbuoutAsZhiYou extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView titleInfo;
	private RelativeLayout activityBack;

	private TextView chat_new_version;

	/**
	 * Created only when the download button is pressed; myHandler uses it afterwards, so handler
	 * messages assume it is already set.
	 */
	private ProgressDialog pBar = null;
	private String currentVersionName = null;
	private int currentverCode = 0;
	/**
	 * Version code parsed from the server's result.code and compared with currentverCode to decide
	 * whether to offer an update.
	 */
	private Integer newVersion = 0;
	private String newVersionName = "0.0";
	private String newVersionUrl = null;
	private String filePath = null;
	private String newVersionInfo = null;
	private int index = 0;
	private SharedPreferences share = null;

	private InterfaceViaVolleys checkVersionsInterfaceViaVolley;
	private String md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		setContentView(R.layout.activity_aboutaszhiyou);
		titleInfo = (TextView) findViewById(R.id.titleInfo);
		titleInfo.setText("大学生求职神器");
		titleInfo.setTextSize(16);
		initView();
	}

	private void initView() {
		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		chat_new_version = (TextView) findViewById(R.id.chat_new_version);
		chat_new_version.setOnClickListener(this);
		activityBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_new_version:
			checkVersions();
			break;
		case R.id.activityBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 检测软件版本
	 */
	public void checkVersions() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "upgrade_version");
			// The sign is the MD5 of the exact request JSON text followed by a fixed key, so the
			// string placed in the request entry must be the same obj.toString() that was hashed;
			// for this request that text is {"page":"upgrade_version"}.
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		System.out.println("!===map" + map.toString());

		try {
			// The installed version code and name come from the package manager; if the lookup
			// fails they keep their earlier values, which are 0 and null on the first check.
			currentverCode = getPackageManager().getPackageInfo(
					"com.altavio.zhiyou", 0).versionCode;
			currentVersionName = getPackageManager().getPackageInfo(
					"com.altavio.zhiyou", 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The request is built from the signed map and a fixed endpoint, with the third argument
		// passed as null; the success listener parses the result and the error listener only
		// reports failure.
		checkVersionsInterfaceViaVolley = new InterfaceViaVolleys(
				map,
				"http://api.example/api_1_1_6/",
				null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("!===response" + response);
						Log.d("savvy", "登录：" + response);
						try {
							// The reply must hold a result object with code, version, download_url
							// and update_info; a missing key raises JSONException, which is caught
							// below and only printed, so no dialog appears.
							JSONObject result = new JSONObject(response)
									.getJSONObject("result");
							newVersion = Integer.valueOf(result
									.getString("code"));
							newVersionName = result.getString("version");
							newVersionUrl = result.getString("download_url");
							newVersionInfo = result.getString("update_info");

							System.out.println("!==="+ newVersionInfo 
									+ newVersionName 
									+ newVersionUrl 
									+String.valueOf(newVersion));
							// An update is offered only when the server code is strictly greater:
							// installed 5 with server "6" opens the dialog, while "5" or "4" gives
							// the up-to-date toast.
							if (currentverCode < newVersion
									&& newVersionUrl != null) {
								StringBuffer sb = new StringBuffer();
								sb.append("当前版本为：");
								sb.append(currentVersionName);
								sb.append("，发现新版本：");
								sb.append(newVersionName);
								sb.append("，是否更新？");

								Dialog dialog = new AlertDialog.Builder(
										AbuoutAsZhiYou.this)
										.setTitle("软件更新")
										.setMessage(sb.toString())
										.setPositiveButton(
												"直接下载",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Called before any download work starts, on each
														// press of the download button.
														SDCardUtils.deleteChatDatabases(AbuoutAsZhiYou.this);
														// 下载
														pBar = new ProgressDialog(
																AbuoutAsZhiYou.this);
														pBar.setTitle("下载");
														// The server's update_info is used as the progress
														// message when it is non-empty; otherwise a fixed
														// downloading text is shown.
														pBar.setMessage((newVersionInfo != null && !""
																.equals(newVersionInfo)) ? newVersionInfo
																: "正在下载中......");
														pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
														pBar.setProgress(30);
														pBar.setCancelable(false);

														// This button only hides the bar; the thread keeps
														// downloading and still posts progress and the final
														// message to myHandler.
														pBar.setButton(
																"后台处理",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {
																		pBar.dismiss();

																	}
																});

														// The file name uses only the last path part of the
														// version name, so version 1.2.0 gives
														// Hanjikeji1.2.0.apk under StaticProperty.FILEPATH,
														// and a version a/b would give Hanjikejib.apk.
														filePath = StaticProperty.FILEPATH
																+ "Hanjikeji"
																+ new File(newVersionName).getName()
																+ ".apk";
														// 启动一个线程来下载新版本
														Thread thread = new Thread() {
															public void run() {
																boolean flag = false;
																try {
																	// 开始下载
																	HttpClient client = new DefaultHttpClient();
																	HttpGet get = new HttpGet(
																			newVersionUrl);
																	HttpResponse response = client
																			.execute(get);
																	HttpEntity entity = response
																			.getEntity();
																	long length = entity
																			.getContentLength();
																	Log.isLoggable(
																			"DownTag",
																			(int) length);
																	// Message 17 carries the Content-Length so the
																	// handler can size the bar before any progress
																	// arrives; the length is negative when the server
																	// does not send one.
																	Message myMsg01 = myHandler
																			.obtainMessage(
																					17,
																					length);
																	myHandler
																			.sendMessage(myMsg01);
																	InputStream is = entity
																			.getContent();
																	if (is != null) {
																		File file = new File(
																				filePath);

																		// Parent folders are created so that opening the
																		// output stream does not fail on a fresh storage
																		// path.
																		if (!file.getParentFile()
																				.exists())
																			file.getParentFile()
																					.mkdirs();

																		// 以目标文件创建输出流
																		FileOutputStream fileOutputStream = null;
																		try {
																		fileOutputStream = new FileOutputStream(
																				file);
																		byte ch[] = new byte[1024];
																		int cont;
																		// Reads in chunks of up to 1024 bytes until read
																		// returns 0 or -1; each chunk is written and its
																		// size posted as message 16, so a 4096-byte file
																		// could advance the bar in four steps of 1024.
																		while (true) {
																			cont = is
																					.read(ch);
																			if (cont <= 0) {
																				break;
																			}
																			// 将指定 byte 写入此文件输出流
																			fileOutputStream
																					.write(ch,
																							0,
																							cont);

																			System.out
																					.println(""
																							+ length
																							+ "!!!"
																							+ file.length());

																			Message myMsg = myHandler
																					.obtainMessage();
																			if (cont > 0) {
																				myMsg.what = 16;
																				System.out
																						.println(""
																								+ cont
																								+ ","
																								+ length
																								+ new Long(
																										cont)
																										.longValue()
																								/ length);
																				myMsg.obj = cont;
																				myHandler
																						.sendMessage(myMsg);
																			}
																		}

																		} finally {
																			// The nested finally closes the input stream and
																			// still closes the file stream even if the first
																			// close throws.
																			try {
																				is.close();
																			} finally {
																				if (fileOutputStream != null)
																					fileOutputStream
																							.close();
																			}
																		}
																		// The saved archive is kept only if it has this
																		// app's package name and the same signing
																		// certificates as the installed copy; otherwise the
																		// file is deleted and flag stays false.
																		flag = matchesInstalledPackage(filePath);
																		if (!flag) {
																			file.delete();
																		}
																	} else {
																		throw new RuntimeException(
																				"isStream is null");
																	}
																} catch (ClientProtocolException e) {
																	flag = false;
																	e.printStackTrace();
																	Log.e("savvy",
																			"下载新版本ClientProtocol:"
																					+ e.toString());
																} catch (IOException e) {
																	flag = false;
																	e.printStackTrace();
																	Log.e("savvy",
																			"下载新版本IO:"
																					+ e.toString());

																}

																// Reached after a normal download or after a caught
																// protocol or IO error; message 15 carries flag,
																// which decides between the install dialog and the
																// failure dialog.
																Message myMsg = myHandler
																		.obtainMessage();
																myMsg.what = 15;
																myMsg.obj = flag;
																myHandler
																		.sendMessage(myMsg);
															}
														};
														thread.start();
													}
												})
										.setNegativeButton(
												"暂不更新",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).create();
								dialog.show();
							} else {
								Toast.makeText(AbuoutAsZhiYou.this, "您已经是最新版本！",
										Toast.LENGTH_SHORT).show();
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
						// The connectivity check only chooses which failure toast to show.
						if (!InternetCollectUtil
								.isMobileConnected(AbuoutAsZhiYou.this)) {
							Toast.makeText(AbuoutAsZhiYou.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AbuoutAsZhiYou.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}

					}
				});
		// Sends the request built above; the update dialog or toasts appear later from its
		// listeners.
		checkVersionsInterfaceViaVolley.stringRequest();
	}

	/**
	 * Returns true only when the archive at path parses, names the same package as this app, and
	 * has a non-empty signature array equal, element by element in order, to the installed app's;
	 * any other case gives false.
	 */
	private boolean matchesInstalledPackage(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there; the download thread
	 * uses it to reach pBar and show dialogs instead of touching views itself.
	 */
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 接收msg传递过来的参数
			case 15:
				// The bar is cancelled whether or not the download succeeded; msg.obj, a Boolean,
				// is then read through its text.
				pBar.cancel();
				if (Boolean.parseBoolean(msg.obj.toString())) {
					new AlertDialog.Builder(AbuoutAsZhiYou.this)
							.setTitle("安装")
							.setMessage("下载已完成，是否安装更新")
							.setCancelable(false)
							.setPositiveButton("安装",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Opens the saved APK with the package-archive MIME
											// type so the system installer handles it, then closes
											// this screen.
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setDataAndType(
													Uri.fromFile(new File(
															filePath)),
													"application/vnd.android.package-archive");
											startActivity(intent);
											finish();

										}
									})
							.setNegativeButton("退出",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create().show();
				} else {
					new AlertDialog.Builder(AbuoutAsZhiYou.this)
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
			case 16:
				// Adds the bytes of one chunk; since setMax used the content length, the bar fills
				// as the byte count approaches that length.
				int progress = Integer.parseInt(msg.obj.toString());
				pBar.incrementProgressBy(progress);
				break;
			case 17:
				// The long length is parsed as an int for setMax, and then the bar is shown; it
				// appears only after this first message, not when it is created.
				int max = Integer.parseInt(msg.obj.toString());
				pBar.setMax(max);
				pBar.show();
				break;
			}
		}
	};
}
