/*
 * Fetches industry type names from the server, shows them as a single-choice list and returns the
 * tapped entry to the caller. onCreate shows a progress dialog, sets the title and item click
 * handler, signs a request and passes it to loadData. The response callback builds allList as a
 * catch-all entry followed by the server's type names and binds the adapter only when that list is
 * non-empty. Each response branch, parse failure and network error dismisses the dialog. A tap
 * returns result code 123 carrying the row label and position, then closes the screen.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Industry;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.JsonStudentIndusySelectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生求职，行业中职位的选择
 * */
public class StudentIndusySelectSalaryNameActivity extends BaseActivity{
	private ListView st_indusy_lv;
	private ArrayList<String> allList;
	private ArrayList<Boolean> flags;//与Item数目相等的标记
	private StudentIndustrySelectAdapter1 aIndustrySelectAdapter;
	private JSONObject obj;
	private String md5;
	private ContextUtil contextUtil;

	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_indusy_select);
		contextUtil = new ContextUtil(this);
		contextUtil.showProcessDialog(true);
		TextView toutou_title=(TextView)findViewById(R.id.toutou_title);
		getIntent();
		toutou_title.setText("职位");
		toutou_title.setTextColor(Color.WHITE);
		st_indusy_lv=(ListView)findViewById(R.id.st_indusy_lv);
		// Clicks only reach this handler once the adapter is bound, which happens only after
		// allList has been filled, so allList.get is always given a filled list.
		st_indusy_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position,
					long id)
			{
				ImageView imgView = (ImageView) view.findViewById(R.id.st_dusty_img);
				aIndustrySelectAdapter.notifyDataSetChanged();
				Intent intent = new Intent(StudentIndusySelectSalaryNameActivity.this, IndexActivity.class);
				// The catch-all label sits at position 0, shifting server types by one; if the
				// server returns three types, tapping the last row sends its name with industry 3.
				intent.putExtra("title", allList.get(position));
				intent.putExtra("industry", position);
				// The caller reads result code 123 and the title and industry extras from this
				// intent.
				setResult(123, intent);
				finish();
			}
		});
		obj = new JSONObject();
		try {
			obj.put("page","get_company_industry");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The MD5 covers the JSON text followed by a fixed suffix; the request entry is built from
		// the same obj.toString(), so the two stay consistent.
		String testmd5 = obj.toString() + "SIGN_SALT";
		md5 = Md5.MD5(testmd5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		loadData(map);
	}

	/**
	 * Posts the signed map; TOKEN_NOT_FOUND dismisses the dialog, calls repeatToLogin and shows a
	 * toast, TYPE_NOT_FOUND shows a toast, and any other result is parsed as the industry list.
	 */
	private void loadData(Map<String, String> map) {
		// 请求服务器
		new InterfaceViaVolleys(map, "http://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);//获取全部

					// A response lacking result makes getString throw JSONException, handled below
					// by dismissing the dialog.
					String result = object.getString("result");
					switch (result) {
						case "TOKEN_NOT_FOUND":
							//token过时或者找不到
							contextUtil.dismissProcessDialog();
							repeatToLogin(StudentIndusySelectSalaryNameActivity.this);//重复登录
							Toast.makeText(StudentIndusySelectSalaryNameActivity.this, "目前没有行业分类", Toast.LENGTH_LONG).show();
							break;
						case "TYPE_NOT_FOUND":
							//没有行业分类
							contextUtil.dismissProcessDialog();
							Toast.makeText(StudentIndusySelectSalaryNameActivity.this, "目前没有行业分类", Toast.LENGTH_LONG).show();
							break;
						default:
							// The default branch treats the result value itself as the list
							// payload and parses it from its string form.
							List<Industry> JsonStudentIndusySelect = JsonStudentIndusySelectUtil.JsonStudentIndusySelect(result);
							// An empty parse leaves allList and the adapter unset, so the list
							// stays blank, yet the dialog is still dismissed after this block.
							if (JsonStudentIndusySelect.size() > 0) {
								//数据正常返回
								allList = new ArrayList<>();
								allList.add("所有行业");
								for (int i = 0; i < JsonStudentIndusySelect.size(); i++) {
									allList.add(JsonStudentIndusySelect.get(i).getType_name());
								}
								// Filled with one false per row so its indices match allList.
								flags = new ArrayList<Boolean>(allList.size());
								//初始化标记数组
								for (int i = 0; i < allList.size(); i++) {
									flags.add(false);
								}
								aIndustrySelectAdapter = new StudentIndustrySelectAdapter1(StudentIndusySelectSalaryNameActivity.this, allList);
								st_indusy_lv.setAdapter(aIndustrySelectAdapter);
								//设置Item单选
								st_indusy_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							}
							contextUtil.dismissProcessDialog();
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					contextUtil.dismissProcessDialog();
				} catch (Exception e) {
					contextUtil.dismissProcessDialog();
					e.printStackTrace();
				}
				Log.e("tag", "--->" + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				contextUtil.dismissProcessDialog();
				if (!InternetCollectUtil.isMobileConnected(StudentIndusySelectSalaryNameActivity.this)) {
					// 网络没有链接
					Toast.makeText(StudentIndusySelectSalaryNameActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					// 服务器请求失败
					Toast.makeText(StudentIndusySelectSalaryNameActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		}).stringRequest();
	}

	/**
	 * Adapter over the label list; each row shows one text, and convertView rows are reused
	 * through a ViewHolder stored as the view's tag.
	 */
	class StudentIndustrySelectAdapter1 extends BaseAdapter {
		private Context context;
		private List<String> allList;


		public StudentIndustrySelectAdapter1(Context context, ArrayList<String> lists) {
			this.context = context;
			this.allList = lists;
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int i) {
			return allList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The item id equals the position.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.st_indusy_select, null);
				viewHolder.st_dusty_item = (TextView) convertView.findViewById(R.id.st_dusty_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String tv = allList.get(i);
			viewHolder.st_dusty_item.setText(tv);
			return convertView;
		}

		class ViewHolder {
			TextView st_dusty_item;
		}
	}
	/**
	 * Usable as a View click handler; it finishes without setResult, so the caller receives the
	 * default cancelled result.
	 */
	public void redback(View v) {
		finish();
	}

}
