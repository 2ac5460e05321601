/*
 * Shows the signed-in user's latest notices in a list. onCreate opens the "saveInfo" preferences,
 * then initView binds the views, attaches an adapter over the shared listmap and calls download,
 * which posts a signed get_latest_notice request. The response listener either reveals an
 * empty-state panel or the list, turns each entry of the result array into a string map appended
 * to listmap, and then notifies the adapter. Which empty-state views are looked up, and later
 * shown, depends on whether the stored usertype is "1". getStrTime turns each notice's timestamp
 * into a relative Chinese label.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.UserNoticeAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNoticeActivity extends BaseActivity implements View.OnClickListener{

	
	private ListView notice_lv;
	private UserNoticeAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference; download clears it and the response
	 * listener refills it, so the adapter has to be notified after each change.
	 */
	private List<Map<String, String>> listmap=new ArrayList<Map<String,String>>();
	private String md5;
	/**
	 * Reused across rows; the loop assigns a fresh HashMap on each pass before adding it, so rows
	 * never share one map.
	 */
	private Map<String, String> maps;
	private LinearLayout back_index_new_house;
	private TextView toutou_title;
	private SharedPreferences share;
	private LinearLayout activity_nodata_ll;
	private TextView fg_hr_nodata_tv;
	private LinearLayout activity_nodata_ll2;
	private ImageView show_nulldate;
	private TextView nodatast_tv;
	private TextView modifylayouts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usernotice);
		share = getSharedPreferences("saveInfo", 0);
		initView();
	}
	
	@Override
	public void repeatToLogin(Activity currentActivity) {
		super.repeatToLogin(currentActivity);
	}
	
	private void initView(){
		show_nulldate = (ImageView) findViewById(R.id.show_nulldate);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		notice_lv = (ListView) findViewById(R.id.notice_lv);
		back_index_new_house = (LinearLayout) findViewById(R.id.back_index_new_house);
		toutou_title.setText("通知");
		back_index_new_house.setOnClickListener(this);
		adapter = new UserNoticeAdapter(getApplicationContext(), listmap);
		notice_lv.setAdapter(adapter);
		// Only one pair of empty-state views is bound, chosen by usertype; the response listener
		// tests the same usertype so it only touches the views found here.
		if (share.getString("usertype", "0").equals("1")) {
			activity_nodata_ll=(LinearLayout) findViewById(R.id.activity_nodata_ll);
			nodatast_tv = (TextView) findViewById(R.id.nodatast_tv);
		} else {
			fg_hr_nodata_tv=(TextView) findViewById(R.id.fg_hr_nodata_tv);
			activity_nodata_ll2=(LinearLayout) findViewById(R.id.activity_nodata_ll2);
		}
		download();
	}
	
	/**
	 * Builds the request body, signs it into md5 and sends both as the request and sign form
	 * fields; rows arrive later in the listener below.
	 */
	private  void download(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_latest_notice");
			obj.put("token", share.getString("tokenId", ""));
			// request signature: MD5 of the JSON body followed by the sign key
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("!====e!!!!!!"+e.toString());
		}
		// Emptied before the request so a reload does not append to the old rows.
		listmap.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys iv = new InterfaceViaVolleys(map,"https://a.service.example/api_1_1_6/", null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("!===notice"+response);
				try {
					JSONObject response2=new JSONObject(response);
					// The server puts the string NO_LATEST_NOTICE in result when there is nothing
					// to show; otherwise result holds an array of notice objects.
					if (response2.getString("result").equals("NO_LATEST_NOTICE")) {
						if (share.getString("usertype", "0").equals("1")) {
							activity_nodata_ll.setVisibility(View.VISIBLE);
							nodatast_tv.setText("暂无通知哦");
						}else {
							activity_nodata_ll2.setVisibility(View.VISIBLE);
							fg_hr_nodata_tv.setText("暂无通知哦");
						}
					}else {
						notice_lv.setVisibility(View.VISIBLE);
					}
					// When result was the no-notice string, getJSONArray throws JSONException, the
					// catch skips the loop, and the adapter is still notified below.
					JSONArray result=response2.getJSONArray("result");
					System.out.println("!===noticresult"+result.length());
					for (int i = 0; i < result.length(); i++) {
						maps=new HashMap<String, String>();
						JSONObject jsonObject3=result.getJSONObject(i);
						SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
						maps.put("notice_time", getStrTime(jsonObject3.getString("notice_time")));
						maps.put("job_name", jsonObject3.getString("job_name"));
						maps.put("avatar_image_id", "http://a.service.example/file/header/"+jsonObject3.getString("avatar_image_id"));
						maps.put("full_name", jsonObject3.getString("full_name"));
						// optString with a null fallback turns a missing state field into "2"
						// instead of throwing.
						String state =jsonObject3.optString("state", null);
						if (state!= null) {
							maps.put("state", state);
						}
						else {
							maps.put("state","2" );
						}
						maps.put("company_name", jsonObject3.getString("company_name"));
						listmap.add(maps);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("!===e"+e.toString());
				}
				// Runs after both success and parse failure, so the list always reflects listmap's
				// current contents.
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		iv.stringRequest();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_index_new_house:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Turns a Unix time in seconds into a relative label; each unit is rounded up and the largest
	 * unit above 1 wins. Example: a notice 90 s old gives time 90000, mill 90, minute ceil(1.5)=2,
	 * hour 1, day 1, so the minute branch yields "2分钟" and the suffix makes "2分钟前". At 30 s old
	 * minute is 1, so the seconds branch gives "30秒前"; at 1 s or less the label is "刚刚" with no
	 * suffix.
	 */
	public  String getStrTime(String cc_time) {      
		String mm_time;
		StringBuffer sb=new StringBuffer();
		long t= Long.parseLong(cc_time);
		long time = System.currentTimeMillis() - (t * 1000);        
		long mill = (long) Math.ceil(time/1000);//秒前      
		long minute = (long) Math.ceil(time/60/1000.0f);// 分钟前     
		long hour = (long) Math.ceil(time/60/60/1000.0f);// 小时     
		long day = (long) Math.ceil(time/24/60/60/1000.0f);// 天前    
		if (day - 1 > 0) {      
			sb.append(day + "天");
		} else {      
			if (hour - 1 > 0) {   
				// An hour count that rounds up to 24 is shown as one day.
				if (hour>=24) {
					sb.append("1天");
				}else {
					sb.append(hour + "小时");
				}
			} else {      
				if (minute - 1 > 0) {      
					// Exactly 60 rounded-up minutes is shown as one hour rather than "60分钟".
					if (minute == 60) {      
						sb.append( "1小时"); 
					} else {      						sb.append( minute + "分钟");   
					}
				} else {      
					if (mill - 1 > 0) {      
						if (mill == 60) {      
							sb.append(  "1分钟"); 
						} else {      							sb.append( mill + "秒");   
						}    							} else { 
							sb.append( "刚刚");   
						}    

					}   
				}  
			}
		// Every label except "刚刚" gets the "前" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		mm_time=sb.toString();
		return mm_time;      
	}      
}
