/*
 * Loads a three-level job-type tree with one signed Volley request and shows it on two linked
 * lists. The chosen top-level name goes in a header text, its second-level entries in the left
 * list, and the third-level entries of the selected left row in the right list. Tapping the header
 * opens DialogActivity with the whole tree; a result code of 777 rebuilds both lists for the
 * returned position. The lists `list` and `list2` are shared backing data: they are cleared and
 * refilled in place, while their adapters are reattached.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JobType;
import com.example.swipeview.JobTypeThree;
import com.example.swipeview.JobTypeTwo;
import com.altavio.zhiyou.adapter.ClassifyMainAdapter;
import com.altavio.zhiyou.adapter.JobTypetwoAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertJobSelectResumeListActivity extends BaseActivity {

	private ListView classify_morelist;
	private ListView mainlist;
	private TextView toutou_title;
	private List<Map<String, Object>> mainList;
	private ClassifyMainAdapter mainAdapter;
	private JobTypetwoAdapter typetwoAdapter;
	/**
	 * Second-level entries of the current top-level type; backs whichever `ClassifyMainAdapter`
	 * was built last.
	 */
	private List<JobTypeTwo> list;
	/**
	 * Third-level entries of the selected left row; `typetwoAdapter` is built once over this list,
	 * so it must be mutated in place and never reassigned.
	 */
	private List<JobTypeThree> list2;
	private SharedPreferences share;
    private InterfaceViaVolleys interfaceViaVolleys;
	private ContextUtil contextUtil;
	private TextView insert_job_type_tv;
	/**
	 * Full tree parsed from the response; it stays empty until a successful load, which the header
	 * click checks.
	 */
	private List<JobType> jobType;
	@Override
	protected void onCreate(Bundle savedInstanceState1) {
		super.onCreate(savedInstanceState1);
		setContentView(R.layout.insert_job_list);
		initView();
	}
	
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 777 is handled; `data` must then carry `jobname`, and a missing
		// `position` falls back to 0, the first top-level type.
		switch (resultCode) {
		case 777:
			insert_job_type_tv.setText(data.getStringExtra("jobname")+"(单选)");
			int position = data.getIntExtra("position", 0);
			list.clear();
			list2.clear();
			// Children are copied only when the list is non-empty and its first entry has a
			// non-empty type id; otherwise the left list is shown empty.
			if(!jobType.get(position).getTwo().isEmpty() && !TextUtils.isEmpty(jobType.get(position).getTwo().get(0).getType_id())){
				list.addAll(jobType.get(position).getTwo());
			}
			 mainAdapter = new ClassifyMainAdapter(InsertJobSelectResumeListActivity.this,list);
				mainlist.setAdapter(mainAdapter);
			
				// Defaults the right list to the third level of the first left row and marks row 0
				// as selected.
				if(list.size() != 0){
				    	list2.clear();
					    list2.addAll(list.get(0).getThree());
					}
				    	classify_morelist.setAdapter(typetwoAdapter);
					    mainAdapter.setSelectItem(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the shared lists and the right-hand adapter before `loadData`, because the response
	 * callback fills and attaches them.
	 */
	private void initView() {
		jobType = new ArrayList<JobType>();
		RelativeLayout inser_title_rl = (RelativeLayout) findViewById(R.id.inser_title_rl);
		inser_title_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tree is passed whole as a Serializable extra, so the dialog opens only after
				// data has arrived.
				if(jobType.size()>0){
					Intent intent = new Intent(InsertJobSelectResumeListActivity.this, DialogActivity.class);
					intent.putExtra("jobtype", (Serializable)jobType);
					startActivityForResult(intent,777);
					overridePendingTransition(R.anim.dialog_enter, 0);
				}
				else{
					Toast.makeText(InsertJobSelectResumeListActivity.this, "加载数据失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		list= new ArrayList<JobTypeTwo>();
		list2= new ArrayList<JobTypeThree>();
		typetwoAdapter=new JobTypetwoAdapter(InsertJobSelectResumeListActivity.this, list2);
		// Holds the `tokenId` read in `loadData`; an absent token is sent as an empty string.
		share=getSharedPreferences("saveInfo", 0);
		contextUtil=new ContextUtil(this);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		toutou_title.setText("职位类型\t");

		insert_job_type_tv = (TextView) findViewById(R.id.insert_job_type_tv);
		mainlist = (ListView) findViewById(R.id.classify_mainlist);
		classify_morelist = (ListView) findViewById(R.id.classify_morelist);
		
		// The request is asynchronous, so `mainAdapter` stays null until the response arrives.
		loadData();
		
		mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped row and swaps the right list to that row's third-level
				// entries; any exception, such as a null adapter before loading, is swallowed.
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();
				list2.clear();
				try {
					
					classify_morelist.setAdapter(typetwoAdapter);
					typetwoAdapter.notifyDataSetChanged();
					// The list is filled after the first notify, so the second `setAdapter` is
					// what makes the new entries appear.
					list2.addAll(list.get(position).getThree());
					
					classify_morelist.setAdapter(typetwoAdapter);
				} catch (Exception e) {
				}
				Log.e("tag", "list2"+list2);
			}
		});
		mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Shows a progress dialog that every branch of both callbacks dismisses, sends the
	 * `get_job_type` request, and fills the lists on success.
	 */
	private void loadData() {
		contextUtil.showProcessDialog(true);
		JSONObject obj1 = new JSONObject();
		try {
			obj1.put("page", "get_job_type");	// 请求类型
			obj1.put("token", share.getString("tokenId", ""));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// 签名 = MD5(请求内容 + 盐)
		String testmd5 = obj1.toString();
		// The same `obj1.toString()` text is hashed here and sent as `request`, so the server can
		// recompute the sign from exactly what it receives.
		testmd5 += "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("request", obj1.toString());
		map.put("sign", md5);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa"+response);
						try {
							JSONObject obj = new JSONObject(response);
							String result = obj.getString("result");
							// `result` holds either a status word or the job-type array as JSON
							// text; each status case dismisses the dialog and returns before any
							// parsing.
							switch (result) {
							case "COMPANY_INFO_IS_NOT_COMPLETE":
								contextUtil.dismissProcessDialog();
								Toast.makeText(InsertJobSelectResumeListActivity.this, "公司信息不完整（该HR可能还没有填写公司分类等信息）", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(InsertJobSelectResumeListActivity.this);
								Toast.makeText(InsertJobSelectResumeListActivity.this, "token失效", Toast.LENGTH_LONG).show();
								return;
							case "TYPE_NOT_HAVE_SON":
								contextUtil.dismissProcessDialog();
								Toast.makeText(InsertJobSelectResumeListActivity.this, "该分类下没有子分类（一般不会现现）", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(InsertJobSelectResumeListActivity.this);
								Toast.makeText(InsertJobSelectResumeListActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(InsertJobSelectResumeListActivity.this);
								Toast.makeText(InsertJobSelectResumeListActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								return;
							default:
								break;
							}
							// The text "[]" means there are no types: the dialog closes with no
							// toast, while any other unparsed value shows a server-error toast.
							if (!"[]".equals(result) && result != null && !"".equals(result)) {
								// Parsed types are appended, and the first type fills the header.
								jobType.addAll(JSON.parseArray(result, JobType.class));
								insert_job_type_tv.setText(jobType.get(0).getType_name()+"(单选)");
								// If the first type has no second-level entries, `get(0)` throws,
								// and the generic catch below only dismisses the dialog.
								if(!TextUtils.isEmpty(jobType.get(0).getTwo().get(0).getType_id())){
									 list.addAll(jobType.get(0).getTwo());
								}
								mainAdapter = new ClassifyMainAdapter(InsertJobSelectResumeListActivity.this,list);
								mainlist.setAdapter(mainAdapter);
							
								if(list.size() != 0){
								    	list2.addAll(list.get(0).getThree());
									}
								    	classify_morelist.setAdapter(typetwoAdapter);
									 mainAdapter.setSelectItem(0);
								
							contextUtil.dismissProcessDialog();
							} else {
								contextUtil.dismissProcessDialog();
								if (!"[]".equals(result)) {
									Toast.makeText(InsertJobSelectResumeListActivity.this, "服务器数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast depends on whether a mobile connection is up: without one it
						// blames the network, otherwise it reports a failed request.
						Log.e("tag", "--->"+error.getMessage());
						contextUtil.dismissProcessDialog();
						
						if(!InternetCollectUtil.isMobileConnected(InsertJobSelectResumeListActivity.this))
							Toast.makeText(InsertJobSelectResumeListActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						else
							Toast.makeText(InsertJobSelectResumeListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				});
		interfaceViaVolleys.stringRequest();
	}
	
	/**
	 * Closes the screen without setting a result.
	 */
	public void redback(View v){
		this.finish();
	}
}
