/*
 * Stand-in for xUtils' HttpUtils (library not served as a jar): sends form posts, multipart
 * uploads and GETs, and downloads to a file, over HttpURLConnection on a background thread; the
 * RequestCallBack is answered on the main thread. When the system property api.server is set,
 * scheme://host[:port] of each URL is replaced by its value.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	/** 下载进度回调的最小间隔（毫秒） */
	private static final long LOADING_INTERVAL = 500;

	/** GET 文本结果的缓存，键为请求地址 */
	private static final Map<String, CacheEntry> CACHE = new HashMap<String, CacheEntry>();

	/** 本对象发出的 GET 请求结果的缓存时间（毫秒），0 为不缓存 */
	private long currentRequestExpiry = 0;

	public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
	}

	/**
	 * Unlike xUtils, whose send returns an HttpHandler that can cancel the request, this stub
	 * returns nothing, so a request cannot be stopped once it is sent.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final long expiry = currentRequestExpiry;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		startThread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String target = rewrite(url);
					// Here the body parameters of a GET are appended to the URL as a query string,
					// whereas xUtils puts only query-string parameters into a GET's URL.
					if (method == HttpRequest.HttpMethod.GET && params != null) {
						String query = params.toFormString();
						if (query.length() > 0) {
							target = target + (target.indexOf('?') < 0 ? "?" : "&") + query;
						}
					}
					if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
						CacheEntry entry = getCached(target);
						if (entry != null) {
							postSuccess(handler, callBack, entry.body, entry.reasonPhrase);
							return;
						}
					}
					conn = open(target);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST && params != null) {
						writeBody(conn, params);
					}
					int code = conn.getResponseCode();
					String reasonPhrase = conn.getResponseMessage();
					if (code < 200 || code >= 300) {
						String body = readText(conn.getErrorStream(), conn.getContentType());
						postFailure(handler, callBack, new HttpException(code + " " + reasonPhrase),
								body.length() > 0 ? body : code + " " + reasonPhrase);
						return;
					}
					String body = readText(conn.getInputStream(), conn.getContentType());
					if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
						putCached(target, new CacheEntry(body, reasonPhrase, System.currentTimeMillis() + expiry));
					}
					postSuccess(handler, callBack, body, reasonPhrase);
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e), e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		startThread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				HttpURLConnection conn = null;
				try {
					conn = open(rewrite(url));
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					String reasonPhrase = conn.getResponseMessage();
					if (code < 200 || code >= 300) {
						String body = readText(conn.getErrorStream(), conn.getContentType());
						postFailure(handler, callBack, new HttpException(code + " " + reasonPhrase),
								body.length() > 0 ? body : code + " " + reasonPhrase);
						return;
					}
					long length = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long current = 0;
					long lastReport = System.currentTimeMillis();
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							current += len;
							long now = System.currentTimeMillis();
							if (now - lastReport >= LOADING_INTERVAL && (length <= 0 || current < length)) {
								lastReport = now;
								postLoading(handler, callBack, length > 0 ? length : current, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					if (current > 0) {
						// 结束时报告一次 100%（长度未知时以已收字节数为总数）
						postLoading(handler, callBack, length > 0 ? length : current, current);
					}
					postSuccess(handler, callBack, file, reasonPhrase);
				} catch (IOException e) {
					file.delete();
					postFailure(handler, callBack, new HttpException(e), e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Each request gets its own new daemon thread here, whereas xUtils queues requests on a thread
	 * pool of bounded size.
	 */
	private static void startThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/** 有文件参数时以 multipart/form-data 发送，否则以表单编码发送 */
	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		conn.setDoOutput(true);
		if (params.hasFile()) {
			String boundary = "----HttpUtils" + Long.toHexString(System.nanoTime());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setChunkedStreamingMode(0);
			OutputStream out = conn.getOutputStream();
			try {
				params.writeMultipart(out, boundary);
			} finally {
				out.close();
			}
		} else {
			byte[] body = params.toFormString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
	}

	private static String readText(InputStream in, String contentType) throws IOException {
		if (in == null) {
			return "";
		}
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return bytes.toString(charset);
	}

	/** 把地址的 scheme://host[:port] 换成 api.server 的值；未设置时原样返回 */
	private static String rewrite(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		int hostEnd = url.length();
		for (int i = schemeEnd + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				hostEnd = i;
				break;
			}
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(hostEnd);
	}

	private static CacheEntry getCached(String url) {
		synchronized (CACHE) {
			CacheEntry entry = CACHE.get(url);
			if (entry != null && entry.expiresAt < System.currentTimeMillis()) {
				CACHE.remove(url);
				return null;
			}
			return entry;
		}
	}

	private static void putCached(String url, CacheEntry entry) {
		synchronized (CACHE) {
			CACHE.put(url, entry);
		}
	}

	private static <T> void postLoading(Handler handler, final RequestCallBack<T> callBack, final long total,
			final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// isUploading is always false because writeBody reports no progress for a
				// multipart upload, whereas xUtils reports upload progress through onLoading with
				// isUploading set to true.
				callBack.onLoading(total, current, false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void postSuccess(Handler handler, final RequestCallBack<T> callBack, Object result,
			String reasonPhrase) {
		final ResponseInfo<T> info = new ResponseInfo<T>((T) result, reasonPhrase);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static <T> void postFailure(Handler handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static class CacheEntry {
		final String body;
		final String reasonPhrase;
		final long expiresAt;

		CacheEntry(String body, String reasonPhrase, long expiresAt) {
			this.body = body;
			this.reasonPhrase = reasonPhrase;
			this.expiresAt = expiresAt;
		}
	}
}
