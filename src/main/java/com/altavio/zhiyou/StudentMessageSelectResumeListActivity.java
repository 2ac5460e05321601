/*
 * Loads a three-level job-type tree from the server and shows its second level in one list and the
 * third level of the chosen row in another. It lets the user pick several third-level entries and
 * submits their IDs. onCreate runs initView, which wires the submit button, the title bar and the
 * row clicks, then calls loadData, whose signed request fills jobType, list and list2 and attaches
 * the adapters. Tapping the title opens DialogActivity with jobType, and result code 777 swaps
 * list to the chosen top-level entry. typetwoAdapter is handed jobTypeIDS and jobTypeNameS, which
 * the submit click joins and sends through submitMymessage.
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
import com.altavio.zhiyou.adapter.JobTypetwoAdapterTwo;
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

/*
 * 点击修改个人信息 意向职位类型的页面
 * */
public class StudentMessageSelectResumeListActivity extends BaseActivity {

	/**
	 * Backing list of every ClassifyMainAdapter built here; it is cleared and refilled in place,
	 * then handed to a new adapter.
	 */
	private List<JobTypeTwo> list; // 一级列表传递到适配器
	private ListView mainlist;
	private HashMap<String, String> map;
	private JSONObject obj;
	private String md5;
	private SharedPreferences share;
	private InterfaceViaVolleys interfaceViaVolleys;
	private ContextUtil contextUtil;
	private List<Map<String, Object>> mainList;
	private TextView toutou_title;
	private ListView classify_morelist;
	private ClassifyMainAdapter mainAdapter;// 一级适配器
	/**
	 * Backing list of typetwoAdapter, so it must be refilled in place rather than replaced, or the
	 * adapter would keep showing the old entries.
	 */
	private List<JobTypeThree> list2;// 二级列表传递到适配器
	private TextView insert_job_type_tv;
	/**
	 * Both selection lists are shared with typetwoAdapter; submit reads a name at each index of
	 * the ID list, so jobTypeNameS must hold at least as many entries as jobTypeIDS.
	 */
	private ArrayList<String> jobTypeIDS = new ArrayList<String>();
	private ArrayList<String> jobTypeNameS = new ArrayList<>();
	private JobTypetwoAdapterTwo typetwoAdapter;
	/**
	 * Comma-joined IDs and names built by the submit click; submitMymessage sends the IDs, and a
	 * successful reply returns the names to the caller.
	 */
	private String jobIdType;
	private String jobtypename;
	/**
	 * Whole tree parsed from the loadData response; it stays empty until that succeeds, which the
	 * title click checks before opening the dialog.
	 */
	private List<JobType> jobType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_job_list);
		initView();
	}

	@Override
	public void repeatToLogin(final Activity activity) {
		super.repeatToLogin(activity);
	}

	/**
	 * 处理数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode; only 777 reads data, so other codes never
		// touch it.
		switch (resultCode) {
		// 当点击一级分类时
		case 777:
			insert_job_type_tv.setText(data.getStringExtra("jobname"));
			// "position" is the index in jobType of the top-level entry picked in DialogActivity;
			// 0 is the fallback when the extra is absent.
			int position = data.getIntExtra("position", 0);
			list.clear();
			// Only the first child's type_id is tested; when it is empty the entry counts as
			// having no second level and list stays empty.
			if (!TextUtils
					.isEmpty(((JobTypeTwo) (jobType.get(position).getTwo().get(0))).getType_id())) {
				list.addAll(jobType.get(position).getTwo());
			}
			mainAdapter = new ClassifyMainAdapter(
					StudentMessageSelectResumeListActivity.this, list);
			mainlist.setAdapter(mainAdapter);

			list2.clear();
			if (list.size() != 0) {// 当list不为空的时候才执行该语句，即差距其下面有没有二级分类
				list2.addAll(list.get(0).getThree());
			}
			// Reattaching the adapter makes the right-hand list redraw from the refilled list2.
			classify_morelist.setAdapter(typetwoAdapter);
			mainAdapter.setSelectItem(0);
			// Selections belonged to the previous top-level entry, so they are dropped.
			jobTypeIDS.clear();
			jobTypeNameS.clear();
			break;

		default:
			break;
		}

	}

	/*
	 * 该方法嗯就是处理一些数据
	 */
	private void initView() {

		TextView share_tv = (TextView) findViewById(R.id.share_tv);
		share_tv.setText("提交");
		share_tv.setVisibility(View.VISIBLE);
		share_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Joins the selections with commas and no trailing comma, e.g. IDs "12","7","30"
				// become "12,7,30" and the names are joined the same way.
				if (jobTypeIDS.size() > 0) {
					// Reset so a second tap does not append to the previous join.
					jobIdType = "";
					jobtypename = "";
					for (int i = 0; i < jobTypeIDS.size(); i++) {
						if (i == jobTypeIDS.size() - 1) {
							if (TextUtils.isEmpty(jobIdType)) {
								jobIdType = jobTypeIDS.get(i);
							} else {
								jobIdType = jobIdType + jobTypeIDS.get(i);
							}

							if (TextUtils.isEmpty(jobtypename)) {
								jobtypename = jobTypeNameS.get(i);
							} else {
								jobtypename = jobtypename + jobTypeNameS.get(i);
							}
						} else {
							if (TextUtils.isEmpty(jobIdType)) {

								jobIdType = jobTypeIDS.get(i) + ",";
							} else {
								jobIdType = jobIdType + jobTypeIDS.get(i) + ",";
							}
							if (TextUtils.isEmpty(jobtypename)) {
								jobtypename = jobTypeNameS.get(i) + ",";
							} else {
								jobtypename = jobtypename + jobTypeNameS.get(i) + ",";
							}
						}

					}
					// submitMymessage declares JSONException because of JSONObject.put.
					try {
						submitMymessage();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(StudentMessageSelectResumeListActivity.this,
							"同学，你还没有选择职位类型，不能提交！",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Created before any click can run, so the size check in the title listener works before
		// loadData answers.
		jobType = new ArrayList<JobType>();
		RelativeLayout inser_title_rl = (RelativeLayout) findViewById(R.id.inser_title_rl);
		inser_title_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jobType.size() > 0) {
					Intent intent = new Intent(
							StudentMessageSelectResumeListActivity.this,
							DialogActivity.class);
					// The dialog receives the whole tree and answers with result code 777.
					intent.putExtra("jobtype", (Serializable) jobType);
					startActivityForResult(intent, 777);
					overridePendingTransition(R.anim.dialog_enter, 0);
				} else {
					Toast.makeText(StudentMessageSelectResumeListActivity.this,
							"加载数据失败", Toast.LENGTH_LONG).show();
				}

			}
		});

		list = new ArrayList<JobTypeTwo>();// 一级列表
		list2 = new ArrayList<JobTypeThree>();// 二级列表
		// Built before loadData so the response handler can attach it; it shares list2 and both
		// selection lists.
		typetwoAdapter = new JobTypetwoAdapterTwo(this, list2, jobTypeIDS, jobTypeNameS);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		contextUtil = new ContextUtil(StudentMessageSelectResumeListActivity.this);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		toutou_title.setText("职位类型\t");

		insert_job_type_tv = (TextView) findViewById(R.id.insert_job_type_tv);
		insert_job_type_tv.setText("互联网(多选)");
		mainlist = (ListView) findViewById(R.id.classify_mainlist);
		// loadData runs after every view and adapter it touches has been assigned.
		classify_morelist = (ListView) findViewById(R.id.classify_morelist);
		// 请求网络数据
		loadData();
		// 点击一级列表的时候
		mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching second-level rows drops earlier picks, so a submission only holds
				// entries from one row.
				jobTypeIDS.clear();
				jobTypeNameS.clear();
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();
				list2.clear();
				try {
					// list2 is refilled with the third-level entries of the tapped row and the
					// adapter reattached; any exception is swallowed, leaving list2 empty.
					classify_morelist.setAdapter(typetwoAdapter);
					typetwoAdapter.notifyDataSetChanged();
					list2.addAll(list.get(position).getThree());
					classify_morelist.setAdapter(typetwoAdapter);
				} catch (Exception e) {
				}
				Log.e("tag", "list2" + list2);

			}
		});
		mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

	/**
	 * 请求数据提交参数
	 * 
	 */
	private void submitMymessage() throws JSONException {
		// Builds the "set" request that stores jobIdType as the student's job_type_id, read from
		// the joined string left by the submit click.
		map = new HashMap<String, String>();
		obj = new JSONObject();
		obj.put("page", "student_modify_info");
		obj.put("action", "set");
		obj.put("token", share.getString("tokenId", ""));
		obj.put("type", "job_type_id");
		obj.put("data", jobIdType);
		Log.e("job_type_id", jobIdType);
		// 签名：请求内容加盐后取MD5
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		md5 = Md5.MD5(testmd5);
		// The request field carries the same JSON text that was hashed, paired with its sign.
		map.put("request", obj.toString());
		map.put("sign", md5);
		System.out.println("!===restiget_map" + map.keySet());
		new InterfaceViaVolleys(map,
				"https://api.jobapp.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!===response0" + response);
						System.out.println("!===response" + response);
						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							// Only USER_UPDATE_OK closes the page; the three token codes hand off
							// to the BaseActivity login helpers, and every other reply just shows
							// a toast.
							switch (result) {

							case "TOKEN_EXPIRED":
								loseInvalidToLogin(StudentMessageSelectResumeListActivity.this);
								Toast.makeText(StudentMessageSelectResumeListActivity.this, "token失效",
										Toast.LENGTH_LONG).show();
								break;

							case "DATA_INVOLVING_SENSITIVE_WORDS":
								Toast.makeText(
										StudentMessageSelectResumeListActivity.this.getApplicationContext(),
										" 涉及敏感词汇", Toast.LENGTH_SHORT).show();
								break;

							case "ERROR_ACTION":
								Toast.makeText(StudentMessageSelectResumeListActivity.this, "错误的调用类型，请检查输入参数",
										Toast.LENGTH_SHORT).show();
								break;
							case "USER_NOT_FOUND":
								Toast.makeText(StudentMessageSelectResumeListActivity.this, "用户没找到（用户ID错误）",
										Toast.LENGTH_SHORT).show();
								break;
							case "ERROR_EMAIL_FORMAT":
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"邮箱格式不正确", Toast.LENGTH_SHORT).show();
								break;

							case "USER_UPDATE_FAILED":
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"资料修改失败（数据库错误）", Toast.LENGTH_SHORT)
										.show();
								break;

							case "USER_UPDATE_OK":
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"资料修改（更新）成功", Toast.LENGTH_SHORT)
										.show();
								Intent backle = new Intent(
										StudentMessageSelectResumeListActivity.this,
										StudentMessageActivity.class);
								backle.putExtra("jobtypename", jobtypename);
								// Result code 9999 carries the joined names back to the caller
								// under "jobtypename".
								setResult(9999, backle);
								finish();
								break;

							case "TOKEN_NOT_FOUND":
								repeatToLogin(StudentMessageSelectResumeListActivity.this);
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								invalidToLogin(StudentMessageSelectResumeListActivity.this);
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								break;

							default:

								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"修改失败", Toast.LENGTH_LONG)
										.show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(StudentMessageSelectResumeListActivity.this,
								"请求失败", Toast.LENGTH_LONG).show();
					}
				}).stringRequest();
	}

	/**
	 * Shows the progress dialog, and every branch of both listeners dismisses it, including the
	 * exception handlers.
	 */
	private void loadData() {// 首次加载所有列表数据
		contextUtil.showProcessDialog(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "get_job_type");
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		HashMap<String, String> map = new HashMap<>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.jobapp.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa" + response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							String resultString = json.getString("result");
							// "result" holds either an error code or, on success, the tree itself
							// as JSON array text, so unmatched values fall through to parsing.
							switch (resultString) {
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentMessageSelectResumeListActivity.this);
								Toast.makeText(StudentMessageSelectResumeListActivity.this, "token失效",
										Toast.LENGTH_LONG).show();
								return;

							case "TYPE_NOT_HAVE_SON":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"该分类下没有子分类（一般不会现现）",
										Toast.LENGTH_LONG).show();
								return;

							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								repeatToLogin(StudentMessageSelectResumeListActivity.this);
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentMessageSelectResumeListActivity.this);
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"令牌无效（用户已改密码之类）",
										Toast.LENGTH_LONG).show();
								return;
							case "COMPANY_INFO_IS_NOT_COMPLETE":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentMessageSelectResumeListActivity.this,
										"公司信息不完整（该HR可能还没有填写公司分类等信息）",
										Toast.LENGTH_LONG).show();
								return;
							default:
								break;
							}
							// An empty array or empty text is reported as a server data error
							// instead of being parsed.
							if (!"[]".equals(resultString)
									&& (null != resultString)
									&& (!"".equals(resultString))) {
								// fastjson turns the array into JobType objects; the first
								// top-level entry is shown by default and its name labels the
								// title.
								jobType.addAll(JSON.parseArray(resultString,
										JobType.class));
								insert_job_type_tv.setText(jobType.get(0)
										.getType_name() + "(多选)");
								// Same first-child test as in onActivityResult: an empty type_id
								// means no second level to show.
								if (!TextUtils.isEmpty((jobType.get(0).getTwo()
										.get(0).getType_id()))) {
									list.addAll(jobType.get(0).getTwo());
								}
								mainAdapter = new ClassifyMainAdapter(
										StudentMessageSelectResumeListActivity.this,
										list);
								mainlist.setAdapter(mainAdapter);

								if (list.size() != 0) {// 当list不为空的时候才执行该语句，即差距其下面有没有二级分类
									list2.addAll(list.get(0).getThree());
								}
								classify_morelist.setAdapter(typetwoAdapter);
								// Highlights row 0 to match the third-level entries just loaded
								// for it.
								mainAdapter.setSelectItem(0);
								contextUtil.dismissProcessDialog();
							} else {
								contextUtil.dismissProcessDialog();
								Toast.makeText(
										StudentMessageSelectResumeListActivity.this,
										"服务器数据异常，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						contextUtil.dismissProcessDialog();
						// Picks the toast text by whether a mobile connection is reported.
						if (InternetCollectUtil.isMobileConnected(
								StudentMessageSelectResumeListActivity.this)) {
							Toast.makeText(
									StudentMessageSelectResumeListActivity.this,
									"请求失败",
									Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(
									StudentMessageSelectResumeListActivity.this,
									"网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();

					}
				});
		// The request is only sent here, after both listeners are attached.
		interfaceViaVolleys.stringRequest();

	}

	/**
	 * 返回上一页
	 * 
	 * @param v
	 */
	public void redback(View v) {

		// Closes the page without setting a result, so the caller gets no job-type change.
		this.finish();
	}
}
