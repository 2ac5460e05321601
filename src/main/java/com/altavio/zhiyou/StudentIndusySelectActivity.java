/*
 * Fetches a two-level list of categories from the server and shows it in an expandable list with a
 * pinned group header. It signs a request and loads the groups with `loadData`. The reply fills
 * `indusySelect` (groups) and the parallel `childList` (children), and `MyexpandableListAdapter`
 * reads both. Tapping a child depends on the launching intent's "type" extra. With "1",
 * `onChildClick` prepares `obj`, `map1` and `data`, then calls `submitMymessage`, which returns
 * result 123 only after the server confirms the update. With any other value, the child's name and
 * id are returned at once with result 123.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Get_Way;
import com.example.swipeview.ListContent;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.ryg.expandable.ui.PinnedHeaderExpandableListView;
import com.ryg.expandable.ui.StickyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The expandable list calls back into this activity for child clicks, group clicks and
 * pinned-header updates, and StickyLayout asks it through `giveUpTouchEvent` whether to let go of
 * a touch.
 */
public class StudentIndusySelectActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {
	private PinnedHeaderExpandableListView st_indusy_lv;
	private ListView st_indusy_lv2;
	private ArrayList<Boolean> flags;
	private ArrayList<String> allList;
	/**
	 * Kept in the same order as `indusySelect`, so index i holds the children of group i; filled
	 * in `loadData`.
	 */
	private ArrayList<List<ListContent>> childList;
	private MyexpandableListAdapter adapter;
	/**
	 * Request body that is reused: `onCreate` builds the list request here, and `onChildClick`
	 * replaces it with the update request that `submitMymessage` signs and sends.
	 */
	private JSONObject obj;
	private String md5;
	private ContextUtil contextUtil;
	/**
	 * Created fresh in `onChildClick` before `submitMymessage` fills it, so `submitMymessage` must
	 * not run before a child tap.
	 */
	private HashMap<String, String> map1;
	private SharedPreferences share;
	/**
	 * Result intent holding the chosen name; handed back only when the update reply is
	 * USER_UPDATE_OK.
	 */
	private Intent data;
	private List<Get_Way> indusySelect;
	/**
	 * Read from the launching intent; "1" selects update mode, and any other value, including a
	 * missing extra, selects return mode.
	 */
	private String type;
	/**
	 * Only delegates to `BaseActivity`.
	 */
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_industy_selety);
		contextUtil = new ContextUtil(this);
		// The progress dialog stays up until a `loadData` callback dismisses it; every branch of
		// both callbacks does so.
		contextUtil.showProcessDialog(true);
		TextView textView = (TextView) findViewById(R.id.toutou_title);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		type = getIntent().getStringExtra("type");
		// `"1".equals(type)` is false when the extra is absent, so a null type gets the second
		// title.
		if("1".equals(type)){
			textView.setText("就职方向");
		}else{
			textView.setText("查找职位");
		}
		textView.setTextColor(Color.WHITE);
		st_indusy_lv2 = (ListView) findViewById(R.id.st_indusy_lv5);
		// The plain ListView is hidden and the pinned expandable list is used instead.
		st_indusy_lv2.setVisibility(View.GONE);
		st_indusy_lv = (PinnedHeaderExpandableListView) findViewById(R.id.st_indusy_lv10);
		st_indusy_lv.setVisibility(View.VISIBLE);
		obj = new JSONObject();
		try {
			obj.put("page", "get_way");
			// The token comes from the "saveInfo" preferences, or an empty string when none is
			// stored.
			obj.put("token", share.getString("tokenId", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The signature is the MD5 of the JSON text followed by a fixed suffix. The same unchanged
		// `obj.toString()` is sent as "request", so the hashed text and the sent text match.
		String testmd5 = obj.toString()
				+ "SIGN_KEY_PLACEHOLDER";
		md5 = Md5.MD5(testmd5);
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		loadData(map);
	}

	/**
	 * Posts the signed map. The reply's "result" field is either TYPE_NOT_FOUND or a JSON array of
	 * groups, each carrying its child list.
	 */
	private void loadData(Map<String, String> map) {
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							String result = jo.getString("result");
							switch (result) {
							case "TYPE_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentIndusySelectActivity.this, "目前没有行业分类", Toast.LENGTH_LONG).show();
								break;
							default:
								// fastjson parses the result string as an array of `Get_Way`. If
								// it is not a valid array, the general catch below dismisses the
								// dialog and nothing is shown.
								indusySelect = JSON.parseArray(result, Get_Way.class);
								// For an empty array no adapter is set and the list stays empty,
								// though the dialog is still dismissed below.
								if(indusySelect.size()>0){
									childList = new ArrayList<List<ListContent>>();
									// Building `childList` in the same order lets one group index
									// address both lists in the adapter.
									for (int i = 0; i < indusySelect.size(); i++) {
										childList.add(indusySelect.get(i).getList());
									}
									adapter = new MyexpandableListAdapter(StudentIndusySelectActivity.this);
									st_indusy_lv.setAdapter(adapter);
									// 展开所有group
									for (int i = 0, count = st_indusy_lv.getCount(); i < count; i++) {
										st_indusy_lv.expandGroup(i);
									}
									// Listeners are attached only after the adapter exists,
									// because `updatePinnedHeader` reads from `adapter`.
									st_indusy_lv.setOnHeaderUpdateListener(StudentIndusySelectActivity.this);
									st_indusy_lv.setOnChildClickListener(StudentIndusySelectActivity.this);
									st_indusy_lv.setOnGroupClickListener(StudentIndusySelectActivity.this);
									flags = new ArrayList<Boolean>(indusySelect.size());
									for (int i = 0; i < indusySelect.size(); i++) {
										flags.add(false);
									}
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
						// The raw response is logged after handling, whichever branch ran.
						Log.e("tag", "--->" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						// When `InternetCollectUtil.isMobileConnected` reports false, a network
						// message is shown; otherwise a generic request-failed message.
						if (!InternetCollectUtil.isMobileConnected(StudentIndusySelectActivity.this)) {
							Toast.makeText(StudentIndusySelectActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentIndusySelectActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}

	/**
	 * Closes the screen without setting a result.
	 */
	public void redback(View view) {
		finish();
	}
	/**
	 * Caches a child row's two text views in the view tag, so recycled rows skip `findViewById`.
	 */
	class ChildHolder {
		private TextView select_resume_tv1;
		private TextView select_resume_tv2;
	}

	class GroupHolder {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * Reads `indusySelect` and `childList` straight from the activity, so it is only created after
	 * both are filled.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;


		public MyexpandableListAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return indusySelect.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return indusySelect.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		/**
		 * Group ids are plain positions; child ids are child positions within their group.
		 */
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
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// Row recycling: a new row is inflated and tagged only when no old view is offered.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.group, null);
				groupHolder.textView = (TextView) convertView.findViewById(R.id.group);
				groupHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.textView.setText(((Get_Way) getGroup(groupPosition)).getWay_name());
			// The arrow image follows the current expanded state on every bind.
			if (isExpanded) // true is Expanded or false is not isExpanded
				groupHolder.imageView.setImageResource(R.drawable.expanded);
			else
				groupHolder.imageView.setImageResource(R.drawable.collapse);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.select_resume, null);
				childHolder.select_resume_tv1 = (TextView) convertView.findViewById(R.id.select_resume_tv1);
				childHolder.select_resume_tv2 = (TextView) convertView.findViewById(R.id.select_resume_tv2);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			// The first text view is hidden on every bind, so only the child's name in the second
			// view shows, even on recycled rows.
			childHolder.select_resume_tv1.setVisibility(View.GONE);
			childHolder.select_resume_tv2.setText(((ListContent) getChild(groupPosition, childPosition)).getWay_name());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		// Returning false lets the list handle the click itself, toggling the group open or
		// closed.
		return false;
	}
	/**
	 * Needs `obj` and `map1` set by `onChildClick`. It signs `obj` the same way `onCreate` does
	 * and sends the update.
	 */
	private void submitMymessage() throws JSONException {
		String testmd5 = obj.toString()
				+ "SIGN_KEY_PLACEHOLDER";
		md5 = Md5.MD5(testmd5);
		map1.put("request", obj.toString());
		map1.put("sign", md5);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
				map1, "https://api.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!===response0"+response);
						System.out.println("!===response"+response);
						try {


							JSONObject jo;
							jo = new JSONObject(response);
							String result = jo.getString("result");
							switch (result) {
							// Only this reply closes the screen, returning 123 with `data`; every
							// other reply leaves the screen open with a message.
							case "USER_UPDATE_OK":
								setResult(123, data);
								finish();
								break;
							case "USER_NOT_FOUND":
								Toast.makeText(StudentIndusySelectActivity.this, "用户没找到（用户ID错误）", Toast.LENGTH_SHORT).show();
								break;
							case "ERROR_EMAIL_FORMAT":
								Toast.makeText(StudentIndusySelectActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
								break;
							case "TOKEN_NOT_FOUND":
								// Token failures hand control to the matching `BaseActivity` login
								// methods before the toast.
								repeatToLogin(StudentIndusySelectActivity.this);
								Toast.makeText(StudentIndusySelectActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								invalidToLogin(StudentIndusySelectActivity.this);
								Toast.makeText(StudentIndusySelectActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;

							case "DATA_INVOLVING_SENSITIVE_WORDS":
								Toast.makeText(getApplicationContext(), " 涉及敏感词汇", Toast.LENGTH_SHORT).show();
								break;
							case "USER_UPDATE_FAILED":
								Toast.makeText(StudentIndusySelectActivity.this, "资料修改失败（数据库错误）", Toast.LENGTH_SHORT).show();
								break;

							case "TOKEN_EXPIRED":
								loseInvalidToLogin(StudentIndusySelectActivity.this);
								Toast.makeText(StudentIndusySelectActivity.this, "token失效", Toast.LENGTH_LONG).show();
								break;
							case "ERROR_ACTION":
								Toast.makeText(StudentIndusySelectActivity.this, "错误的调用类型，请检查输入参数", Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(StudentIndusySelectActivity.this, "修改失败", Toast.LENGTH_LONG).show();
								break;
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!InternetCollectUtil.isMobileConnected(StudentIndusySelectActivity.this)) {
							Toast.makeText(StudentIndusySelectActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentIndusySelectActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
		
	}
	/**
	 * Simple list adapter showing one string per row from the list given to its constructor.
	 */
	class StudentIndustrySelectAdapter1 extends BaseAdapter {
		private Context context;
		private List<String> allList;

		public StudentIndustrySelectAdapter1(Context context,
				ArrayList<String> items) {
			this.context = context;
			allList = items;
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.st_indusy_select, null);
				viewHolder.st_dusty_item =  (TextView) convertView
						.findViewById(R.id.st_dusty_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String tv = allList.get(position);
			viewHolder.st_dusty_item.setText(tv);
			return convertView;
		}
		class ViewHolder {
			TextView st_dusty_item;
		}

	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// In update mode nothing is returned until the server answers; in return mode the choice
		// is returned at once.
		if("1".equals(type)){
			data = new Intent();
			// The result intent is prepared before the request so the success branch can return
			// it.
			data.putExtra("typename",childList.get(groupPosition).get(childPosition).getWay_name());
			 try {
					map1 = new HashMap<String, String>();
					obj = new JSONObject();
					obj.put("page", "student_modify_info");
					obj.put("action", "set");
					obj.put("token", share.getString("tokenId", ""));
					obj.put("type", "job_type_id");
					// The child's way id is sent as the new value of the "job_type_id" field.
					obj.put("data", childList.get(groupPosition).get(childPosition).getWay_id());
					submitMymessage();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}else{
			// `StudentIndexActivity` is only named in the intent; it is not started here.
			// `setResult` hands the intent back to the caller with the title and industry id.
			Intent intent = new Intent(this, StudentIndexActivity.class);
			intent.putExtra("title", childList.get(groupPosition).get(childPosition).getWay_name());
			intent.putExtra("industry", childList.get(groupPosition).get(childPosition).getWay_id());
			setResult(123,intent);
			finish();
		}
		// Returning false leaves the click unconsumed after the selection has been handled.
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Inflated from the same layout as group rows, so `updatePinnedHeader` finds its text view
		// under `R.id.group`.
		View headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// Shows the name of the first visible group in the pinned header.
		Get_Way firstVisibleGroup = (Get_Way) adapter.getGroup(firstVisibleGroupPos);
		TextView textView = (TextView) headerView.findViewById(R.id.group);
		textView.setText(firstVisibleGroup.getWay_name());
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Gives up the touch only when the list is at its very top: first position 0 and its top
		// edge at or below 0. For example, scrolled 10 pixels down, the top is -10, so it returns
		// false.
		if (st_indusy_lv.getFirstVisiblePosition() == 0) {
			View view = st_indusy_lv.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

}
