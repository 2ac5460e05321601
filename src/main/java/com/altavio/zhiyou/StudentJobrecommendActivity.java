/*
 * Lists jobs pushed to the logged-in user and opens a job's details on tap. onCreate reads the
 * saveInfo preferences, then initView binds the adapter to the shared allList before download
 * sends a signed request carrying the stored token. The response callback appends one map per job
 * to that same list and calls notifyDataSetChanged, toggling a no-data image by whether the result
 * array is empty. The pull-to-refresh callbacks are empty, so the list loads once per onCreate.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.altavio.zhiyou.adapter.ActivityAndJobcommendAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentJobrecommendActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<View>,AdapterView.OnItemClickListener{
	private ListView student_job_commend_lv;
	/**
	 * Created once and handed to the adapter, so download appends to this instance rather than
	 * replacing it; a new list would not reach the adapter.
	 */
	private List<Map<String,String>> allList=new ArrayList<Map<String,String>>();
	private ActivityAndJobcommendAdapter adapter;
	private ImageView nodate_view;
	private SharedPreferences share;
	private String md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_commend);
		share=getSharedPreferences("saveInfo", MODE_PRIVATE);

		initView();
		download();
	}

	private void initView() {
		TextView toutou_title=(TextView)findViewById(R.id.toutou_title);
		nodate_view = (ImageView) findViewById(R.id.nodate_views);
		student_job_commend_lv=(ListView)findViewById(R.id.student_job_commend_lv);
		toutou_title.setText("职位推荐");

		adapter=new ActivityAndJobcommendAdapter(this, allList);
		student_job_commend_lv.setAdapter(adapter);
		student_job_commend_lv.setOnItemClickListener(this);

		// usertype defaults to 1 when unset, which picks the student no-data image.
		if("1".equals(share.getString("usertype", "1"))){//1是学生
			nodate_view.setImageResource(R.drawable.stnodata);
		}else{
			nodate_view.setImageResource(R.drawable.hrnodata);
		}
	}
	public void redback(View view){
		finish();
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}


	private void download() {
		Map<String, String> map=new HashMap<String,String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page","push_job_list");
			// When no token is stored, an empty string is sent.
			obj.put("token", share.getString("tokenId", ""));
			// The sign is the MD5 of the JSON text plus a fixed suffix and must be computed from
			// the same text placed under request.
			String testmd5 = obj.toString() + "SIGN_SALT";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);

		new InterfaceViaVolleys(map, "http://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("!===333response" + response);
				Log.e("tag",response);
				JSONObject object;
				try {
					object = new JSONObject(response);
					JSONArray json_array = object.getJSONArray("result");
					// A non-empty array hides the no-data image and shows the list; an empty one
					// shows the image and leaves the list's visibility unchanged.
					if (json_array.length()>0){
						nodate_view.setVisibility(View.GONE);
						student_job_commend_lv.setVisibility(ListView.VISIBLE);
					}
					else {
						nodate_view.setVisibility(View.VISIBLE);
					}
					for (int i=0;i<json_array.length();i++){
						JSONObject job_object=json_array.getJSONObject(i);
						Map<String,String> map=new HashMap<String,String>();
						map.put("title",job_object.getString("title"));
						map.put("job_id",job_object.getString("job_id"));
						map.put("position_type",job_object.getString("position_type"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// time is read as seconds and multiplied by 1000 because Date expects
						// milliseconds; a value of 60 becomes 60000 ms.
						long lcc_time = Long.valueOf(job_object.getString("time"));
						String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
						map.put("time",re_StrTime);

						allList.add(map);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				System.out.println("!===333list+"+allList.toString());
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			// Errors are only printed; the list and no-data image stay as they were.
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("!===333error" + error.toString());
			}
		}).stringRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes allList directly, the list the adapter was given; the detail screen
		// receives that row's job_id and harassment set to NO.
		startActivity(new Intent(this,StudentJobDetailActivity.class).putExtra("job_id", allList.get(position).get("job_id")).putExtra("harassment", "NO"));
	}
}
