/*
 * Shows the detail of one internship news item loaded from the server, and lets the user share it
 * to WeChat or QQ or email a generated PDF résumé. initView builds the share popup, reads
 * intern_id and the list item from the launching Intent, finds the views and calls loadData0,
 * whose response fills stConsultDetal and the title, time, HTML body, email and city views. The
 * report button runs loadData1, which asks the server for a résumé URL and hands it to loadDownPDF
 * to download the file and open an email chooser addressed to the item's email. The share handlers
 * and the email recipient read stConsultDetal, so they do nothing, or send no recipient, until
 * loadData0 has succeeded; alertDialogPDF is created in loadData1 and reused through the whole
 * download.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PDFUrl;
import com.example.swipeview.ShiXi_Index;
import com.example.swipeview.StConsultDetal;
import com.altavio.zhiyou.adapter.QuestionDetailAdapter;
import com.altavio.zhiyou.custom.AlertDialogPDF;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StConsultDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult checks to pass share results on to the Tencent SDK
	 * instead of treating them as result codes.
	 */
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private LayoutInflater mInflater;
	private SharedPreferences share;
	private String androidId;
	private ContextUtil contextUtil;
	private InterfaceViaVolleys interfaceViaVolleys;
	private HashMap<String, String> map;
	private String md5;
	private String intern_id;
	private TextView stconsult_name;
	private TextView stconsult_time;
	/**
	 * Stays null until loadData0 gets a successful detail response; the share cases and the email
	 * recipient check it before use.
	 */
	private StConsultDetal stConsultDetal;
	private WebView stconsult_web_content;
	/**
	 * Taken from the "consult" Intent extra; its content is used as the description or summary in
	 * all four share messages.
	 */
	private ShiXi_Index.ResultEntity.ListEntity consultListEntity;
	private TextView stconsult_email_tv;
	private TextView stconsult_city_tv;
	/**
	 * Created and shown by loadData1, then reused by loadDownPDF to show download progress, so
	 * loadDownPDF needs loadData1 to have run first.
	 */
	private AlertDialogPDF alertDialogPDF;
	private View shareView;
	private PopupWindow pop;
	private QuestionDetailAdapter adapter;
	private String isShow;
	private ImageView share_img;

	/**
	 * Registered in initView with App_id and used by the two WeChat share cases to send their
	 * requests.
	 */
	private IWXAPI api;
	private static final String App_id = "WX_APP_ID_PLACEHOLDER";
	private Tencent mTencent;

	private TextView title;
	private TextView share_tv;

	/**
	 * The call order matters: initView looks up views, so setContentView must run before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_consult_detail);

		initView();
	}

	/**
	 * 重写回调函数，来接收APP的信息
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses requestCode for the two share codes and resultCode for everything else.
		// For example, a child screen that returns resultCode 139 under any other request code
		// reloads the detail, while requestCode 10103 goes to the QQ case whatever its resultCode
		// is.
		switch (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE ? requestCode : resultCode) {
			case 139: //刷新详情数据
				loadData0();
				break;
			case REQUEST_QQ_SHARE:
				// Both share request codes deliver their outcome to qZoneShareListener, so QQ
				// friend results returned here also show its toasts.
				Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
				break;
			case REQUEST_QZONE_SHARE:
				Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
				break;
			default:
				// Every other request is forwarded to the Tencent instance when initView has
				// created one.
				if (mTencent != null) {
					mTencent.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
	}

	/**QQ空间分享回调
	 * */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(StConsultDetailActivity.this, "onCancel:test ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(StConsultDetailActivity.this, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(StConsultDetailActivity.this, "onComplete: " + response.toString());
		}
	};
	/**
	 * Instance fields are initialised before onCreate runs, so this ID is already set when
	 * initView passes it to Tencent.createInstance.
	 */
	String Tencent_APP_ID = "QQ_APP_ID_PLACEHOLDER";

	/**
	 * 设置窗口背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window; 0.7f dims everything behind the share
		// popup and 1f brings it back to full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Sets up the share SDKs, the bottom share popup and the detail views, reads the Intent
	 * extras, and finally starts the first detail request.
	 */
	private void initView() {
		//-------微信分享群聊和朋友圈---------
		api = WXAPIFactory.createWXAPI(this, App_id, true);
		// Registration happens once here, before any share click can call api.sendReq.
		api.registerApp(App_id);
		//-------QQ分享QQ空间-----
		mTencent = Tencent.createInstance(Tencent_APP_ID, getApplicationContext());

		contextUtil = new ContextUtil(this);
		mInflater = LayoutInflater.from(this);
		//实例化popuwindow的布局
		shareView = LayoutInflater.from(this).inflate(R.layout.share_pop, null);

		Button share_cancle_btn = (Button) shareView.findViewById(R.id.share_cancle_btn);
		LinearLayout weixin_share = (LinearLayout) shareView.findViewById(R.id.weixin_share);
		LinearLayout weixinpy_share = (LinearLayout) shareView.findViewById(R.id.weixinpy_share);
		LinearLayout qq_share = (LinearLayout) shareView.findViewById(R.id.qq_share);
		LinearLayout qqkj_share = (LinearLayout) shareView.findViewById(R.id.qqkj_share);
		//分享按钮的事件
		weixin_share.setOnClickListener(this);
		weixinpy_share.setOnClickListener(this);
		qq_share.setOnClickListener(this);
		qqkj_share.setOnClickListener(this);

		share_cancle_btn.setOnClickListener(this);
		//创建PopupWindow实例
		pop = new PopupWindow(shareView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		//动画效果
		pop.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
		//设置弹出窗体的背景
		pop.setBackgroundDrawable(dw);
		//恢复背景透明度
		backgroundAlpha(1f);
		//点击窗体外部可关闭
		pop.setOutsideTouchable(true);
		// However the popup closes (outside touch, back key or dismiss()), the listener below
		// resets the window alpha, so the dimming never stays after the popup is gone.
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			//在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

        /*点击弹框布局上方的区域时关闭弹框*/
		shareView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured in shareView's own coordinates, the same frame as event.getY,
				// so a finger lifted above the pop_layout panel, in the see-through strip, closes
				// the popup.
				int height = shareView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					pop.dismiss();
					backgroundAlpha(1f);
				}
				// Returning true consumes every touch on the popup root, including ones inside the
				// panel.
				return true;
			}
		});

		contextUtil = new ContextUtil(this);

		// These preferences supply tokenId for the résumé request in loadData1.
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		// Sent as device_id in the detail request.
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Identifies which item loadData0 requests; it is sent as null if the extra is missing.
		intern_id = getIntent().getStringExtra("intern_id");
		consultListEntity = (ShiXi_Index.ResultEntity.ListEntity) getIntent().getSerializableExtra("consult");

		title = (TextView) findViewById(R.id.toutou_title);
		title.setText("实习资讯详情");
		//分享按钮
		share_img = (ImageView) findViewById(R.id.share_img);
		share_img.setVisibility(View.VISIBLE);
		share_img.setImageResource(R.drawable.share_image);
		share_img.setOnClickListener(this);
		Button report_btn = (Button) findViewById(R.id.report_btn);
		report_btn.setOnClickListener(this);

		stconsult_name = (TextView) findViewById(R.id.stconsult_name);
		stconsult_time = (TextView) findViewById(R.id.stconsult_time);
		stconsult_web_content = (WebView) findViewById(R.id.stconsult_web_content);
		stconsult_web_content.getSettings().setDefaultFontSize(14);
		stconsult_web_content.setVisibility(View.VISIBLE);
		stconsult_email_tv = (TextView) findViewById(R.id.stconsult_email_tv);
		stconsult_city_tv = (TextView) findViewById(R.id.stconsult_city_tv);

		// The first detail load; onActivityResult repeats it when a child returns resultCode 139.
		loadData0();
	}

	// 返回
	public void redback(View view) {
		// Ends this activity and returns to the previous screen on the back stack.
		finish();
	}

	/**
	 * Requests the "intern_detail" page for intern_id and this device, shows the progress dialog,
	 * and fills the views when the response arrives. Every path through both callbacks dismisses
	 * the dialog.
	 */
	private void loadData0() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "intern_detail");
			obj.put("device_id", androidId);
			obj.put("intern_id", intern_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The sign field is the MD5 of the exact request JSON text followed by a fixed suffix, so
		// "request" must hold the same obj.toString() that was hashed.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys =
				new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						try {
							JSONObject json = new JSONObject(response);
							// A response without a "result" key throws JSONException here, which
							// is caught below and only closes the dialog.
							String resultString = json.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							// Known error codes end handling early: the three token codes pass the
							// activity to the inherited login helpers, and the page code only
							// shows a toast.
							switch (resultString) {
								case "TOKEN_EXPIRED":
									contextUtil.dismissProcessDialog();
									contextUtil.dismissProcessDialog();
									loseInvalidToLogin(StConsultDetailActivity.this);
									Toast.makeText(StConsultDetailActivity.this, "token失效", Toast.LENGTH_LONG).show();
									return; //token过期
								case "TOKEN_CHECK_FAILED":
									contextUtil.dismissProcessDialog();
									contextUtil.dismissProcessDialog();
									invalidToLogin(StConsultDetailActivity.this);
									Toast.makeText(StConsultDetailActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
									return; //令牌无效（用户已改密码之类）
								case "TOKEN_NOT_FOUND":
									contextUtil.dismissProcessDialog();
									Toast.makeText(StConsultDetailActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
									repeatToLogin(StConsultDetailActivity.this);
									return; //找不到该令牌
								case "PAGE_NOTE_FOUND":
									contextUtil.dismissProcessDialog();
									contextUtil.dismissProcessDialog();
									Toast.makeText(StConsultDetailActivity.this, "页码超出范围或不正确", Toast.LENGTH_LONG).show();
									return; //页码超出范围或不正确
							}
							// An empty string or "[]" result leaves the views as they are but
							// still closes the dialog.
							if (!resultString.equals("[]") && resultString != null && !"".equals(resultString)) {
								// The full response body is parsed again into StConsultDetal, and
								// this object is kept for sharing and for the résumé email.
								stConsultDetal = JSON.parseObject(response, StConsultDetal.class);
								stconsult_name.setText(stConsultDetal.getResult().getTitle());
								// create_time arrives as a string of epoch seconds; getStrTime
								// turns it into a relative label such as "2 小时前".
								stconsult_time.setText(getStrTime(stConsultDetal.getResult().getCreate_time()));
								// The HTML content is loaded with a null base URL, so relative
								// links inside it do not resolve against any site.
								stconsult_web_content.loadDataWithBaseURL(null, stConsultDetal.getResult().getContent(),
										"text/html", "utf-8", null);
								stconsult_email_tv.setText(stConsultDetal.getResult().getEmail());
								stconsult_city_tv.setText(stConsultDetal.getResult().getCity_name());
							}
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(StConsultDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						contextUtil.dismissProcessDialog();
						// The toast depends on isMobileConnected: a network hint when it returns
						// false, a general failure message otherwise.
						if (!InternetCollectUtil.isMobileConnected(StConsultDetailActivity.this)) {
							Toast.makeText(StConsultDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StConsultDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});

		interfaceViaVolleys.stringRequest();
	}

	/**
	 * Turns an epoch-seconds string into a "time ago" label by comparing it with the current
	 * clock.
	 */
	public String getStrTime(String cc_time) {
		final StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(cc_time);
		long time = System.currentTimeMillis() - (t * 1000);

		// time / 1000 is integer division on a long, so Math.ceil gets a whole number and mill is
		// just the number of whole seconds.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// The chain picks the largest unit whose rounded-up count is above 1. For a time 90
		// minutes ago: time=5,400,000 ms, mill=5400, minute=90, hour=ceil(1.5)=2,
		// day=ceil(0.0625)=1; day-1 is 0, hour-1 is 1, so the result is "2 小时" and then "前".
		if (day - 1 > 0) {
			sb.append(day + " " + "天");
		} else if (hour - 1 > 0) {
			// With day at most 1 the age is at most 24 h, so hour can round up to exactly 24; for
			// example 23.5 h gives hour 24 and the label "1天前".
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + " " + "小时");
			}
		} else if (minute - 1 > 0) {
			// minute is exactly 60 when the age is just over 59 minutes and no more than 60, which
			// gives " 1小时" with its leading space instead of "60 分钟".
			if (minute == 60) {
				sb.append(" 1小时");
			} else {
				sb.append(minute + " " + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append(" 1分钟");
			} else {
				sb.append(mill + " " + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Every label except "刚刚" gets the "前" (ago) suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

	/**
	 * Shows the PDF dialog and requests "get_pdf_resume" with the saved token. On success the
	 * dialog stays open and loadDownPDF continues with it; every other path dismisses it.
	 */
	private void loadData1() {

		alertDialogPDF = new AlertDialogPDF(this).builder();
		alertDialogPDF.show();

		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_pdf_resume");
			// An empty token is sent when none has been saved, and the server then answers with
			// one of the token codes handled below.
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		interfaceViaVolleys =
				new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						try {
							JSONObject json = new JSONObject(response);
							String resultString = json.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							// The codes for an invalid token, an incomplete profile or a missing
							// user close the dialog and return before the download starts; several
							// of them also hand off to the login helpers.
							switch (resultString) {
								case "TOKEN_EXPIRED":
									alertDialogPDF.dismssDialog();
									loseInvalidToLogin(StConsultDetailActivity.this);
									Toast.makeText(StConsultDetailActivity.this, "token失效", Toast.LENGTH_LONG).show();
									return; //token过期
								case "TOKEN_CHECK_FAILED":
									alertDialogPDF.dismssDialog();
									invalidToLogin(StConsultDetailActivity.this);
									Toast.makeText(StConsultDetailActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
									return; //令牌无效（用户已改密码之类）
								case "TOKEN_NOT_FOUND":
									alertDialogPDF.dismssDialog();
									Toast.makeText(StConsultDetailActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
									repeatToLogin(StConsultDetailActivity.this);
									return; //找不到该令牌
								case "USER_INFO_IS_NOT_COMPLETE":
									alertDialogPDF.dismssDialog();
									Toast.makeText(StConsultDetailActivity.this, "用户资料不完整：真实姓名、性别、手机号码、学校、专业、教育经历、就业方向", Toast
											.LENGTH_LONG).show();
									return; //用户资料不完整：真实姓名、性别、手机号码、学校、专业、教育经历、就业方向
								case "USER_IS_NOT_FOUNE":
									alertDialogPDF.dismssDialog();
									invalidToLogin(StConsultDetailActivity.this);
									Toast.makeText(StConsultDetailActivity.this, "用户不存在", Toast.LENGTH_LONG)
											.show();
									return; //用户不存在
							}
							Log.e("bbb1", "aaaaaaaaaaaaa");
							// Parsing failures here or a missing result inside loadDownPDF fall
							// into the catch below, which only closes the dialog.
							PDFUrl pdfUrl = JSON.parseObject(response, PDFUrl.class);
							loadDownPDF(pdfUrl);
						} catch (Exception e) {
							e.printStackTrace();
							alertDialogPDF.dismssDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						alertDialogPDF.dismssDialog();
						if (!InternetCollectUtil.isMobileConnected(StConsultDetailActivity.this)) {
							Toast.makeText(StConsultDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StConsultDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});

		interfaceViaVolleys.stringRequest();
	}

	/**
	 * Downloads the résumé PDF to a fixed file on external storage, reports the percentage in
	 * alertDialogPDF, and on success opens an email chooser.
	 */
	public void loadDownPDF(PDFUrl pdfUrl) {
		String dirName = Environment.getExternalStorageDirectory() + "/MyResumeDownload/";
		File f = new File(dirName);
		// mkdir creates only this one folder, inside the external storage root.
		if (!f.exists()) {
			f.mkdir();
		}

		String newFilename = "我的简历.pdf";
		newFilename = dirName + newFilename;
		File file = new File(newFilename);
		// Any earlier copy is removed first so the download writes a new file under the same name.
		if (file.exists()) {
			file.delete();
		}

		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间为5秒钟
		http.configCurrentHttpCacheExpiry(5000);

		// The download runs with HttpUtils, and the callbacks below update and finally close the
		// dialog.
		http.download(pdfUrl.getResult().getUrl(), newFilename,

				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						alertDialogPDF.setUpdateText("开始生成简历");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						Log.e("tag", "arg1简历已生成:" + current + "/" + total);
						// Without the total > 0 check an unknown length would divide by zero; for
						// example 512 of 2048 bytes shows "简历已生成:25%".
						if (total > 0) {
							alertDialogPDF.setUpdateText("简历已生成:" + (current * 100 / total) + "%");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.e("tag", "arg1" + responseInfo.reasonPhrase);
						File result = responseInfo.result;
						alertDialogPDF.dismssDialog();
						// The recipient is the item's email when details have loaded, and an empty
						// list otherwise.
						String tos[] = stConsultDetal == null ? new String[]{} : new String[]{stConsultDetal.getResult().getEmail()};
						Intent intent = new Intent();
						// 指定intent的类型,可以是*/*,image/*,text/plain等
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_EMAIL, tos);
						intent.putExtra(Intent.EXTRA_TEXT,
								"本邮件是由知友APP生成！(知友APP是一款以聚合网各大实习平台数据为核心的产品！让您只需一个APP，即可拥有全网最全的实习招聘！大学生找实习就上知友APP！)");
						intent.putExtra(Intent.EXTRA_SUBJECT, "主题请按照公司要求邮箱标题填写哦~~");
						Uri uri = Uri.parse("file:///sdcard/MyResumeDownload/我的简历.pdf");
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.setType("application/pdf");
						// This second setType replaces "application/pdf", so the chooser offers
						// apps that handle message/rfc822, i.e. email clients.
						intent.setType("message/rfc822");
						startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A failed download closes the dialog and shows the same failure toast as
						// the request errors.
						alertDialogPDF.dismssDialog();
						Toast.makeText(StConsultDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						Log.e("tag", "arg1" + msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One listener serves the activity's buttons and the popup's share rows alike, so each
		// case is keyed by view ID.
		switch (v.getId()) {
			case R.id.report_btn:
				loadData1();
				break;
			case R.id.share_img:
				// Dimming happens only when the popup actually opens; the dismiss listener undoes
				// it.
				if (pop != null && !pop.isShowing()) {
					//设置背景变暗
					backgroundAlpha(0.7f);
					//显示窗口
					pop.showAtLocation(share_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.share_cancle_btn:
				// backgroundAlpha is called before dismiss, and the dismiss listener sets the same
				// value again.
				if (pop != null && pop.isShowing()) {
					//恢复背景透明度
					backgroundAlpha(1f);
					pop.dismiss();
				}
				break;
			//微信好友
			case R.id.weixin_share:
				// Sharing is skipped until loadData0 has filled stConsultDetal and its result.
				if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = stConsultDetal.getResult().getUrl();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = stConsultDetal.getResult().getTitle();
				// The description comes from the list item passed in the Intent, not from the
				// loaded detail.
				msg.description = consultListEntity.getContent();
				// The thumbnail is decoded from an app drawable and turned into bytes for the
				// WeChat message.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.zhiyoushixi);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Each request gets a transaction tag of "webpage" followed by the current
				// millisecond count.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneSession sends the page to a chat; the next case uses WXSceneTimeline for
				// the timeline instead.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				break;
			//微信朋友圈
			case R.id.weixinpy_share:
				// Same guard as the chat share, because the URL and title come from
				// stConsultDetal.
				if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
				WXWebpageObject webpage2 = new WXWebpageObject();
				webpage2.webpageUrl = stConsultDetal.getResult().getUrl();
				WXMediaMessage msg2 = new WXMediaMessage(webpage2);
				msg2.title = stConsultDetal.getResult().getTitle();
				msg2.description = consultListEntity.getContent();
				Bitmap thumb2 = BitmapFactory.decodeResource(getResources(), R.drawable.zhiyoushixi);
				msg2.thumbData = Util.bmpToByteArray(thumb2, true);
				SendMessageToWX.Req req2 = new SendMessageToWX.Req();
				req2.transaction = buildTransaction("webpage");
				req2.message = msg2;
				req2.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req2);
				break;

			//QQ好友
			case R.id.qq_share:
				// Sharing is skipped until the detail has loaded, since the title and target URL
				// come from it.
				if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
				final Bundle bundle = new Bundle();
				bundle.putString(QQShare.SHARE_TO_QQ_TITLE, stConsultDetal.getResult().getTitle());
				bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, stConsultDetal.getResult().getUrl());
				bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, consultListEntity.getContent());

				bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://www.jobapp.example/images/sx_logo.jpg");
				bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "知友(大学生招聘)");

				ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// mTencent is checked inside the Runnable because the share call runs
						// later than the click that posted it.
						if (null != mTencent) {
							mTencent.shareToQQ(StConsultDetailActivity.this, bundle, new IUiListener() {
								@Override
								public void onCancel() {
									Util.toastMessage(StConsultDetailActivity.this, "onCancel: ");
								}

								@Override
								public void onComplete(Object response) {
									Util.toastMessage(StConsultDetailActivity.this, "onComplete: " + response.toString());
								}

								@Override
								public void onError(UiError e) {
									Util.toastMessage(StConsultDetailActivity.this, "onError: " + e.errorMessage, "e");
								}
							});
						}
					}
				});
				break;
			//QQ空间
			case R.id.qqkj_share:
				// Skipped until the detail has loaded, as with the other share cases.
				if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
				ArrayList<String> imList = new ArrayList<>();
				imList.add("http://www.jobapp.example/images/sx_logo.jpg");

				final Bundle bundleQQZone = new Bundle();
				// Qzone's image-and-text type takes its pictures as a list of URLs, given below
				// with a single logo URL.
				bundleQQZone.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,
						QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
				bundleQQZone.putString(QQShare.SHARE_TO_QQ_TITLE, stConsultDetal.getResult().getTitle());
				bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, consultListEntity.getContent());
				bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, stConsultDetal.getResult().getUrl());


				bundleQQZone.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imList);
				ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (null != mTencent) {
							// The result of this share comes back through onActivityResult and
							// qZoneShareListener.
							mTencent.shareToQzone(StConsultDetailActivity.this, bundleQQZone, qZoneShareListener);
						}
					}
				});
				break;
		}
	}

	/**
	 * Builds a tag that differs with each millisecond, e.g. "webpage" plus the current time in ms;
	 * a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
