/*
 * Shows a career-direction self-test as a web page inside a WebView, passing the saved login token
 * in the URL's token query parameter. JavaScript and file access are turned on, and followed links
 * load in the same view.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 
 *自我测评
 */
public class StudentTestActivity extends BaseActivity {

	private TextView titleInfo;
	private WebView student_wv;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_test);
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		titleInfo = (TextView) findViewById(R.id.toutou_title);
		student_wv = (WebView) findViewById(R.id.student_wv);
		titleInfo.setText("职业发展方向测评");
		// Without a WebViewClient, a tapped link could be handed to an outside browser instead of
		// this view.
		student_wv.setWebViewClient(new webViewClient());
		student_wv.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = student_wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// With no saved tokenId the URL ends in token= with an empty value.
		student_wv.loadUrl("http://wx.service.example/tester_app/"+"?token="+share.getString("tokenId", ""));
	}

	public void redback(View v) {
		finish();
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
