/*
 * Shows a paged, searchable list of talent records fetched from a remote API and filtered by
 * keyword and city. initView reads the starting keyword and city from the launching intent and
 * requests page 1. The search button, pull-down and pull-up all go through loadData0, which signs
 * and sends the request. Its response callback either replaces the shared row and keyword lists
 * (page 1) or appends to them, then notifies the adapter. pageNum is the only paging state:
 * pull-up increments it before the request, and an empty or failed page steps it back. Leaving
 * through the back key or redback hands the current keyword and city back to the caller.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.ListData;
import com.example.swipeview.Talents;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.Hr_Talent_Adapter;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 筛选人才
 */
public class Screen_Talent_Activity extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView>{
	private ClearEditText ext_talent,talent_exit;
	private Button  tButton;
	/**
	 * Page last requested; starts at 1 and is decremented again when a later page comes back empty
	 * or fails, so the next pull-up asks for the same page.
	 */
	private int pageNum = 1;
	/**
	 * Rows handed to the adapter; the code only ever clears or appends to this same list in place
	 * and calls notifyDataSetChanged afterwards.
	 */
	private ArrayList<ListData> tList0;
	private PullToRefreshListView hrLvListView;
	private RelativeLayout back_index_new_house;
	private SharedPreferences share;
	private Hr_Talent_Adapter adapter;
	private ContextUtil contextUtil;
	private InterfaceViaVolleys interfaceViaVolleys;
	private TextView fg_hr_nodata_tv,search_tale_tv,city_tv;
	private String serach_content,city_id,city_name;
	private HashMap<String ,String >map;
	/**
	 * Keywords returned with each response, passed to the adapter together with the rows.
	 */
	private ArrayList<String>  keyList;
	private LinearLayout search_tale_ll;//搜索关键字后提示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_fg_talent);
		initView(); 
	}

	/**
	 * 
	 * @param content 提示内容
	 */
	private void initNotify(final String content) {
		// Waits one second, shows the banner with content, then hides it after two more seconds,
		// so it is visible for about two seconds in all.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				search_tale_tv.setText(content);
				search_tale_ll.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable(){
			        @Override
			        public void run() {
			           search_tale_ll.setVisibility(View.GONE);
			        }  
				}, 2000);
			}
		}, 1000);
		
	}

	private void initView() {
		TextView name=(TextView) findViewById(R.id.toutou_title);
		name.setText("人才库");
		search_tale_ll = (LinearLayout) findViewById(R.id.search_tale_ll);
		search_tale_tv = (TextView) findViewById(R.id.search_tale_tv);
		LinearLayout  city_ll= (LinearLayout) findViewById(R.id.city_ll);
		
		city_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(Screen_Talent_Activity.this,StudentIndusySelectCityActivity.class);
				// The request code 6666 is not checked on return; onActivityResult reacts only to
				// the result code.
				startActivityForResult(intent, 6666);
			}
		});
		city_tv = (TextView) findViewById(R.id.city_tv);
		// Starting city and keyword come from the launching intent; any of them may be absent, in
		// which case city_tv keeps its layout text and the edit box starts empty.
		city_id = getIntent().getStringExtra("city_id");
		city_name = getIntent().getStringExtra("city_name");
		if (!TextUtils.isEmpty(city_name)) {
			city_tv.setText(city_name);
		}
		serach_content = getIntent().getStringExtra("serach_content");
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		contextUtil=new ContextUtil(this);
		tList0=new ArrayList<ListData>();
		keyList =new ArrayList<String>();
		back_index_new_house=(RelativeLayout) findViewById(R.id.fg_hr_talent_tishi);
		back_index_new_house.setVisibility(View.GONE);
		fg_hr_nodata_tv=(TextView) findViewById(R.id.nodata_talent_tv);
		fg_hr_nodata_tv.setText("目前没有人才数据哦");
		hrLvListView = (PullToRefreshListView) findViewById(R.id.fg_hr_talent_lv);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), routed to the two
		// OnRefreshListener2 callbacks at the end of the class.
		hrLvListView.setMode(Mode.BOTH);
		hrLvListView.setOnRefreshListener(this);
		adapter = new Hr_Talent_Adapter(this, keyList, tList0);
		hrLvListView.setAdapter(adapter);
		ext_talent=(ClearEditText) findViewById(R.id.tlent_exit);
		ext_talent.setText(serach_content);
		if (!TextUtils.isEmpty(serach_content)) {
			// Places the cursor after the prefilled keyword.
			ext_talent.setSelection(serach_content.length());
		}
		// Starts from a clean first page; whatever keyword is now in ext_talent is what loadData0
		// sends.
		keyList.clear();
		tList0.clear();
		pageNum=1;
		loadData0(pageNum);
		hrLvListView
		.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent=new Intent(Screen_Talent_Activity.this, HR_Talent_previewActivity.class);
				// Item positions from the pull-to-refresh list are one ahead of tList0 indices, so
				// position 1 maps to tList0.get(0); the same shifted index is passed on as
				// position.
				intent.putExtra("user_id", tList0.get(position-1).getUser_id());
				intent.putExtra("data_integrity", "2");
				intent.putExtra("position", (position-1)+"");
				startActivityForResult(intent, 721);
			}
		});
		Button screen_btn= (Button) findViewById(R.id.screen_btn);
		screen_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword is rejected with a toast and no request; a non-empty one
				// restarts at page 1, and the response callback clears the old rows.
				if (!TextUtils.isEmpty(ext_talent.getText().toString())) {
					pageNum = 1;
					loadData0(pageNum);
				}else{
					Toast.makeText(Screen_Talent_Activity.this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
				}
			}});
	}
	/**
	 * Returns the current keyword as title, plus city id and name, under result code 1113, then
	 * clears the box and closes; onKeyDown does the same for the back key.
	 */
	public void redback(View v){
		Intent  intent1 = new Intent();
		intent1.putExtra("title", ext_talent.getText().toString());
		intent1.putExtra("city_id", city_id);
		intent1.putExtra("city_name", city_name);
		setResult(1113, intent1);
		ext_talent.setText("");
		finish();
	}
	// 捕获手机返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent  intent1 = new Intent();
			intent1.putExtra("title", ext_talent.getText().toString());
			intent1.putExtra("city_id", city_id);
			intent1.putExtra("city_name", city_name);
			setResult(1113, intent1);
			ext_talent.setText("");
			finish();
			// The back key always ends here with the result already set, so it never reaches the
			// base class handler.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Required by the implemented interface; the clicks on this screen are handled by the
	 * anonymous listeners set in initView.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code; 301 is expected to carry city_id and
		// city_name, and only a non-empty name updates the label. The new city takes effect on the
		// next search or refresh.
		switch (resultCode) {
		case 301://选择城市返回的值
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			if (!TextUtils.isEmpty(city_name)) {
				city_tv.setText(city_name);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@SuppressWarnings("unused")
	private void loadData0(final int paperNumber) {
		// Builds the request JSON; when city_id is null, org.json drops the city_id key instead of
		// sending a null value.
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "select_talents");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);//页码
			obj.put("city_id", city_id);//城市id
			obj.put("keyword", ext_talent.getText().toString());//热词或者直接用文本搜索
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign field is the MD5 of the exact JSON text followed by a fixed suffix, so the
		// request value and the signed text must be the same string.
		String md=obj.toString()+"YOUR_SIGN_SALT";
		String md5=Md5.MD5(md);
		map=new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		Log.e("tag", "--->"+paperNumber);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map ,"http://api.talent.example/api_1_1_6/", null, new Response.Listener<String>() {
			private String resultString;
			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222"+response);
				// Clearing happens only once a response arrives, so a failed page-1 reload keeps
				// the previous rows on screen.
				if (paperNumber == 1) {
					tList0.clear();
					keyList.clear();
				}
				try {
					JSONObject jb=new JSONObject(response);
					resultString=jb.getString("result");
					Log.e("tag", "--->resultString"+resultString);
					// Token errors arrive as a plain string in result; each stops the refresh and
					// dialog and sends the user to a login flow. On success result is an object,
					// whose text matches no case and falls through.
					switch (resultString) {
					case "TOKEN_EXPIRED":
						contextUtil.dismissProcessDialog();
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						loseInvalidToLogin(Screen_Talent_Activity.this);
						Toast.makeText(Screen_Talent_Activity.this, "token失效", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_CHECK_FAILED":
						contextUtil.dismissProcessDialog();
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						invalidToLogin(Screen_Talent_Activity.this);
						Toast.makeText(Screen_Talent_Activity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_NOT_FOUND":
						contextUtil.dismissProcessDialog();
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						Toast.makeText(Screen_Talent_Activity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
						repeatToLogin(Screen_Talent_Activity.this);
						hrLvListView.onRefreshComplete();
						return;

					default:
						break;
					}
					JSONObject jsonObject = jb.getJSONObject("result");
					String lisString=jsonObject.getString("list");
                    // Keywords from every response are appended to keyList, which the adapter
                    // receives together with the rows.
                    JSONArray jsonArray=jsonObject.getJSONArray("keyword"); 
                    StringBuffer sb=new StringBuffer();
                    for(int i=0;i<jsonArray.length();i++){
                    	keyList.add(jsonArray.getString(i));
                    	sb.append(jsonArray.getString(i)+" ");
                    }
					// The whole response is parsed a second time with fastjson into Talents so the
					// rows come back as ListData objects.
					Talents talents = JSON.parseObject(response,Talents.class);
					// For an empty page, a pull-up to page 3 that returns [] sets pageNum back to
					// 2, so the next pull-up asks for page 3 again. The no-data panel appears only
					// if no rows are shown at all.
					if (lisString.equals("[]")||lisString==null||"".equals(lisString)) {
						Log.e("tag", "--->content333");
						if (paperNumber > 1) {
							pageNum = paperNumber - 1;
						}
						adapter.notifyDataSetChanged();
						initNotify("小知为您搜索出"+0+"位人才哦");
						
						if (tList0.size()==0) {
							back_index_new_house.setVisibility(View.VISIBLE);
						}else{
							back_index_new_house.setVisibility(View.INVISIBLE);
						}
	    			}
					else{
						back_index_new_house.setVisibility(View.INVISIBLE);
						Log.e("tag", "--->content222");
						List<ListData> list = talents.getResult().getList();
						for(int i=0;i<list.size();i++)
			            {
			                Log.e("tagw",list.get(i).toString());
			            }
						tList0.addAll(talents.getResult().getList());
						adapter.notifyDataSetChanged();
						// The banner count is the size of this page only; a second page of 10 rows
						// reports 10, not the running total.
						initNotify("小知为您搜索出"+list.size()+"位人才哦");
					}
					contextUtil.dismissProcessDialog();
					hrLvListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					hrLvListView.onRefreshComplete();
					contextUtil.dismissProcessDialog();
				} catch (Exception e){
					e.printStackTrace();
					contextUtil.dismissProcessDialog();
					hrLvListView.onRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->"+error.getMessage());
				// Same page rollback as for an empty page; the toast text then depends on
				// InternetCollectUtil.isMobileConnected.
				if (paperNumber > 1) {
					pageNum = paperNumber - 1;
				}
				hrLvListView.onRefreshComplete();
				contextUtil.dismissProcessDialog();
				if (!InternetCollectUtil.isMobileConnected(Screen_Talent_Activity.this)) {
					Toast.makeText(Screen_Talent_Activity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(Screen_Talent_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
        loadData0(pageNum);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments before the request; the response or error callback undoes it if the page
		// yields nothing.
		++pageNum;
		loadData0(pageNum);
	}

	

}
