/*
 * Holds the single Volley RequestQueue used by the app. Its HTTP stack passes every request URL
 * through rewrite before connecting. init must run before getRequestQueue, which otherwise throws.
 * rewrite is public so other download paths can apply the same server override.
 */
package com.altavio.zhiyou.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * 全局的 Volley 请求队列，在 MainApplication.onCreate 中初始化。
 * 系统属性 api.server（如 http://127.0.0.1:8080）设置时，每个请求地址的 scheme://host[:port]
 * 换成该值；未设置时地址原样发出。
 */
public class RequestManagers {
	private static RequestQueue mRequestQueue;

	private RequestManagers() {
	}

	/**
	 * @Title: init
	 * @Description: 创建请求队列
	 */
	public static void init(Context context) {
		// HurlStack calls the rewriter for each request before opening the connection.
		HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {

			@Override
			public String rewriteUrl(String originalUrl) {
				return rewrite(originalUrl);
			}
		});
		// Calling init again replaces the queue; code already holding the old queue keeps using
		// it.
		mRequestQueue = Volley.newRequestQueue(context, stack);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * 把地址的 scheme://host[:port] 换成 api.server 的值；未设置时原样返回。
	 * MainApplication 给 Universal Image Loader 的下载器也用它。
	 */
	public static String rewrite(String url) {
		String server = System.getProperty("api.server");
		// With no api.server property, or an empty one, every URL is returned unchanged.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		int hostStart = schemeEnd + 3;
		int hostEnd = url.length();
		// The host ends at the first '/', '?' or '#' after the scheme, so any port and user part
		// are replaced along with the host.
		for (int i = hostStart; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				hostEnd = i;
				break;
			}
		}
		// A trailing slash is dropped because the kept part of the URL begins with its own '/'.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(hostEnd);
	}
}
