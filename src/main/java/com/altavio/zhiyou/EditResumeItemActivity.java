/*
 * Lets the user change one field of their job-seeking profile, picked by the "type" string in the
 * launching intent's "mapdate" bundle: 1 is job direction and 2 is work city, both chosen from
 * lists fetched from the server; 3 is job status, one of three fixed rows; 5 is a declaration of
 * up to 100 characters with a save button. Each choice fills the shared obj and map fields and
 * then calls submitMymessage, which signs and posts them. Only a USER_UPDATE_OK reply sets result
 * code 367 with the data intent and closes the screen, so the caller gets the new value only after
 * the server accepts it.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.altavio.zhiyou.adapter.EditResumeItemAdapter;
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

/**
 * 修改求职信息二级界面
 */
public class EditResumeItemActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screen mode parsed in onCreate; every later branch (title, layout, click handling) is chosen
	 * by this value.
	 */
	private int type;
	private EditText declaration_edit;
	/**
	 * Text last reported by onTextChanged, which runs before afterTextChanged for the same edit,
	 * so the length check reads the current text.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	private TextView edit_count;
	private EditResumeItemAdapter adapter;
	private ListView editresumitem_lv;
	/**
	 * Holds one selection flag per row, kept index-aligned with listMaps so a clicked position
	 * addresses the same entry in both lists.
	 */
	private List<UserNameBena> userbean;
	/**
	 * Rows from the server, with ids and names stored under scale_id and scale_name for both list
	 * modes.
	 */
	private List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
	private RelativeLayout editresum_one, editresum_two, editresum_three;
	private Integer changetype;
	private SharedPreferences share;
	private String md5;
	/**
	 * Result intent returned to the caller. Click handlers put the chosen values into it before
	 * the update reply arrives.
	 */
	private Intent data;
	/**
	 * obj and map are the request body and form parameters shared with submitMymessage. Each
	 * handler replaces them before calling it.
	 */
	private JSONObject obj;
	private Map<String, String> map;
	private Map<String, String> mapdate;
	private TextView title;// 标题
	private TextView share_tv;// 保存按钮
	private ImageView editresum_image_one, editresum_image_two, editresum_image_three;// 状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editresumeitem);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		// Both extras come from the same "mapdate" bundle. A missing or non-numeric "type" makes
		// Integer.valueOf throw, and the activity fails at start.
		type = Integer.valueOf(getIntent().getBundleExtra("mapdate").getString("type"));
		mapdate = (Map<String, String>) getIntent().getBundleExtra("mapdate").getSerializable("map");
		System.out.println("!===" + type);
		initView();
	}

	public void redback(View v) {
		this.finish();
	}

	private LinearLayout editresum_one_layout;

	private void initView() {
		title = (TextView) findViewById(R.id.toutou_title);
		title.setVisibility(View.VISIBLE);

		// Type 4 has no title or layout branch, so for that value the screen stays empty.
		if (1 == type) {
			title.setText("就职方向");
		} else if (2 == type) {
			title.setText("工作地点");
		} else if (3 == type) {
			title.setText("求职状态");
		} else if (5 == type) {
			title.setText("求职宣言");
		}

		editresumitem_lv = (ListView) findViewById(R.id.editresumitem_lv);
		userbean = new ArrayList<UserNameBena>();
		final Bundle bundle = new Bundle();
		data = new Intent();

		// The two list modes share one adapter and one click listener and differ only in the
		// server page and JSON keys used.
		if (type == 1 || type == 2) {
			adapter = new EditResumeItemAdapter(EditResumeItemActivity.this, listMaps, userbean);
			// Loads asynchronously. Until the reply adds rows the list is empty, so no click can
			// reach the listener with an unfilled userbean.
			download(type);
			editresumitem_lv.setAdapter(adapter);

			editresumitem_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row id is parsed to an int and put back as a string under "data". A
					// non-numeric scale_id throws NumberFormatException here.
					changetype = Integer.valueOf(listMaps.get(position).get("scale_id"));
					bundle.putString("data", String.valueOf(changetype));
					// -----------------------------------------------------------就职方向
					if (type == 1) {
						bundle.putString("type", "1");
						bundle.putString("typename", listMaps.get(position).get("scale_name"));
						bundle.putString("typeid", listMaps.get(position).get("scale_id"));

						try {
							map = new HashMap<String, String>();
							obj = new JSONObject();
							// Update request: the server field is named by "type" ("job_type_id"
							// here) and the new value is sent in "data".
							obj.put("page", "student_modify_info");
							obj.put("action", "set");
							obj.put("token", share.getString("tokenId", ""));
							obj.put("type", "job_type_id");
							obj.put("data", listMaps.get(position).get("scale_id"));
							submitMymessage();
							data.putExtras(bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (type == 2) {// -----------------------------------------------------------工作地点
						bundle.putString("type", "2");
						bundle.putString("typename", listMaps.get(position).get("scale_name"));
						bundle.putString("typeid", listMaps.get(position).get("scale_id"));
						data.putExtras(bundle);
						System.out.println("!===type" + type);
						UserNameBena userScaleBean = userbean.get(position);

						// The loop first clears every flag so that only the clicked row stays
						// marked, giving single-choice highlighting once the adapter redraws.
						for (int i = 0; i < userbean.size(); i++) {
							userbean.get(i).setType(0);
						}

						if (userScaleBean.getType() == 0) {
							userbean.get(position).setType(1);
						} else {
							userbean.get(position).setType(0);
						}
						adapter.notifyDataSetChanged();
						try {
							map = new HashMap<String, String>();
							obj = new JSONObject();
							obj.put("page", "student_modify_info");
							obj.put("action", "set");
							obj.put("token", share.getString("tokenId", ""));
							obj.put("type", "city_id");
							obj.put("data", listMaps.get(position).get("scale_id"));
							submitMymessage();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (type == 3) {// -----------------------------------------------------------求职状态
			// The job-status views are looked up only in this branch, which is why onClick guards
			// the icon reset with type == 3.
			editresum_one_layout = (LinearLayout) findViewById(R.id.editresum_one_layout);
			editresum_one_layout.setVisibility(View.VISIBLE);
			editresum_one = (RelativeLayout) findViewById(R.id.editresum_one);
			editresum_two = (RelativeLayout) findViewById(R.id.editresum_two);
			editresum_three = (RelativeLayout) findViewById(R.id.editresum_three);
			editresum_image_one = (ImageView) findViewById(R.id.editresum_image_one);
			editresum_image_two = (ImageView) findViewById(R.id.editresum_image_two);
			editresum_image_three = (ImageView) findViewById(R.id.editresum_image_three);

			editresum_one.setOnClickListener(this);
			editresum_two.setOnClickListener(this);
			editresum_three.setOnClickListener(this);
		} else if (type == 5) {// -----------------------------------------------------------求职宣言
			RelativeLayout edit_declare_rll = (RelativeLayout) findViewById(R.id.edit_declare_rll);
			edit_declare_rll.setVisibility(View.VISIBLE);
			share_tv = (TextView) findViewById(R.id.share_tv);
			share_tv.setVisibility(View.VISIBLE);
			share_tv.setText("保存");
			share_tv.setOnClickListener(this);
			declaration_edit = (EditText) findViewById(R.id.declaration_edit);
			edit_count = (TextView) findViewById(R.id.declaration_textsize);

			// Prefills the editor and the counter from the current declaration, for example a
			// 12-character text shows "12/100".
			if (!TextUtils.isEmpty(mapdate.get("declaration"))) {
				declaration_edit.setText(mapdate.get("declaration"));
				edit_count.setText(mapdate.get("declaration").length() + "/100");
			}

			declaration_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
					editStart = declaration_edit.getSelectionStart();
					editEnd = declaration_edit.getSelectionEnd();
					// The counter shows the raw length even when it is over 100, and it is
					// corrected after the trim below triggers another change event.
					edit_count.setText(temp.length() + "" + "/100");

					if (temp.length() > 100) {
						Toast.makeText(EditResumeItemActivity.this, "您输入的字数已达到最大字数限制！", Toast.LENGTH_LONG).show();
						// Trims the overflow just before the cursor. Pasting 5 characters at the
						// end of a 98-character text gives length 103 with the cursor at 103, so
						// tempSelection = 103 - 3 = 100, delete(100, 103) leaves 100 characters,
						// and the cursor is set to 100.
						int tempSelection = editStart - (temp.length() - 100);
						s.delete(tempSelection, editEnd);
						// Setting the trimmed text again fires this watcher again. The second pass
						// sees length 100 and only refreshes the counter.
						declaration_edit.setText(s);
						declaration_edit.setSelection(tempSelection);
					}
				}
			});
		}
	}

	/**
	 * 下载数据
	 */
	private void download(final Integer type) {
		// The local map and obj shadow the fields, so a list fetch does not touch the request
		// state used by submitMymessage.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();

		try {
			// Only types 1 and 2 reach this method. The city list needs the stored token, while
			// the job-direction list is requested without one.
			if (type == 1) {
				obj.put("page", "get_way");

			} else if (type == 2) {
				obj.put("page", "get_city_list");
				obj.put("token", share.getString("tokenId", ""));
			}

			// The signature is Md5.MD5 of the exact request JSON text with a fixed suffix
			// appended. The server receives both under "request" and "sign", so the text hashed
			// must be the one sent.
			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		map.put("request", obj.toString());
		map.put("sign", md5);

		InterfaceViaVolleys loginPHP = new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("!===response" + response);

				try {
					// Expects a "result" array. A missing key or a row without the expected id or
					// name throws JSONException, which is only printed, so rows parsed before the
					// failure stay in the list.
					if (type == 1 || type == 2) {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array = jsonObject.getJSONArray("result");

						for (int i = 0; i < array.length(); i++)
						{
							JSONObject jsonObject2 = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							if (type == 1) {
								map.put("scale_id", jsonObject2.getString("way_id"));
								map.put("scale_name", jsonObject2.getString("way_name"));
							} else {
								map.put("scale_id", jsonObject2.getString("city_id"));
								map.put("scale_name", jsonObject2.getString("city_name"));
							}
							listMaps.add(map);
						}

						// The userbean flags are appended right after this call in the same
						// callback, one per row, so their indexes match listMaps before any click
						// can be handled.
						adapter.notifyDataSetChanged();

						for (int i = 0; i < listMaps.size(); i++) {
							UserNameBena userScaleBean = new UserNameBena();
							userScaleBean.setType(0);
							userbean.add(userScaleBean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure is reported as a connection problem when isMobileConnected returns
				// false, and as a generic request failure otherwise.
				if (!InternetCollectUtil.isMobileConnected(EditResumeItemActivity.this)) {
					Toast.makeText(EditResumeItemActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(EditResumeItemActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		loginPHP.stringRequest();
	}

	@Override
	public void onClick(View v) {
		// Clears all three status icons so that only the row clicked below shows the selected
		// drawable.
		if (type == 3) {
			editresum_image_one.setBackgroundResource(R.drawable.no_i_don);
			editresum_image_two.setBackgroundResource(R.drawable.no_i_don);
			editresum_image_three.setBackgroundResource(R.drawable.no_i_don);
		}

		// A new bundle per click. putExtras merges its keys into data, so a later click overwrites
		// type, typename and typeid.
		final Bundle bundle = new Bundle();
		switch (v.getId()) {
		// In each status case the label, the typeid and the "data" value sent to the server stand
		// for the same option: 1, 2 or 3.
		case R.id.editresum_one:
			editresum_image_one.setBackgroundResource(R.drawable.yesid);
			changetype = 1;
			bundle.putString("typename", "刚毕业在求职");
			bundle.putString("typeid", "1");
			bundle.putString("type", "3");
			data.putExtras(bundle);
			try {
				map = new HashMap<String, String>();
				obj = new JSONObject();
				obj.put("page", "student_modify_info");
				obj.put("action", "set");
				obj.put("token", share.getString("tokenId", ""));
				obj.put("type", "job_status");
				obj.put("data", "1");
				submitMymessage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.editresum_two:
			editresum_image_two.setBackgroundResource(R.drawable.yesid);
			changetype = 2;
			bundle.putString("type", "3");
			bundle.putString("typename", "实习中，打算找新的机会");
			bundle.putString("typeid", "2");
			data.putExtras(bundle);
			try {
				map = new HashMap<String, String>();
				obj = new JSONObject();
				obj.put("page", "student_modify_info");
				obj.put("action", "set");
				obj.put("token", share.getString("tokenId", ""));
				obj.put("type", "job_status");
				obj.put("data", "2");
				submitMymessage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.editresum_three:
			editresum_image_three.setBackgroundResource(R.drawable.yesid);
			changetype = 3;
			bundle.putString("type", "3");
			bundle.putString("typename", "暂不找工作");
			bundle.putString("typeid", "3");
			data.putExtras(bundle);
			try {
				map = new HashMap<String, String>();
				obj = new JSONObject();
				obj.put("page", "student_modify_info");
				obj.put("action", "set");
				obj.put("token", share.getString("tokenId", ""));
				obj.put("type", "job_status");
				obj.put("data", "3");
				submitMymessage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Only "type" is put into the result. The declaration text itself is sent to the server,
		// and an empty text is rejected locally without a request.
		case R.id.share_tv:// 保存按钮
			if (!TextUtils.isEmpty(declaration_edit.getText().toString())) {
				bundle.putString("type", "5");
				data.putExtras(bundle);
				try {
					map = new HashMap<String, String>();
					obj = new JSONObject();
					obj.put("page", "student_modify_info");
					obj.put("action", "set");
					obj.put("token", share.getString("tokenId", ""));
					obj.put("type", "declaration");
					obj.put("data", declaration_edit.getText().toString());
					submitMymessage();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "求职宣言不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/*---------------提交资料修改---------------*/
	private void submitMymessage() throws JSONException {
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		md5 = Md5.MD5(testmd5);
		map.put("request", obj.toString());
		map.put("sign", md5);
		InterfaceViaVolleys loginPHP = new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("!===response0" + response);
				System.out.println("!===response" + response);

				try {
					JSONObject object = new JSONObject(response);

					// Switches on the "result" string. A reply without that key throws
					// JSONException, which is only printed, so the user sees no message.
					switch (object.getString("result")) {
					case "ERROR_ACTION":
						Toast.makeText(EditResumeItemActivity.this, "错误的调用类型，请检查输入参数", Toast.LENGTH_SHORT).show();
						break;
					case "USER_UPDATE_OK":
						// Returns code 367 with whatever extras the click handler put into data,
						// then closes. No other branch closes the screen.
						setResult(367, data);
						finish();
						break;
					case "USER_NOT_FOUND":
						Toast.makeText(EditResumeItemActivity.this, "用户没找到（用户ID错误）", Toast.LENGTH_SHORT).show();
						break;
					case "ERROR_EMAIL_FORMAT":
						Toast.makeText(EditResumeItemActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
						break;
					case "DATA_INVOLVING_SENSITIVE_WORDS":
						Toast.makeText(getApplicationContext(), " 涉及敏感词汇", Toast.LENGTH_SHORT).show();
						break;
					case "USER_UPDATE_FAILED":
						Toast.makeText(EditResumeItemActivity.this, "资料修改失败（数据库错误）", Toast.LENGTH_SHORT).show();
						break;
					// Each token-related result calls a different inherited login helper before
					// showing its toast.
					case "TOKEN_NOT_FOUND":
						repeatToLogin(EditResumeItemActivity.this);
						Toast.makeText(EditResumeItemActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
						break;
					case "TOKEN_EXPIRED":
						loseInvalidToLogin(EditResumeItemActivity.this);
						Toast.makeText(EditResumeItemActivity.this, "token失效", Toast.LENGTH_LONG).show();
						break;
					case "TOKEN_CHECK_FAILED":
						invalidToLogin(EditResumeItemActivity.this);
						Toast.makeText(EditResumeItemActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(EditResumeItemActivity.this, "修改失败", Toast.LENGTH_LONG).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same error split as in download: a missing mobile connection versus any other
				// request failure.
				if (!InternetCollectUtil.isMobileConnected(EditResumeItemActivity.this)) {
					Toast.makeText(EditResumeItemActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(EditResumeItemActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		loginPHP.stringRequest();
	}
}
