/*
 * Shows one question with its answers, fetched from the server by the problem_id passed in the
 * Intent. loadData0 sends an MD5-signed "problem_detail" request while a progress dialog is shown.
 * The response is either a token-error code, which goes to the inherited login handlers, or a JSON
 * question object that fastjson maps into a QuestionDetail for QuestionDetailAdapter. The answer
 * button appears only when a token is stored and opens the answer screen; coming back from it with
 * result code 139 reloads the data.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.QuestionDetail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.altavio.zhiyou.adapter.QuestionDetailAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.interfaces.RefreshDataInterface;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentQuestionDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener,RefreshDataInterface{
	private ListView question_detail_lv;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	private ContextUtil contextUtil;
	private String problem_id;

	private SharedPreferences share;
	private TextView title;
	private QuestionDetailAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		initView();
	}

	private void initView() {
		contextUtil=new ContextUtil(this);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		problem_id=getIntent().getStringExtra("problem_id");
		LinearLayout qes_detail_answer=(LinearLayout) findViewById(R.id.qes_detail_answer);
		title = (TextView) findViewById(R.id.toutou_title);
		question_detail_lv=(ListView) findViewById(R.id.question_detail_lv);
		qes_detail_answer.setOnClickListener(this);
		title.setText(getIntent().getStringExtra("title"));
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
		// An empty or absent tokenId means the user is not logged in, so the answer button is
		// hidden.
		if(TextUtils.isEmpty(share.getString("tokenId",""))){
			qes_detail_answer.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 20);
		}else{
			qes_detail_answer.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, 210);
		}
		
		loadData0();
	}

	//回退
	public void redback(View view){

		this.finish();

	}


	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.qes_detail_answer:
			Intent intent=new Intent(StudentQuestionDetailActivity.this,StudentAnswerTheQuestionActivity.class);
			intent.putExtra("problem_id",problem_id);
			// Uses request code 139, and onActivityResult checks the result code against the same
			// number.
			startActivityForResult(intent,139);

			break;
			

		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Reloads only when the answer screen returns result code 139. Leaving it with any other
		// result keeps the current list.
		switch (arg1) {
		case 139:
			loadData0();
			break;

		default:
			break;
		}
	}

	private void loadData0() {

		JSONObject obj = new JSONObject();

		try {

			obj.put("page", "problem_detail");
			obj.put("token",share.getString("tokenId",""));
			Log.e("problem_id",problem_id);
			obj.put("problem_id", problem_id);

		} catch (JSONException e1) {
			e1.printStackTrace();

		}


		// The sign is the MD5 of the exact request string plus a fixed suffix, so "request" must
		// carry that same string.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);

		interfaceViaVolleys = new InterfaceViaVolleys(
				map,
				"http://api.app.example/api_1_1_6/", null,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);

						try {
							JSONObject jsonObject = new JSONObject(response);

							String resultString = jsonObject
									.getString("result");
							Log.e("tag", "--->resultString" + resultString);
							// Each of these codes dismisses the dialog itself and returns, so the
							// parsing below only sees other results.
							switch (resultString) {

							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();

								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentQuestionDetailActivity.this);
								Toast.makeText(StudentQuestionDetailActivity.this,
										"token失效", Toast.LENGTH_LONG).show();



								return;
							case "PAGE_NOTE_FOUND":
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentQuestionDetailActivity.this,
										"页码超出范围或不正确", Toast.LENGTH_LONG).show();
								return;

							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentQuestionDetailActivity.this);
								Toast.makeText(StudentQuestionDetailActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG)
										.show();

								return;

							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentQuestionDetailActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(StudentQuestionDetailActivity.this);
								return;

							}

							// The "result" field holds the question itself as JSON text. "[]" or
							// an empty string means there is nothing to show, and the dialog is
							// still dismissed below.
							if (!resultString.equals("[]") && resultString != null && !"".equals(resultString)) {

								QuestionDetail questionDetail = JSON.parseObject(resultString, QuestionDetail.class);

								// Replaces the title passed in the Intent with the asker's name.
								title.setText(questionDetail.getUsername());

								// A new adapter is built on every load, so a reload after
								// answering replaces the whole list.
								adapter = new QuestionDetailAdapter(questionDetail,StudentQuestionDetailActivity.this,share.getString("tokenId",""));

								question_detail_lv.setAdapter(adapter);

							}

								contextUtil.dismissProcessDialog();

						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();

						}catch(Exception e){
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}

					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag","--->"+error.getMessage());
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(StudentQuestionDetailActivity.this)) {

							Toast.makeText(StudentQuestionDetailActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {

							Toast.makeText(StudentQuestionDetailActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}

					}

				});  

		interfaceViaVolleys.stringRequest();
	}



	@Override
	public void toRefreshData() {
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void toRefreshArrayData(int i) {
		
		
	}
}
