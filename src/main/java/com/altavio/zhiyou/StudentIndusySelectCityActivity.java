/*
 * Shows a two-level expandable list of provinces and their cities fetched from the server, and
 * returns the chosen city to the calling activity. onCreate wires the click listeners and then
 * calls download, which posts a signed get_city_list request; on success it stores the parsed
 * CityList in cityList and installs MyAdapter2, which reads every group and child from that field.
 * The "type" intent extra decides what a city click does: "hrmessage" or "stumessage" saves the
 * city to the server through Submitdate, finishing with result 748 only on USER_UPDATE_OK, while
 * any other value returns city_id and city_name at once with result 301.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.CityList;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 选择城市
 */
public class StudentIndusySelectCityActivity extends BaseActivity{

	/**
	 * Plain list that onCreate hides; a click on it returns result 301 with no city extras.
	 */
	private ListView st_indusy_lv;
	private ContextUtil contextUtil;
	/**
	 * Set only after a response parses with a non-null result, so the adapters and the child-click
	 * handler can read it without a null check once the list has an adapter.
	 */
	private CityList cityList;
	private ExpandableListView st_indusy_ev5;
	private SharedPreferences share;
	/**
	 * Shared by download and Submitdate; holds the last computed sign and is overwritten on each
	 * request.
	 */
	private String md5;
	private JSONObject obj;
	/**
	 * Written on a city click and read later in the Submitdate success callback, where it becomes
	 * the city_name extra of result 748.
	 */
	private String hrMessageCity_name;
	
	@Override
	public void repeatToLogin(Activity mactivity) {
		super.repeatToLogin(mactivity);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_industy_selety);
		contextUtil = new ContextUtil(this);
		TextView title=(TextView) findViewById(R.id.toutou_title);
		// Source of the tokenId sent with every request; a missing key yields an empty token.
		share = getSharedPreferences("saveInfo",0);
		title.setText("城市");
		title.setTextColor(Color.WHITE);
		st_indusy_lv=(ListView) findViewById(R.id.st_indusy_lv5);
		st_indusy_ev5=(ExpandableListView) findViewById(R.id.st_indusy_ev5);
		st_indusy_ev5.setVisibility(View.VISIBLE);
		// Passing null removes the default expand arrow from the group rows.
		st_indusy_ev5.setGroupIndicator(null);
		st_indusy_lv.setVisibility(View.GONE);
		
		st_indusy_lv.setOnItemClickListener(new  OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(StudentIndusySelectCityActivity.this,StudentSelectJobOrientionActivity.class);
				setResult(301,intent);
				finish();
			}
			
		});
		
		st_indusy_ev5.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The "type" extra may be absent; calling equals on the literal makes a null extra
				// fall through to the plain-return branch instead of throwing.
				if ("hrmessage".equals(getIntent().getStringExtra("type"))) {
					// The name is saved before the request because the response callback, not this
					// handler, builds the returned intent.
					hrMessageCity_name = cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_name();
					Submitdate(cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_id(),2);
				}else if ("stumessage".equals(getIntent().getStringExtra("type"))) {
					hrMessageCity_name = cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_name();
					Submitdate(cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_id(),1);
				}else{
					Intent intent = new Intent(StudentIndusySelectCityActivity.this,StudentSelectJobOrientionActivity.class);
					intent.putExtra("city_id", cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_id());
					intent.putExtra("city_name", cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_name());
					setResult(301,intent);
					finish();
				}
				// Returning false reports the click as not handled, so the list still applies its
				// default child-click behaviour.
				return false;
			}
		});
		
		download();
	}

	/**
	 * Builds rows straight from cityList on every call, with no view holders, and uses raw
	 * positions as ids.
	 */
	class MyAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cityList.getResult().get(groupPosition).getList();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String info = cityList.getResult().get(groupPosition).getList().get(childPosition).getCity_name();
			View view = convertView;
			if(view == null){
				LayoutInflater in =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = in.inflate(R.layout.city_two, null);
			}
			TextView tv = (TextView) view.findViewById(R.id.city_two_tv);
			tv.setText(info);
			return tv;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return cityList.getResult().get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return cityList.getResult().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return cityList.getResult().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if(view == null){
				LayoutInflater in =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = in.inflate(R.layout.city_one, null);
			}
			TextView tv = (TextView) view.findViewById(R.id.city_one_tv);
			tv.setText(cityList.getResult().get(groupPosition).getPro_name());
			
			return tv;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Fetches the province and city tree; the progress dialog stays up until either callback
	 * dismisses it.
	 */
	private void download()
	{
		contextUtil.showProcessDialog(false);
		Map<String,String> map = new HashMap<String,String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_city_list");
			// The request JSON and the sign are built together, so the sign always covers the
			// exact text sent as "request".
			obj.put("token", share.getString("tokenId", ""));
			// sign = MD5(request JSON + shared secret)
			String testmd5 = obj.toString() + "YOUR_SIGN_SECRET";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put above threw, obj may be incomplete and md5 keeps the value left by an earlier
		// call, possibly null.
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("!===response" + response);
				Log.e("tag", "response-->" + response);
				CityList parsed = null;
				// A body that is not valid JSON for CityList throws at runtime; catching it leaves
				// parsed null so the failure toast below handles it.
				try {
					parsed = JSON.parseObject(response, CityList.class);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				contextUtil.dismissProcessDialog();
				// On failure cityList keeps its previous value and no adapter is set, so the list
				// stays empty.
				if (parsed == null || parsed.getResult() == null) {
					Toast.makeText(StudentIndusySelectCityActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					return;
				}
				cityList = parsed;
				// The adapter is attached only here, so no group or child can be clicked before
				// cityList is filled.
				st_indusy_ev5.setAdapter(new MyAdapter2());
			}
		}
		, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				contextUtil.dismissProcessDialog();
				// isMobileConnected decides the wording: false shows the network message,
				// otherwise a generic failure.
				if(!InternetCollectUtil.isMobileConnected(StudentIndusySelectCityActivity.this)){
					Toast.makeText(StudentIndusySelectCityActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(StudentIndusySelectCityActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		).stringRequest();
	}
	
	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no city.
	 */
	public void redback(View v) 
	{
		finish();
	}
	
	/**
	 * Adapter that is actually installed; it uses view holders so recycled rows skip findViewById.
	 */
	class MyAdapter2 extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return cityList.getResult().size();
		}

		
		@Override
		public int getChildrenCount(int groupPosition) {
			return cityList.getResult().get(groupPosition).getList().size();
		}

		
		@Override
		public Object getGroup(int groupPosition) {
			return cityList.getResult().get(groupPosition);
		}

		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cityList.getResult().get(groupPosition).getList().get(childPosition);
		}

		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		
		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change if the data changes, so they are reported as
			// unstable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(StudentIndusySelectCityActivity.this).inflate(R.layout.city_one, null);
				groupHolder=new GroupHolder();
				groupHolder.txt=(TextView) convertView.findViewById(R.id.city_one_tv);
				// The holder rides on the view's tag; the else branch relies on every recycled
				// view having been tagged here.
				convertView.setTag(groupHolder);
			}else {
				groupHolder=(GroupHolder) convertView.getTag();
			}
			groupHolder.txt.setText(cityList.getResult().get(groupPosition).getPro_name());
			return convertView;
		}
		
		/**
		 * Makes a 40-pixel-high row with 36 pixels of left padding, sized in raw pixels rather
		 * than dp.
		 */
		public TextView setView(String content){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
			TextView text = new TextView(StudentIndusySelectCityActivity.this);
			text.setLayoutParams(lp);
			
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			text.setPadding(36, 0, 0, 0);
			text.setText(content);
			return text;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The province entry is fetched first and then indexed by childPosition for the city
			// name.
			CityList.ResultEntity cl = cityList.getResult().get(groupPosition);
			ItemHolder itemHolder;
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(StudentIndusySelectCityActivity.this).inflate(R.layout.city_two, null);
				itemHolder = new ItemHolder();
				itemHolder.txt=(TextView) convertView.findViewById(R.id.city_two_tv);
				convertView.setTag(itemHolder);
			}else {
				itemHolder=(ItemHolder) convertView.getTag();
			}
			itemHolder.txt.setText(cl.getList().get(childPosition).getCity_name());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	class ItemHolder
	{
		public TextView txt;
		
	}
	
	class GroupHolder
	{
		public TextView txt;
		public ImageView img;
	}
	
	/**
	 * @param city_id
	 * @param flag 1就是学生 2就是企业
	 */
	private void Submitdate(String city_id,int flag) {
		JSONObject obj = new JSONObject();
		try {
			if (flag==1) {
				obj.put("page", "student_modify_info");
			}else {
				obj.put("page", "hr_modify_info");
			}
			obj.put("action", "set");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("type", "city_id");
			obj.put("data", city_id);
			String testmd5 = obj.toString()+"YOUR_SIGN_SECRET";
			md5 = Md5.MD5(testmd5);
			
			Map<String,String> map = new HashMap<String,String>();
			map.put("request", obj.toString());
			map.put("sign", md5);
			System.out.println("!===555"+map.keySet());
			
			new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println("!===333333333"+response);
					try {
						JSONObject json = new JSONObject(response);
						// getString throws JSONException when "result" is missing, which reaches
						// the catch below and shows the failure toast.
						String code = json.getString("result").toString();
						// Codes not listed here show nothing and leave the activity open.
						switch (code) {
						case "TOKEN_NOT_FOUND":
							 Toast.makeText(getApplicationContext(), "tokenid不存在", Toast.LENGTH_SHORT).show();
							break;
						case "ERROR_ACTION":
							Toast.makeText(getApplicationContext(), "错误的调用类型，请检查输入参数", Toast.LENGTH_SHORT).show();
							break;
						case "ERROR_TYPE":
							Toast.makeText(getApplicationContext(), "类型错误", Toast.LENGTH_SHORT).show();
							break;
						case "VALUE_CAN_NOT_EMPTY":
							Toast.makeText(getApplicationContext(), "数据值不能为空", Toast.LENGTH_SHORT).show();
							break;
						case "USER_GROUP_ERROR":
							Toast.makeText(getApplicationContext(), "资用户组错误", Toast.LENGTH_SHORT).show();
							break;
						case "USER_NOT_FOUND":
							Toast.makeText(getApplicationContext(), "USER_NOT_FOUND\t用户没找到（用户ID错误）", Toast.LENGTH_SHORT).show();
							break;
						case "UPDATE_INFO_FAILED":
							Toast.makeText(getApplicationContext(), "资料修改失败（数据库错误）", Toast.LENGTH_SHORT).show();
							break;
						// Only this case closes the screen, returning result 748 with the name
						// stored at click time.
						case "USER_UPDATE_OK":
							Toast.makeText(getApplicationContext(), "资料修改（更新）成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("city_name", hrMessageCity_name);
							setResult(748, intent);
							finish();
							break;
						case "USER_UPDATE_FAILED":
							Toast.makeText(getApplicationContext(), "资料修改失败（数据库错误）", Toast.LENGTH_SHORT).show();
							break;
						case "ERROR_EMAIL_FORMAT":
							Toast.makeText(getApplicationContext(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
							break;
						case "DATA_INVOLVING_SENSITIVE_WORDS":
							Toast.makeText(getApplicationContext(), " 涉及敏感词汇", Toast.LENGTH_SHORT).show();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(StudentIndusySelectCityActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors never close the activity, so the user can pick again.
					if(!InternetCollectUtil.isMobileConnected(StudentIndusySelectCityActivity.this)){
						Toast.makeText(StudentIndusySelectCityActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(StudentIndusySelectCityActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			}).stringRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
	}
}
