/*
 * Lets the user pick an education requirement from a list fetched from the server and returns the
 * choice to the caller. onCreate reads saved preferences and calls initView, which reads the
 * caller's extras, wires the title bar, starts download() and binds listmap and userbean to an
 * HrMajorNumberAdapter. download() fills listmap with one edu_id/edu_name map per server entry and
 * adds a matching UserNameBena for each. Tapping a row sends both values back with result code 350
 * and closes the screen.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.HrMajorNumberAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.module.UserNameBena;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrEducationNameActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
   private RelativeLayout activityBack;
   private TextView titlinfo;//标题信息
   private TextView titleright;
   private EditText inputname;
   private RelativeLayout titleLayout;
   private int gendertype;//性别
   private int changetype;
   private String birthday;
   private String education_level;
   private String full_name;
   private String major;//主修学历
   private String gender;
   private String age;
   private String type;
   private int typeimage;
   private JSONObject  obj;
   private String md5;
   /**
    * Rows of edu_id and edu_name in server order; the same index selects the adapter row and the
    * value returned from onItemClick.
    */
   private List<Map<String, String>> listmap=new ArrayList<Map<String,String>>();
   HrMajorNumberAdapter  adapter;
   private ArrayList<String> allList;
   private ListView major_listvew;
   private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private ImageView imagegirl;
	private ImageView iamgeboy;
	private ImageView image_one;
	private ImageView image_two;
	private ImageView image_three;
	private ImageView image_four;
	private ImageView image_five;
	/**
	 * Per-row state objects passed to the adapter beside listmap; download() adds one per loaded
	 * row, each starting with type 0.
	 */
	List<UserNameBena> userbean;
	private RelativeLayout agegrilayout;
	private RelativeLayout agegrilboy;
	private SharedPreferences share=null;
	private boolean isok=false;
	private Map<String, Integer>  flags=new HashMap<String, Integer>();
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_username );
        share=getSharedPreferences("saveInfo", MODE_PRIVATE);

        // initView declares JSONException, so the call is wrapped; a failure is only logged and
        // the screen stays open with whatever was already set up.
        try {
        	userbean=new ArrayList<UserNameBena>();
        	  initView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    private void initView() throws JSONException{
    	// Extras from the caller; the list logic below does not use them, and a missing one is
    	// simply null.
    	type=getIntent().getStringExtra("type");
    	System.out.println("!==="+"typpppppppppppp"+type);
    	gender=getIntent().getStringExtra("gender");
    	birthday=getIntent().getStringExtra("birthday");
    	full_name=getIntent().getStringExtra("name");
    	major=getIntent().getStringExtra("major");
    	gender=getIntent().getStringExtra("gender");
    	System.out.println("!==="+full_name+"   "+gender+"      "+birthday+"     "+major);
    	activityBack=(RelativeLayout) findViewById(R.id.activityBack);
    	agegrilayout=(RelativeLayout) findViewById(R.id.agegrilayout);
    	agegrilboy=(RelativeLayout) findViewById(R.id.ageboylayout);
    	titlinfo=(TextView) findViewById(R.id.titleInfo);
    	titleright=(TextView) findViewById(R.id.titleright);
         imagegirl=(ImageView) findViewById(R.id.imagegril);
        iamgeboy=(ImageView) findViewById(R.id.imageboy);
    	inputname= (EditText) findViewById(R.id.inputname);
    	linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
    	linearLayout2=(LinearLayout) findViewById(R.id.linearLayout2);
    	titleLayout=(RelativeLayout) findViewById(R.id.titleLayout);
    	titleLayout.setBackgroundResource(R.color.realbackground);
    	linearLayout2.setVisibility(View.VISIBLE);
    	// The request is sent before the adapter is created; its response handler calls
    	// adapter.notifyDataSetChanged(), so it relies on the response arriving after initView has
    	// finished.
    	download();
    	major_listvew=(ListView) findViewById(R.id.major_listview);
    	adapter=new HrMajorNumberAdapter(HrEducationNameActivity.this, listmap,userbean);
    	major_listvew.setAdapter(adapter);
    	// Single choice lets the list mark one tapped row as checked.
    	major_listvew.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	major_listvew.setOnItemClickListener(this);
    	titlinfo.setText("学历要求");
    	activityBack.setOnClickListener(this);
    	titleright.setOnClickListener(this); 
    }
    /**
     * Asks the server for the system data list of type edu, signed like the other requests: MD5
     * over the request JSON text plus a fixed suffix, sent beside that text.
     */
    public void download() {
		Map<String, String> map = new HashMap<String, String>();
			obj = new JSONObject();
			try {
				obj.put("page", "get_system_data_list");
				obj.put("type", "edu");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
			map.put("request", obj.toString());
			map.put("sign", md5);
			new InterfaceViaVolleys(map, "http://api.jobs.example/api_1_1_6/",null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
                            try {
								JSONObject obj = new JSONObject(response);
								// result must be a JSON array of objects with edu_id and edu_name;
								// a missing key or wrong type lands in the catch and shows the
								// failure toast, keeping any rows already added.
								JSONArray array=obj.getJSONArray("result");
								for(int i=0;i<array.length();i++){
									Map<String, String> map=new HashMap<String, String>();
									JSONObject jsonObject=array.getJSONObject(i);
									map.put("edu_id", jsonObject.getString("edu_id"));
									map.put("edu_name", jsonObject.getString("edu_name"));
									listmap.add(map);
								}
								// After a single load, userbean has one entry per listmap row,
								// e.g. 6 levels give 6 beans of type 0, matching what the adapter
								// indexes by position.
								for(int i=0;i<listmap.size();i++){
									 UserNameBena  UserNameBena=new UserNameBena();
									 UserNameBena.setType(0);
									userbean.add(UserNameBena);
								}
								adapter.notifyDataSetChanged();
								
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(HrEducationNameActivity.this, "请求失败",
										Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Tells mobile-data disconnection apart from any other request error;
							// listmap stays empty either way.
							if (!InternetCollectUtil
									.isMobileConnected(HrEducationNameActivity.this)) {
								Toast.makeText(HrEducationNameActivity.this, "网络连接失败，请检查网络",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(HrEducationNameActivity.this, "请求失败",
										Toast.LENGTH_LONG).show();
							}
						}
					}).stringRequest();
		

	}
    @Override
    public void onClick( View v ) {
      // Only the back button is handled; clicks on titleright, which is also registered, fall to
      // default and do nothing.
      switch( v.getId() ) {
      case R.id.activityBack:
    	  finish();
    	  break;
      default:
        break;
      }
    }
        /**
         * Delegates unchanged to BaseActivity.
         */
        @Override
    public void repeatToLogin( Activity activity ) {
      super.repeatToLogin( activity );
    }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Parses edu_id as an integer; a non-numeric id would throw NumberFormatException here
			// before the result is set.
			changetype=Integer.valueOf(listmap.get(position).get("edu_id"));
			  adapter.notifyDataSetChanged();
		        // Returns code 350 with edu_id as the string extra changetype and edu_name as
		        // education_name; the caller must match on 350 when reading the result.
		        setResult(350, new Intent().putExtra("changetype", listmap.get(position).get("edu_id")).putExtra("education_name", listmap.get(position).get("edu_name")));
		        finish();
				System.out.println( "!===changetype===" +changetype+ listmap.get(position).get("edu_name"));
		}
  }
