/*
 * Shows one recommended activity in a WebView with a title bar. init reads the job_id extra: an
 * http or https value is loaded directly, and anything else is sent as activity_id in a signed
 * activity_details request. The response's result string is parsed with fastjson into an
 * AppActivity whose title, time and URL fill the header and the WebView. A progress dialog covers
 * the request, and every outcome, including parse and network errors, dismisses it.
 */
package com.altavio.zhiyou;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.AppActivity;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiYouActivityActivity extends BaseActivity {
	private WebView activity_content;
	private String pushId;
	private SharedPreferences share;
	private InterfaceViaVolleys interfaceViaVolleys;
	private TextView activity_title;
	private TextView activity_time;
	private AppActivity appActivity;
	private ContextUtil contextUtil;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyouactivity);
		init();
	}

	public void init() {
		share = getSharedPreferences("saveInfo", 0);
		contextUtil = new ContextUtil(this);
		title = (TextView) findViewById(R.id.toutou_title);
		// The extra's title is replaced below by a fixed heading, and a successful response later
		// replaces it again with the activity's own title.
		title.setText(getIntent().getStringExtra("title"));
		pushId = getIntent().getStringExtra("job_id");
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_time = (TextView) findViewById(R.id.activity_time);
		activity_content = (WebView) findViewById(R.id.activity_content);
		// JavaScript is enabled for loaded pages while file access stays off.
		activity_content.getSettings().setJavaScriptEnabled(true);
		activity_content.getSettings().setAllowFileAccess(false);
		activity_content.setWebViewClient(new WebViewClient());
		activity_content.setWebChromeClient(new WebChromeClient());
		title.setText("知友推荐");
		// job_id doubles as either a page address or an activity id; only an http or https scheme
		// counts as an address.
		if (isWebUrl(pushId)) {
			activity_content.loadUrl(pushId);
		} else {
			loadData();
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void loadData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "activity_details");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("activity_id", pushId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
		String md5 = Md5.MD5(testmd5);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// Shown before the request; each branch of both listeners dismisses it.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "http://a.service.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.e("tag", "--->aaa" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultString = jsonObject
									.getString("result");
							// Only ACTIVITY_NOT_FOUND is handled as an error string; any other
							// result is parsed as an AppActivity JSON object, and a parse failure
							// falls into the generic catch.
							switch (resultString) {
							case "ACTIVITY_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(ZhiYouActivityActivity.this,
										"未找到该活动", Toast.LENGTH_LONG).show();
								return;

							}
							appActivity = JSON.parseObject(resultString,
									AppActivity.class);
							title.setText(appActivity.getTitle());
							activity_title.setText(appActivity.getTitle());
							activity_time.setText(appActivity.getTime());
							// Only an http or https activity URL is loaded; otherwise the WebView
							// stays empty while the header text is still filled.
							if (isWebUrl(appActivity.getUrl())) {
								activity_content.loadUrl(appActivity.getUrl());
							}
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("tag", "--->" + arg0.getMessage());
						contextUtil.dismissProcessDialog();
						// When InternetCollectUtil.isMobileConnected returns false the toast asks
						// the user to check the network; otherwise it reports a plain request
						// failure.
						if (!InternetCollectUtil
								.isMobileConnected(ZhiYouActivityActivity.this)) {
							Toast.makeText(ZhiYouActivityActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ZhiYouActivityActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * Public and taking a View, so it fits a layout click handler; it closes this screen.
	 */
	public void redback(View v) {
		finish();
	}
}
