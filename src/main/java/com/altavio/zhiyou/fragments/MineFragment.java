/*
 * Builds the profile tab of the app. With no stored login token it shows only a prompt whose
 * button opens IndexActivity. Otherwise it shows the profile layout, sets up click handlers and
 * fetches the user-center record from the server. Each request is signed with an MD5 of its JSON
 * text plus a fixed key. The reply fills usermap and the text views. download runs once, with a
 * progress dialog, when the view is created. download1 repeats the fetch silently when a child
 * screen opened with request code 368 returns, or when the "action.student.detailtwo" broadcast
 * reaches the handler. The usertype preference ("1" or "2") picks the labels, the header layout
 * and which screen each entry opens.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.EditResumeItemActivity;
import com.altavio.zhiyou.HrCenter_MyResume_Activity;
import com.altavio.zhiyou.HrCollectionResumeActivity;
import com.altavio.zhiyou.HrCommResumeActivity;
import com.altavio.zhiyou.HrMessageActivity;
import com.altavio.zhiyou.IndexActivity;
import com.altavio.zhiyou.MineActivityActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.SetPersonActivity;
import com.altavio.zhiyou.StCollectResumeListActivity;
import com.altavio.zhiyou.StCommResumeListActivity;
import com.altavio.zhiyou.StudenrResumeActivity;
import com.altavio.zhiyou.StudentAnswerTheQuestionActivity;
import com.altavio.zhiyou.StudentAskAndAnswerActivity;
import com.altavio.zhiyou.StudentJobrecommendActivity;
import com.altavio.zhiyou.StudentMessageActivity;
import com.altavio.zhiyou.StudentSchoolInviteActivity;
import com.altavio.zhiyou.StudentTestActivity;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * Host activity, set in onAttach. It is the context for intents, preferences, toasts and
	 * receiver registration, so it must be set before onCreateView runs.
	 */
	private Activity hActivity;
	private ContextUtil contextUtil;
	/**
	 * The usertype preference, read in initView. It is passed to both fetch methods and to the
	 * handler's refresh.
	 */
	private String type;
	private CircleImageview headimageview;
	private TextView share_tv;
	private TextView chat_view_people;
	private TextView collent_all;
	/**
	 * Cache of the user-center fields, created in initView and filled by each response. onClick
	 * treats an empty map as "no data loaded yet".
	 */
	private Map<String, String> usermap;
	private TextView xingzuo_text;
	private TextView age_text;
	private TextView major_text;
	private TextView line_job_textnumber;
	private TextView collection_job_text_number;
	private TextView resume_text;
	private TextView mymessage_text;
	private RelativeLayout type_student_layout;
	private RelativeLayout type_hr_layout;
	private TextView username_text;
	private TextView job_text;
	private TextView company_text;
	private RelativeLayout jianli_rl;
	private RelativeLayout geren_rl;
	/**
	 * Sign of the most recent request. A request whose JSON building failed reuses whatever value
	 * is left here.
	 */
	private String md5;
	private RelativeLayout st_yijian_rl;
	private SharedPreferences share;
	private SharedPreferences.Editor sedit;
	private TextView zaizhi_tv;
	private AlertDialog aDialog;
	/**
	 * Created only on the logged-in path of onCreateView, so the receiver checks it for null
	 * before posting.
	 */
	private Handler handler;
	/**
	 * Registered once in onStart and unregistered in onDestroy.
	 */
	private StMineRecevier StMineRecevier; 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so hActivity and contextUtil are ready when the view
		// is built.
		hActivity = activity;
		contextUtil=new ContextUtil(activity);
	}

	ArrayList<String> hotSearch = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent and returned unattached. The fragment manager adds it to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_mine, null);
		share = hActivity.getSharedPreferences("saveInfo",
				hActivity.MODE_PRIVATE);
		LinearLayout login_isshow_ll = (LinearLayout) view
				.findViewById(R.id.login_isshow_ll);
		RelativeLayout relativeLayout3 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout3);
        TextView is_show_tv = (TextView) view.findViewById(R.id.is_show_tv);
        is_show_tv.setText("你还没有登陆\n登陆后可以建立完美的个人档案哦~");
        ScrollView fg_mine_scroll = (ScrollView) view
				.findViewById(R.id.fg_mine_scroll);
		// An empty tokenId means the user is logged out. Then only the login prompt is visible and
		// initView, the handler and the database setup are all skipped.
		if (TextUtils.isEmpty(share.getString("tokenId", ""))) {
			relativeLayout3.setVisibility(View.GONE);
			fg_mine_scroll.setVisibility(View.GONE);
			login_isshow_ll.setVisibility(View.VISIBLE);
			Button login_isshow_btn = (Button) view
					.findViewById(R.id.login_isshow_btn);
			login_isshow_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(hActivity, IndexActivity.class));
					// The host activity is finished after IndexActivity opens, so Back does not
					// return to this logged-out screen.
					hActivity.finish();
				}
			});
		} else {
			relativeLayout3.setVisibility(View.VISIBLE);
			fg_mine_scroll.setVisibility(View.VISIBLE);
			login_isshow_ll.setVisibility(View.GONE);

			// initView starts the first download. The handler is created right after it, on the
			// main thread, so later messages are handled there.
			initView();
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// Only what == 1 triggers a refresh. The receiver sends exactly that code.
					if (msg.what == 1) {
						download1(type);
					}
				};
			};
			// Makes sure both chat databases exist under the private files directory. Each is
			// copied from the bundled assets only when missing, so existing files and their data
			// are kept.
			String path = hActivity.getFilesDir()
					.getAbsolutePath() + "/hanjikeji_cache/Chat.db";
			String dbName = hActivity.getFilesDir()
					.getAbsolutePath()
					+ "/hanjikeji_cache/Chat_message.db"; // 应用私有目录
			try {
				File file = new File(path);
				// Creates the cache folder first so the asset copy has somewhere to write.
				file.getParentFile().mkdirs();
				if (!file.exists()) { // 文件不存在
					SDCardUtils.copyAssetToFile(getActivity(), "database/Chat.db", path);
				}
				File dbFile = new File(dbName);
				dbFile.getParentFile().mkdirs();
				if (!dbFile.exists()) {// 数据库文件是否创建 若没有则创建
					SDCardUtils.copyAssetToFile(getActivity(), "database/Chat_message.db", dbName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("!===e" + e.toString());
			}
		}
		return view;
	}

	private void initView() {
		// A fresh map each time the view is built, so values from an earlier view do not carry
		// over.
		usermap = new HashMap<String, String>();
		RelativeLayout st_test_rl = (RelativeLayout) view
				.findViewById(R.id.st_test_rl);
		set_person_layout = (RelativeLayout) view
				.findViewById(R.id.set_person_layout);
		RelativeLayout st_comm_rl = (RelativeLayout) view
				.findViewById(R.id.st_comm_rl);
		RelativeLayout st_activity_rl = (RelativeLayout) view
				.findViewById(R.id.st_activity_rl);
		// These entries are hidden, but they still receive click listeners below. Making them
		// visible again is enough to enable them.
		st_activity_rl.setVisibility(View.GONE);
		RelativeLayout st_activity_ask = (RelativeLayout) view
				.findViewById(R.id.st_activity_ask);
		st_activity_ask.setVisibility(View.GONE);
		RelativeLayout st_school_invite_rl = (RelativeLayout) view
				.findViewById(R.id.st_school_invite_rl);
		st_school_invite_rl.setVisibility(View.GONE);
		RelativeLayout job_recommend_rl = (RelativeLayout) view
				.findViewById(R.id.job_recommend_rl);
		RelativeLayout st_collection_rl = (RelativeLayout) view
				.findViewById(R.id.st_collection_rl);
        RelativeLayout quizhi_rl=(RelativeLayout)view.findViewById(R.id.quizhi_rl);
        quizhi_rl.setOnClickListener(this);
        quizhi_rl.setVisibility(View.VISIBLE);
		chat_view_people = (TextView) view
				.findViewById(R.id.chat_view_people);
		collent_all = (TextView) view.findViewById(R.id.collent_all);
        zaizhi_tv=(TextView)view.findViewById(R.id.zaizhi_tv);
		st_school_invite_rl.setOnClickListener(this);
		st_activity_ask.setOnClickListener(this);
		st_comm_rl.setOnClickListener(this);
		st_test_rl.setOnClickListener(this);
		st_activity_rl.setOnClickListener(this);
		job_recommend_rl.setOnClickListener(this);
		st_collection_rl.setOnClickListener(this);
		set_person_layout.setOnClickListener(this);
		st_test_rl.setVisibility(View.GONE);
		job_recommend_rl.setVisibility(View.GONE);

		type = share.getString("usertype", "");
		resume_text = (TextView) view.findViewById(R.id.resume_text);
		mymessage_text = (TextView) view.findViewById(R.id.mymessage_text);
		jianli_rl = (RelativeLayout) view.findViewById(R.id.jianli_rl);
		geren_rl = (RelativeLayout) view.findViewById(R.id.geren_rl);
		st_yijian_rl = (RelativeLayout) view.findViewById(R.id.st_yijian_rl);
		st_yijian_rl.setVisibility(View.VISIBLE);
		headimageview = (CircleImageview) view.findViewById(R.id.headimageview);
		line_job_textnumber = (TextView) view
				.findViewById(R.id.line_job_textnumber);
		collection_job_text_number = (TextView) view
				.findViewById(R.id.collection_job_text_number);
		// Student accounts see job-based labels. Every other type, including an empty one, gets
		// the talent-based labels.
		if (share.getString("usertype", "").equals("1")) {
			chat_view_people.setText("沟通中的职位");
			collent_all.setText("收藏过的职位");
		} else {
			chat_view_people.setText("沟通中的人才");
			collent_all.setText("收藏过的人才");
		}
		// Only "1" and "2" reveal a header layout and start a fetch. Any other type leaves usermap
		// empty, so tapping the resume entry only shows a failure toast.
		switch (type) { // 判断系学生简历Or hr
		case "1": // 如果为学生的话就走简历
			// The student header finds xingzuo_text, age_text and major_text. The HR branch does
			// not, which is why the response handler null-checks xingzuo_text.
			username_text = (TextView) view.findViewById(R.id.username_text);
			age_text = (TextView) view.findViewById(R.id.age_text);
			major_text = (TextView) view.findViewById(R.id.major_text);
			xingzuo_text = (TextView) view.findViewById(R.id.xingzuo_text);
			type_student_layout = (RelativeLayout) view
					.findViewById(R.id.type_student_layout);
			type_student_layout.setVisibility(View.VISIBLE);
			download(type);
			break;
		case "2":// 如果为hr的话,就走职位介绍
			resume_text.setText("我的职位");
			username_text = (TextView) view.findViewById(R.id.username_text);
			job_text = (TextView) view.findViewById(R.id.job_text);
			company_text = (TextView) view.findViewById(R.id.company_text);
			type_hr_layout = (RelativeLayout) view
					.findViewById(R.id.type_hr_layout);
			type_hr_layout.setVisibility(View.VISIBLE);
			download(type);
			break;
		default:
			break;
		}
		jianli_rl.setOnClickListener(this);
		headimageview.setOnClickListener(this);
		geren_rl.setOnClickListener(this);
		st_yijian_rl.setOnClickListener(this);
	}

	
	/**
	 * Posts {"page":"user_center","token":...} in the "request" field. The same JSON text,
	 * followed by the key, is hashed into "sign", so the two must be built from one
	 * obj.toString().
	 */
	private void download(String type) {
		// Shown before the request and closed in both the success and the error listeners.
		contextUtil.showProcessDialog(false);
		Map<String, String> map = new HashMap<>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "user_center");
			obj.put("token", share.getString("tokenId",""));
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map,
				"https://app.example/api_1_1_6/", null, new Response.Listener<String>() {
			@Override
					public void onResponse(String response) {
						try {
							// A missing "result" object or key makes getJSONObject or getString
							// throw. Control then jumps to the catch, and keys stored before the
							// failure stay in usermap.
							JSONObject jsonObject = new JSONObject(response);
							JSONObject result = jsonObject
									.getJSONObject("result");
							String result1 = jsonObject.getString("result");
							Log.e("tat", "-->" + result1);
							usermap.put("avatar_image_id",
									result.getString("avatar_image_id"));
							// Saves the full avatar URL under userPhoto, so other screens can read
							// it from the same saveInfo preferences.
							sedit = share.edit();
							sedit.putString(
									"userPhoto",
									"http://app.example/file/header/"
											+ result.getString("avatar_image_id"));
							sedit.commit();
							usermap.put("full_name",
									result.getString("full_name"));
							usermap.put("constellation",
									result.getString("constellation"));
							usermap.put("education_level",
									result.getString("education_level"));
							usermap.put("age", result.getString("age"));
							usermap.put("communicate_job_num",
									result.getString("communicate_job_num"));
							usermap.put("collected_job_num",
									result.getString("collected_job_num"));

							usermap.put("whole", result.getString("whole"));

							// Null for HR accounts, because those views are looked up only in the
							// student branch of initView.
							if (xingzuo_text != null) {
								xingzuo_text.setText(usermap.get("constellation"));
								major_text.setText(usermap.get("education_level"));
								age_text.setText(usermap.get("age") + "岁  ");
							}
							// The counts arrive as strings and get a unit suffix, e.g. "3" is
							// shown as "3个".
							line_job_textnumber.setText(usermap
									.get("communicate_job_num") + "个");
							collection_job_text_number.setText(usermap
									.get("collected_job_num") + "个");
							username_text.setText(usermap.get("full_name")
									.toString());
							// Job status codes 1, 2 and 3 map to fixed sentences. Any other value
							// leaves the current text unchanged.
							if("1".equals(result.getString("job_status"))){
								zaizhi_tv.setText("刚毕业，打算找工作。");
							}else if("2".equals(result.getString("job_status"))){
								zaizhi_tv.setText("实习中，想找找新机会。");
							}else if("3".equals(result.getString("job_status"))){
								zaizhi_tv.setText("暂时不想找工作。");
							}
							ImageLoader imageLoader = ImageCacheManager
									.getInstance().getImageLoader();
							imageLoader
									.get(
											"http://app.example/file/header/"
													+ usermap
															.get(share
																	.getString(
																			"http://a.imzhiyou.com/file/header/",
																			"")
																	+ "avatar_image_id"),
											ImageLoader.getImageListener(
													headimageview,
													R.drawable.touxiang_two,
													R.drawable.touxiang_two));
							// whole "0" sends the user to fill in basic information. Request code
							// 368 makes the return refresh the data through download1.
							if ("0".equals(usermap.get("whole"))) {
								Intent intent = new Intent(hActivity,StudentMessageActivity.class);
								intent.putExtra("whole", "0");
								startActivityForResult(intent,368);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
						// Reached after both a successful parse and a caught JSON error, so the
						// dialog never stays open after a response.
						contextUtil.dismissProcessDialog();
					}
				}, new Response.ErrorListener() {
			@Override
					public void onErrorResponse(VolleyError error) {
						contextUtil.dismissProcessDialog();
						// 判断网络是否连接
						if (!InternetCollectUtil.isMobileConnected(hActivity)) {
							Toast.makeText(hActivity, "网络连接失败，请检查网络",
                                    Toast.LENGTH_LONG).show();
                        } else {
							Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG)
									.show();
						}
					}
				}).stringRequest();
	}

	// 重新请求用户中心数据并刷新界面
	private void download1(String type) {
		// Same request and parsing as download, but without a progress dialog, without the whole
		// == "0" redirect and with errors ignored. A return with code 368 therefore refreshes the
		// screen without reopening StudentMessageActivity.
		Map<String, String> map = new HashMap<>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page","user_center");
			obj.put("token", share.getString("tokenId",""));
			String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		map.put("request", obj.toString());
		map.put("sign", md5);
		new InterfaceViaVolleys(map, "https://app.example/api_1_1_6/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject result = jsonObject
									.getJSONObject("result");
							String result1 = jsonObject.getString("result");
							Log.e("tat", "-->" + result1);
							usermap.put("avatar_image_id",
									result.getString("avatar_image_id"));
							sedit = share.edit();
							sedit.putString(
									"userPhoto",
									"http://app.example/file/header/"
											+ result.getString("avatar_image_id"));
							sedit.commit();
							usermap.put("full_name",
									result.getString("full_name"));
							usermap.put("constellation",
									result.getString("constellation"));
							usermap.put("education_level",
									result.getString("education_level"));
							usermap.put("age", result.getString("age"));
							usermap.put("communicate_job_num",
									result.getString("communicate_job_num"));
							usermap.put("collected_job_num",
									result.getString("collected_job_num"));
							usermap.put("whole", result.getString("whole"));
                            if("1".equals(result.getString("job_status"))){
                                zaizhi_tv.setText("刚毕业，打算找工作。");
                            }else if("2".equals(result.getString("job_status"))){
                                zaizhi_tv.setText("实习中，想找找新机会。");
                            }else if("3".equals(result.getString("job_status"))){
                                zaizhi_tv.setText("暂时不想找工作。");
                            }
							if (xingzuo_text != null) {
								xingzuo_text.setText(usermap.get("constellation"));
								major_text.setText(usermap.get("education_level"));
								age_text.setText(usermap.get("age") + "岁  ");
							}
							line_job_textnumber.setText(usermap
									.get("communicate_job_num") + "个");
							collection_job_text_number.setText(usermap
									.get("collected_job_num") + "个");
							username_text.setText(usermap.get("full_name")
									.toString());
							ImageLoader imageLoader = ImageCacheManager
									.getInstance().getImageLoader();
							imageLoader
									.get(
											"http://app.example/file/header/"
													+ usermap
															.get(share
																	.getString(
																			"http://a.imzhiyou.com/file/header/",
																			"")
																	+ "avatar_image_id"),
											ImageLoader.getImageListener(
													headimageview,
													R.drawable.touxiang_two,
													R.drawable.touxiang_two));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Failures are dropped, and the screen keeps the values from the last
					// successful load.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}).stringRequest();
	}

	// 返回监听
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 368 refreshes whatever the result code. 0x16f comes from startactivity and carries the
		// chosen status text back.
		switch (requestCode) {
		case 368:
			download1(type);
			break;
        case 0x16f: //修改求职状态值回来
            try {
                // A cancelled edit gives null data. The resulting exception is caught, so the
                // status text stays unchanged.
                zaizhi_tv.setText(data.getExtras().getString("typename") );
            }catch(Exception e){}
            break;
		default:
			break;
		}
	}

	/**
	 * Declared here but assigned in initView, like the other views.
	 */
	private RelativeLayout set_person_layout;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimageview:// 进入个人信息页面
			logingmessage();
			break;
		case R.id.st_test_rl:// 在学生身份下有 性格测试
			Intent intentStudent = new Intent(hActivity,
					StudentTestActivity.class);
			startActivity(intentStudent);
			break;
		case R.id.st_activity_ask:// 问答区----
			startActivity(new Intent(hActivity,
					StudentAskAndAnswerActivity.class));
			break;
		case R.id.jianli_rl:// 简历---1
			// usermap gains keys only from a response, so an empty map means the first fetch has
			// not returned any data.
			if (usermap.size() != 0) { // 网络加载好，执行点击事件
				if ("0".equals(usermap.get("whole"))) // 基本信息没填。。
				{	Intent intent = new Intent(hActivity,StudentMessageActivity.class);
					intent.putExtra("whole", "0");
					startActivityForResult(intent,368);
                    } else { // 基本信息已填
				// Students open their resume with code 368, so edits made there trigger a refresh.
				// HR users open their job page without a result.
				if (share.getString("usertype", "").equals("1")) {
					startActivityForResult(new Intent(hActivity,	StudenrResumeActivity.class),368);
					} else if (share.getString("usertype", "").equals("2")) {
					Intent intent = new Intent(hActivity,HrCenter_MyResume_Activity.class);
					startActivity(intent);
				}
				}
				} else {
				Toast.makeText(hActivity, "网络加载数据失败", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.geren_rl:// 个人信息-----2
			logingmessage();
			break;
		case R.id.quizhi_rl://求职状态
			// Type "3" is sent to EditResumeItemActivity inside the "mapdate" extra. Its reply is
			// handled under code 0x16f.
			Bundle bundle=new Bundle();
			bundle.putString("type","3");
			startactivity(bundle);
			break;
		case R.id.st_activity_rl:// 活动----
			startActivity(new Intent(hActivity, MineActivityActivity.class));
			break;
		case R.id.job_recommend_rl:// 职位推荐---
			startActivity(new Intent(hActivity, StudentJobrecommendActivity.class));
			break;
		case R.id.st_comm_rl:// 沟通中的人数----4
			// Other usertype values match neither branch, so the tap does nothing.
			if (share.getString("usertype", "").equals("1")) {
				Intent intent = new Intent(hActivity,
						StCommResumeListActivity.class);
				startActivity(intent);
			} else if (share.getString("usertype", "").equals("2")) {
				Intent intent = new Intent(hActivity,
						HrCommResumeActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.st_collection_rl:// 收藏----5
			if (share.getString("usertype", "").equals("1")) {// 学生
				Intent intentCollect = new Intent(hActivity,
						StCollectResumeListActivity.class);
				startActivity(intentCollect);
			} else if (share.getString("usertype", "").equals("2")) {// hr
				Intent intentCollect = new Intent(hActivity,
						HrCollectionResumeActivity.class);
				startActivity(intentCollect);
			}
			break;
		case R.id.st_yijian_rl:// 意见反馈
				Intent intentAnswer = new Intent(hActivity,
						StudentAnswerTheQuestionActivity.class);
				intentAnswer.putExtra("type", "yijian");
				startActivity(intentAnswer);
			break;

		case R.id.set_person_layout:// 进入到设置页面
			startActivity(new Intent(hActivity, SetPersonActivity.class));
			break;
		case R.id.st_school_invite_rl:// 校园邀约----
			startActivity(new Intent(hActivity,
					StudentSchoolInviteActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Students always open StudentMessageActivity, with whole = "0" added when basic information
	 * is incomplete. HR users open HrMessageActivity. Both use code 368 so a refresh follows.
	 * Before any data loads, usermap.get returns null and the plain student branch is taken.
	 */
	private void logingmessage() {
		if (share.getString("usertype", "").equals("1")) { // 如果为学生的话
			if ("0".equals(usermap.get("whole"))) { // 基本信息没填
				startActivityForResult(new Intent(hActivity, StudentMessageActivity.class).putExtra("whole", "0")
						,368);
			} else {
				startActivityForResult(new Intent(hActivity, StudentMessageActivity.class),368);
			}
		} else if (share.getString("usertype", "").equals("2")) { // 如果为hr的话
			Intent intent = new Intent(hActivity, HrMessageActivity.class);
			startActivityForResult(intent,368);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		/**
		 * 学生职位详情
		 */
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.student.detailtwo");
		// onStart can run many times, but the null check keeps the receiver registered only once.
		// It stays registered through onStop until onDestroy.
		if (StMineRecevier == null) {
			StMineRecevier = new StMineRecevier();
			hActivity.registerReceiver(StMineRecevier, myIntentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onStart.
		hActivity.unregisterReceiver(StMineRecevier);

	}
	/**
	 * Wraps the given bundle in the "mapdate" extra and waits for the result under 0x16f.
	 */
	private void startactivity(Bundle bundle) {
		startActivityForResult(new Intent(hActivity, EditResumeItemActivity.class)
		.putExtra("mapdate", bundle), 0x16f);
	}

	/**
	 * Runs on the main thread and only forwards the broadcast to the handler. The refresh itself
	 * happens in download1.
	 */
	private class StMineRecevier extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if ("action.student.detailtwo".equals(intent.getAction())) {
				String job_id = intent.getStringExtra("job_id");
				// The job id is attached as obj, but the handler only checks what == 1.
				android.os.Message message=new android.os.Message();
				message.what=1;
				message.obj=job_id;
				// 未登录时 handler 未创建
				if (handler != null) {
					handler.sendMessage(message);
				}
				Log.e("tag", "StMineRecevier--->");
			}
		}
	}
}
