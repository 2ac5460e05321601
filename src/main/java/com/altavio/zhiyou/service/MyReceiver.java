/*
 * Handles push broadcasts from the JPush library. Each call to onReceive first re-uploads the
 * device's registration ID whenever a login token is stored, then branches on the intent action. A
 * new registration ID triggers a second upload, notifications and messages are only logged, and an
 * opened notification is parsed so the right activity can be started. The uploads sign the request
 * JSON with an MD5 digest and send it through InterfaceViaVolleys, and their callbacks only log
 * the server's result code. Fields such as share, md5, typeblew and pushid are overwritten during
 * onReceive. The static helpers ask ActivityManager whether this package is in the foreground and
 * which activity is on top.
 */
package com.altavio.zhiyou.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.HRIndexActivity;
import com.altavio.zhiyou.IndexActivity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.StudentJobDetailActivity;
import com.altavio.zhiyou.ZhiYouActivityActivity;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush1";
	/**
	 * Holds the "usertype" preference read when a notification is opened; the upload callbacks
	 * print whatever it holds at that moment.
	 */
	private String type;
	private static String id;
	private String md5;
	private SharedPreferences share;
	/**
	 * The parsed "extras" object of an opened notification; typeblew and pushid are read from it.
	 */
	private JSONObject jsonObject2;
	private String pushid;
	private String typeblew;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		Log.d(TAG, "[MyReceiver] 接收Registration Id222 : " + JPushInterface.getRegistrationID(context));

		// Opens the app's "saveInfo" preferences with mode 0 (private); the stored "tokenId" and
		// "usertype" values are read here.
		share = context.getSharedPreferences("saveInfo", 0);

        // Both values must be non-empty; a user who is not logged in has no token, so nothing is
        // uploaded for them.
        if(!TextUtils.isEmpty(share.getString("tokenId",""))&&!TextUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
            //当极光注册失败的时候，取值为空。防止发送个服务器空值
			Map<String, String> params = new HashMap<String, String>();
			// The request body carries a page name, the login token and the registration ID.
			JSONObject obj = new JSONObject();
			try {
				obj.put("page", "user_registration");
				obj.put("token", share.getString("tokenId", ""));
				obj.put("registration_id", JPushInterface.getRegistrationID(context));
				//对请求内容进行签名
				String s = obj.toString();
				// The signature is the MD5 of the exact request string plus a fixed suffix, so the
				// same obj.toString() must be sent as "request" below, unchanged, for the server
				// to match it.
				String testmd5 = s + "SIGN_SALT_PLACEHOLDER";
				md5 = Md5.MD5(testmd5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("request", obj.toString());
			// stringRequest() at the end of the chain starts the call; the two listeners below
			// receive the response or the error.
			params.put("sign", md5);
			// 上传极光注册ID
			new InterfaceViaVolleys(params, "https://api.sample-host.example/api_1_1_6/", null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println("!===" + type);
					System.out.println("!===" + response);
					try {
						JSONObject joobj = new JSONObject(response);
						// getString throws if "result" is missing, so a reply without that key
						// lands in the catch block below.
						String result = joobj.getString("result");
						Log.e("tat", "-->" + result);
						// Only these five codes are recognised; any other result string is ignored
						// with no log, and two of the cases just break.
						switch (result) {
							case "UPDATE_REGISRATION_IS_OK":
								// 修改极光id
								Log.d(TAG, "[MyReceiver] 接收Registration Id : " + "修改成功");
								break;
							case "UPDATE_REGISRATION_IS_FAILED":
								Log.d(TAG, "[MyReceiver] 接收Registration Id : " + "修改失败");
								break;
							case "TOKEN_CHECK_FAILED":// 令牌没有验证通过--token验证失败
								break;
							case "TOKEN_EXPIRED":// 令牌过期

								break;
							case "TOKEN_NOT_FOUND":// 找不到该令牌
								Log.d(TAG, "[MyReceiver] 接收Registration Id : " + "找不到该令牌");
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("!===" + e.toString());
					}
				}
			}, new Response.ErrorListener() {

				// Network or server errors are dropped with no log and no retry.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}).stringRequest();

        }

		// This branch uploads the ID carried in the broadcast itself, so after a fresh
		// registration the same ID may be sent twice in one call.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			//send the Registration Id to your server...
			if(!TextUtils.isEmpty(share.getString("tokenId",""))) {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("page", "user_registration");
					obj.put("token", share.getString("tokenId", ""));
					obj.put("registration_id", regId);
					//对请求内容进行签名
					String s = obj.toString();
					String testmd5 = s + "SIGN_SALT_PLACEHOLDER";
					md5 = Md5.MD5(testmd5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("request", obj.toString());
				params.put("sign", md5);
				// 上传极光注册ID
				new InterfaceViaVolleys(params, "https://api.sample-host.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!===" + type);
						System.out.println("!===" + response);
						try {
							JSONObject joobj = new JSONObject(response);
							String result = joobj.getString("result");
							Log.e("tat", "-->" + result);
							switch (result) {
								case "UPDATE_REGISRATION_IS_OK":
									// 修改极光id
									Log.d(TAG, "[MyReceiver] 接收Registration Id : " + "修改成功");
									break;
								case "UPDATE_REGISRATION_IS_FAILED":
									Log.d(TAG, "[MyReceiver] 接收Registration Id : " + "修改失败");
									break;
								case "TOKEN_CHECK_FAILED":// 令牌没有验证通过--token验证失败
									break;
								case "TOKEN_EXPIRED":// 令牌过期

									break;
								case "TOKEN_NOT_FOUND":// 找不到该令牌
									Log.d(TAG, "[MyReceiver] 接收Registration Id : " + "找不到该令牌");
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("!===" + e.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}).stringRequest();
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: 222" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			boolean appOnForeground = isAppOnForeground(context);

			Log.d(TAG, "[MyReceiver] appOnForeground: " + appOnForeground);

			// The notification ID is stored as an int extra, so it is read with getInt.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			Log.d(TAG, "usertype");

			// EXTRA_EXTRA holds a JSON string whose "extras" object carries "type" and "pushid".
			String extratitle = bundle.getString(JPushInterface.EXTRA_EXTRA);

			String title = bundle.getString(JPushInterface.EXTRA_TITLE);


			Log.d(TAG, "[extratitle] " + extratitle);
			if(!TextUtils.isEmpty(extratitle)){
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(extratitle);
					try {
						// Each read sits in its own try block, so a missing key skips only that
						// field, which then keeps whatever it held before on this instance.
						String extrasMessage = jsonObject.getString("extras");
						jsonObject2 = jsonObject.getJSONObject("extras");
						Log.d(TAG, "[extrasMessage] " + extrasMessage);
					} catch (Exception e) {
					} try {
						typeblew = jsonObject2.getString("type");
					} catch (Exception e) {
					} try {
						pushid = jsonObject2.getString("pushid");
					} catch (Exception e) {
					}

					Log.d(TAG, "[typeblew] " + typeblew);
					Log.d(TAG, "[pushid] " + pushid);
					// Routing by type: "0" opens a home screen, "1" a job detail and "2" the
					// ZhiYou activity page; any other value starts nothing.
					if(!TextUtils.isEmpty(typeblew)) {
						if("0".equals(typeblew)) {
							// For example, a usertype of "1" opens StudentIndexActivity, "2" opens
							// HRIndexActivity, and an empty or other value falls back to
							// IndexActivity.
							type = share.getString("usertype","");
							if("1".equals(type)){
									Intent intent2 = new Intent(context, StudentIndexActivity.class);
									// NEW_TASK is required to start an activity from a receiver's
									// non-activity context; CLEAR_TOP removes any activities
									// stacked above an existing instance of the target.
									intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent2);
									Log.d(TAG, "[MyReceiver] StudentIndexActivity");
							}else if("2".equals(type)){
									Intent intent2 = new Intent(context,HRIndexActivity.class);
									intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent2);
									Log.d(TAG, "[MyReceiver] HRIndexActivity");
							}else{
								Log.d(TAG, "[MyReceiver] LoginActivity");
								Intent intent2 = new Intent(context, IndexActivity.class);
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent2);
							}
						}else if("1".equals(typeblew)) {
							Intent intent2 = new Intent(context,StudentJobDetailActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
							// The push's "pushid" is passed as the "job_id" extra.
							intent2.putExtra("job_id",pushid);
							context.startActivity(intent2);
							Log.d(TAG, "[MyReceiver] StudentJobDetailActivity");
						}else if("2".equals(typeblew)) {
							Intent intent2 = new Intent(context, ZhiYouActivityActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
							// This target gets pushid under the same "job_id" key, plus the
							// notification title.
							intent2.putExtra("job_id",pushid);
							intent2.putExtra("title", title);
							context.startActivity(intent2);
							Log.d(TAG, "[MyReceiver] ZhiYouActivityActivity");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// If the extra is absent, the state is taken as disconnected (false).
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	public InformationInterface inter;

	//先定义一个与之对应的接口
	public interface InformationInterface{
		public void stUpdateCollectSuccess(String cd);

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra. The notification ID is read as an int and the connection flag
		// as a boolean, because reading them as strings would not give their values.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if(key.equals(JPushInterface.EXTRA_EXTRA)){

				sb.append("\nkey:aaa" + key + ", value:" + bundle.getString(key));
				// The extra is printed a second time with every backslash removed (the regex
				// "\\\\" matches one backslash), so an escaped {\"a\":1} shows as {"a":1}.
				sb.append("\nkey:aaa" + key + ", value:" + bundle.getString(key).replaceAll("\\\\","" ));

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true only if this package's process is listed with an importance other than
	 * foreground; if the process is not listed at all, the result stays false.
	 */
	public static boolean isBackground(Context context) {
		boolean isBackground = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Log.i(context.getPackageName(), "此appimportace ="
						+ appProcess.importance + ",context.getClass().getName()="
						+ context.getClass().getName());
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBackground = true;
					Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
				} else {
					isBackground = false;
					Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
				}
				// The loop stops at the first process whose name matches the package name.
				break;
			}
		}
		return isBackground;
	}



	/**
	 * 程序是否在前台运行
	 *
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		// The app counts as foreground when this package's process is listed with foreground
		// importance.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		/** 获取正在运行的进程列表 **/
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not being in the foreground.
		if (appProcesses == null) {
			return false;
		}

		/**
		 * 获得当前任务的task，task中包含Activity堆栈 Activity 按照进入的顺序存在task的Activity
		 * 堆栈中，不同的启动模式的Activity进入不同的Activity堆栈： standard和singleTop
		 * Activity--->进入--->该Activity所在的Task Activity启动模式为taskAffinity--->
		 * 新建一个名为taskAffinity的值的Task，Activity进入到新建的Task中
		 * */
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The process name must equal the package name and its importance must be foreground;
			// any other process, or lower importance, keeps the loop going.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	//判断当前显示的acitivity
	public static String getCurrentActivity(Context context) {
		ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most two tasks; index 0 is the most recent one, and its top activity's class
		// name is returned.
		List<ActivityManager.RunningTaskInfo> runningTasks = systemService.getRunningTasks(2);
		ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
		String topActivity = runningTaskInfo.topActivity.getClassName();
		return topActivity;

	}

}
