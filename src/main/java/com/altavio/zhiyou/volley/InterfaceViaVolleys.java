/*
 * Sends one HTTP request through Volley, built from a parameter map, URL, charset and two
 * callbacks given to the constructor. stringRequest() picks POST, with the map as form parameters,
 * when the map has entries, and GET otherwise, then adds the request to the queue from
 * RequestManagers. Both variants decode the response bytes with the stored charset and pass the
 * text to the success listener, turning decode failures into a ParseError for the error listener.
 * Each call to stringRequest queues a fresh request built from the same fields.
 */
package com.altavio.zhiyou.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**Volley的网络请求
 */
public class InterfaceViaVolleys implements Serializable {
	/**
	 * Request parameters; null or empty makes stringRequest send a GET, otherwise they become the
	 * POST form body.
	 */
	private Map<String, String> map = null;
	private String url = null;
	/**
	 * Receives the response body decoded with encoding.
	 */
	private Response.Listener<String>  mListener;
	private Response.ErrorListener errorListener;
	private static final String TAG = "ValleyTest";
	private StringEntity mEntity = null;
	/**
	 * 字符编码方式
	 */
	private String encoding = "UTF-8";
	
	/**
	 * @param map 请求参数集合
	 * @param url 接口地址
	 * @param encoding 编码格式
	 * @param listener 接口返回回调
	 * @param errorListener 错误码回调
	 */
	public InterfaceViaVolleys(Map<String, String> map, String url,
									String encoding, Response.Listener<String> listener,
									Response.ErrorListener errorListener) {
		this.map = map;
		this.url = url;
		// Passing null keeps the UTF-8 default.
		if (encoding != null) {
			this.encoding = encoding;
		}
		mListener = listener;
		this.errorListener = errorListener;
	}


	/**
	 * Volley 的网络请求，有参数时用POST，否则用GET
	 */
	public void stringRequest() {

		// A null error listener is replaced with a no-op one, so failures are ignored; the field
		// keeps the replacement for later calls.
		if (errorListener == null) {
			errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {

				}
			};
		}

		StringRequest stringRequest; 

		// Example: a map {"page":"1"} gives a POST with page=1 in the body, while null or {} gives
		// a GET to url with nothing appended.
		if (map != null && map.size() > 0) {
			 stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
					 mListener, errorListener) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Returns the constructor's map unchanged, so Volley form-encodes exactly the
					// caller's entries.
					return map;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					String resultString;
					Response<String> result = null;
					try {
						// Decodes with the configured encoding instead of any charset in the
						// response headers; an unknown name such as "UTF8X" throws and ends up as
						// a ParseError for errorListener.
						resultString = new String(response.data, encoding);
						// parseCacheHeaders builds the cache entry for Volley's cache from the
						// response headers.
						result = Response.success(resultString,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					} catch (Exception je) {
						result = Response.error(new ParseError(je));
					}
					return result;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headerMap = new HashMap<String, String>();
					// Both branches send this one fixed header on every request.
					headerMap.put("key", "value");
					return headerMap;
				}

				@Override
				public byte[] getPostBody() throws AuthFailureError {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try {
						mEntity.writeTo(bos);
					} catch (IOException e) {
						Log.e(TAG, "IOException @ " + getClass().getSimpleName());
					}
					return bos.toByteArray();
				}

				@Override
				public String getPostBodyContentType() {
					return mEntity.getContentType().getValue();
				}
			};
		}else{
			// The GET variant repeats the POST overrides except getParams, so no parameters are
			// sent.
			stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, mListener, errorListener) {

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					String resultString;
					Response<String> result = null;
					try {
						resultString = new String(response.data, encoding);
						result = Response.success(resultString,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					} catch (Exception je) {
						result = Response.error(new ParseError(je));
					}
					return result;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headerMap = new HashMap<String, String>();
					headerMap.put("key", "value");
					return headerMap;
				}

				@Override
				public byte[] getPostBody() throws AuthFailureError {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try {
						mEntity.writeTo(bos);
					} catch (IOException e) {
						Log.e(TAG, "IOException @ " + getClass().getSimpleName());
					}
					return bos.toByteArray();
				}

				@Override
				public String getPostBodyContentType() {
					return mEntity.getContentType().getValue();
				}
			};
		}

		// Queuing returns at once; the result reaches mListener or errorListener later, through
		// the queue returned by RequestManagers.getRequestQueue().
		RequestManagers.getRequestQueue().add(stringRequest);
		

	}
}
