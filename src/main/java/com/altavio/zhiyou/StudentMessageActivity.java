/*
 * Shows and edits a student's profile. On creation it reads a token from the "saveInfo"
 * preferences, then download() fetches the profile and fills the text views, the avatar and the
 * tag list. Taps open editor screens for a result and pass them the cached fields in mapdate;
 * onActivityResult then calls download() again so the screen shows the saved change. Tapping the
 * avatar runs a chain of capture or pick, then crop, save and upload, with the steps linked by
 * request codes 350, 352 and 351; the chain ends with another download().
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.module.Companybean;
import com.altavio.zhiyou.module.company_tag;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生个人中心个人信息
 */
public class StudentMessageActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleInfo;// 标题
	private RelativeLayout activityBack;// 返回按钮
	private LinearLayout titleLayout_prompt;//添加顶层高度
	private TextView user_majorview, user_stno_majorview, to_work_tv, user_ageview, user_brithdayview, user_phone, user_email, resume_text_one, resume_text_two, resume_text_four;
	private CircleImageview student_headimge;
	private LinearLayout resume_layout_one, resume_layout_two, resume_layout_four, resume_layout_five;
	private RelativeLayout majorview_layout, majornumber_layout;
	/**
	 * Static, so it is shared across instances; onActivityResult points it at touxiang.jpg in the
	 * external cache before the cropped image is uploaded.
	 */
	private static File temp;
	private RelativeLayout layout_one, phone_layout, email_layout, layout_two, layout_three;
	private TextView user_nameview;
	/**
	 * md5 holds the sign of the most recent request; download() and updateHeadIcon() each
	 * overwrite it before building their parameters.
	 */
	private String education_level, md5; // 学历
	private String age, birthday;

	/**
	 * Nothing here adds to it; it is only handed to Companybean, which goes to the advantage
	 * screen when no tags were loaded.
	 */
	private List<company_tag> company_tags = new ArrayList<company_tag>();
	/**
	 * One JSON text per tag from the last profile response; download() clears and refills it so
	 * repeated loads do not pile up.
	 */
	ArrayList<String> TAGArrayList=new ArrayList<String>();

	private Companybean Companybean = new Companybean();
	private SharedPreferences share = null;
	/**
	 * Cache of the last loaded profile fields; onClick serialises it into a bundle and copies
	 * entries into editor intents, so it stays empty until the first response arrives.
	 */
	private Map<String, String> mapdate = new HashMap<String, String>();
	private Uri uri;
	private String fileName;
	/**
	 * After a load this holds a single element, the whole tag array, because the array is put into
	 * it as one value.
	 */
	JSONArray jsonArray = new JSONArray();
	/**
	 * download() adds one for every tag whose state is "1" but never resets it, which is why
	 * onActivityResult sets it to 0 before some reloads.
	 */
	private int tagcount = 0; // 优势个数
	/**
	 * saveRectImageToSdCard sets it from the save result, and onActivityResult reads it right
	 * after getImageToView to decide whether to upload.
	 */
	private boolean headSaved = false;

	@Override
	public void repeatToLogin(Activity aty) {
		super.repeatToLogin(aty);
	}

	/**
	 * Preferences must be read before download(), since the request token comes from them, and
	 * initView() must run first so the response callback has views to fill.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_mymessage);
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		initView();
		download();

	}

	private void download() {
		// The request is a JSON object with page, action and token; if no token was ever stored,
		// an empty string is sent.
		JSONObject json = new JSONObject();
		try {
			json.put("page", "student_modify_info");
			json.put("action", "get");
			json.put("token", share.getString("tokenId", ""));
			// The sign is Md5.MD5 over the exact JSON text followed by a fixed suffix, so the
			// "request" parameter must carry the same text that was hashed.
			String testmd5 = json.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> testparams = new HashMap<String, String>();
		testparams.put("request", json.toString());
		testparams.put("sign", md5);

		// The success and error listeners run when InterfaceViaVolleys delivers a response; the
		// stringRequest() call at the end is what sends it.
		InterfaceViaVolleys testol = new InterfaceViaVolleys(testparams,"https://app.example/api_1_1_6/",null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					System.out.println("!===response" + response);
					JSONObject jsonobj = new JSONObject(response);
					// Every field comes from the "result" object. A getString on a missing key
					// throws JSONException, which stops parsing there and leaves the fields set
					// before it in place.
					JSONObject result = jsonobj.getJSONObject("result");

					mapdate.put("user_id", result.getString("user_id"));
					mapdate.put("avatar_image_id", result.getString("avatar_image_id"));
					mapdate.put("full_name", result.getString("full_name"));
					user_nameview.setText(result.getString("full_name").toString());
					mapdate.put("student_no", result.getString("student_no"));
					// The birthday arrives as epoch seconds; an empty value skips formatting and
					// leaves the view unchanged.
					if (!result.getString("birthday").toString().equals("")) {
						mapdate.put("birthday", getTime2(result.optString("birthday")));
						user_brithdayview.setText(getTime2(result.getString("birthday")));
					}
					mapdate.put("gender", result.getString("gender"));
					mapdate.put("username", result.getString("username"));
					mapdate.put("email", result.getString("email"));
					// This overwrites the formatted value stored above, so mapdate ends up holding
					// the raw seconds string, the same value kept in the birthday field.
					mapdate.put("birthday", result.getString("birthday"));
					mapdate.put("declaration", result.getString("declaration"));
					birthday = result.getString("birthday");
					user_phone.setText(result.getString("username"));
					user_email.setText(result.getString("email"));
					to_work_tv.setText(result.getString("declaration"));
					resume_text_one.setText(result.getString("job_type_name"));
					resume_text_two.setText(result.getString("city_name"));
					resume_text_four.setText(result.getString("tag_count") + "个标签");
					user_stno_majorview.setText(result.getString("student_no"));
					education_level = result.getString("education_level");
					user_majorview.setText(result.getString("edu_name"));

					// Gender "1" shows 男 and "2" shows 女; any other code leaves both the view and
					// age as they were.
					if (result.getString("gender").toString().equals("1")) {
						user_ageview.setText("男");
						age="男";
					} else if (result.getString("gender").toString().equals("2")) {
						user_ageview.setText("女");
						age="女";
					}

					System.out.println("!===result" + response.toString());
					if (mapdate.get("avatar_image_id") != null) {
						ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
						// The avatar id is appended to the header path; the touxiang drawable
						// shows while the image loads and on error.
						imageLoader.get("http://app.example/file/header/"+ mapdate.get("avatar_image_id"),
								ImageLoader.getImageListener(student_headimge, R.drawable.touxiang, R.drawable.touxiang));
					}
					JSONArray tag = result.getJSONArray("tag");
					TAGArrayList.clear();
					jsonArray = new JSONArray();
					// Each tag is kept as JSON text for the advantage screen; for example, three
					// tags with states "1", "0", "1" add 2 to tagcount.
					for(int i=0;i<tag.length();i++){
						JSONObject jsonObject = tag.getJSONObject(i);
						if(jsonObject.getString("state").equals("1")){
							tagcount++;
						}
						TAGArrayList.add(jsonObject.toString());
					}
					jsonArray.put(tag);

					Companybean.setCompany_tag(company_tags);

					System.out.println("!===avatar_image_id" + mapdate.get("avatar_image_id"));
					// When education_level is an object, its edu_id is stored; otherwise an empty
					// string is stored, so editors get "" rather than no entry.
					if (result.optJSONObject("education_level") != null) {
						JSONObject education_level = result.getJSONObject("education_level");
						mapdate.put("education_level", education_level.getString("edu_id"));
					} else {
						mapdate.put("education_level", "");
					}
					
					Log.e("TAG", "avatar_image_id--->"+mapdate.get("avatar_image_id"));

				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("!===e" + e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("!====error" + error);
				// Separates a missing connection from other failures using InternetCollectUtil's
				// check, and shows either a network hint or a generic failure toast.
				if (!InternetCollectUtil.isMobileConnected(StudentMessageActivity.this)) {
					Toast.makeText(StudentMessageActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(StudentMessageActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		testol.stringRequest();
	}

	private void initView() {

		titleLayout_prompt=(LinearLayout)findViewById(R.id.titleLayout_prompt2);
		// The top padding layout is shown only when the caller passed whole="0"; a missing extra
		// hides it.
		if("0".equals(getIntent().getStringExtra("whole"))){
			titleLayout_prompt.setVisibility(View.VISIBLE);
		}else{
			titleLayout_prompt.setVisibility(View.GONE);
		}
		// Only the last setResult call counts, so the caller receives 363 when this screen
		// finishes.
		setResult(368);
		setResult(363);
		layout_one = (RelativeLayout) findViewById(R.id.layout_onse);
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		email_layout = (RelativeLayout) findViewById(R.id.email_layout);
		layout_two = (RelativeLayout) findViewById(R.id.layout_twso);
		layout_three = (RelativeLayout) findViewById(R.id.layout_three);
		user_nameview = (TextView) findViewById(R.id.user_nameview);
		resume_layout_one = (LinearLayout) findViewById(R.id.resume_layout_one);
		resume_layout_one.setOnClickListener(this);
		resume_layout_two = (LinearLayout) findViewById(R.id.resume_layout_two);
		resume_layout_two.setOnClickListener(this);
		resume_layout_four = (LinearLayout) findViewById(R.id.resume_layout_four);
		resume_layout_four.setOnClickListener(this);
		resume_layout_five = (LinearLayout) findViewById(R.id.resume_layout_five);
		resume_layout_five.setOnClickListener(this);
		user_ageview = (TextView) findViewById(R.id.user_ageview);
		user_brithdayview = (TextView) findViewById(R.id.user_brithdayview);
		user_majorview = (TextView) findViewById(R.id.user_majorview);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_email = (TextView) findViewById(R.id.user_email);
		resume_text_one = (TextView) findViewById(R.id.resume_text_one);
		resume_text_two = (TextView) findViewById(R.id.resume_text_two);
		to_work_tv = (TextView) findViewById(R.id.to_work_tv);
		user_stno_majorview = (TextView) findViewById(R.id.user_stno_majorview);
		titleInfo = (TextView) findViewById(R.id.titleInfo);
		resume_text_four = (TextView) findViewById(R.id.resume_text_four);
		majorview_layout = (RelativeLayout) findViewById(R.id.majorview_layout);
		majornumber_layout = (RelativeLayout) findViewById(R.id.majornumber_layout);
		student_headimge = (CircleImageview) findViewById(R.id.student_headimge);

		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		activityBack.setOnClickListener(this);
		layout_one.setOnClickListener(this);
		phone_layout.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		email_layout.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		student_headimge.setOnClickListener(this);
		majorview_layout.setOnClickListener(this);
		majornumber_layout.setOnClickListener(this);
		titleInfo.setText("个人信息");

	}

	@Override
	public void onClick(final View v) {
		// The bundle is built on every click but is only used by the advantage and resume-item
		// branches.
		final Bundle bundle = new Bundle();
		bundle.putSerializable("map", (Serializable) mapdate);
		bundle.putString("jsonarry", jsonArray.toString());
		System.out.println("!========" + mapdate.toString());
		if (mapdate != null) {
			switch (v.getId()) {

			case R.id.activityBack:
				finish();
				break;

			// The name, gender, major, student number, birthday and email rows all open editors
			// under request code 355. The type extra tells the editor which field to edit ("1",
			// "2", "3", "10", "5", and "11" for the birthday screen), and any result with that
			// code triggers a reload.
			case R.id.layout_onse:
				if (mapdate != null) {
					startActivityForResult(
							new Intent(StudentMessageActivity.this, UserNameActivity.class)
									.putExtra("name", mapdate.get("full_name"))
									.putExtra("gender", mapdate.get("gender"))
									.putExtra("birthday", birthday)
									.putExtra("major", mapdate.get("education_level"))
									.putExtra("type", "1"), 355);
				}
				break;

			case R.id.layout_twso:
				if (mapdate != null) {
					startActivityForResult(
							new Intent(StudentMessageActivity.this, UserNameActivity.class)
									.putExtra("name", mapdate.get("full_name"))
									.putExtra("gender", mapdate.get("gender"))
									.putExtra("birthday", birthday)
									.putExtra("major", mapdate.get("education_level"))
									.putExtra("type", "2"), 355);
				}
				break;
			case R.id.layout_three:
				if (mapdate != null) {
					startActivityForResult(
							new Intent(StudentMessageActivity.this, UserBirthDayActivity.class)
									.putExtra("name", mapdate.get("full_name")).putExtra("type", "11")

									.putExtra("gender", mapdate.get("gender"))
									.putExtra("birthday", birthday)
									.putExtra("major", mapdate.get("education_level")),355);
				}
				break;
			case R.id.majorview_layout:
				if (mapdate != null) {
					startActivityForResult(
							new Intent(StudentMessageActivity.this, UserNameActivity.class)
									.putExtra("name", mapdate.get("full_name"))
									.putExtra("gender", mapdate.get("gender"))
									.putExtra("birthday", birthday)
									.putExtra("major", mapdate.get("education_level"))
									.putExtra("type", "3"), 355);
				}
				break;
			case R.id.majornumber_layout:
				if (mapdate != null) {
					startActivityForResult(
							new Intent(StudentMessageActivity.this, UserNameActivity.class)
									.putExtra("student_no", mapdate.get("student_no"))
									.putExtra("gender", mapdate.get("gender"))
									.putExtra("birthday", birthday)
									.putExtra("major", mapdate.get("education_level"))
									.putExtra("type", "10"), 355);
				}
				break;
			case R.id.email_layout:
				if (mapdate != null) {
					startActivityForResult(
							new Intent(StudentMessageActivity.this, UserNameActivity.class)
									.putExtra("name", mapdate.get("full_name"))
									.putExtra("gender", mapdate.get("gender"))
									.putExtra("birthday", birthday).putExtra("email", mapdate.get("email"))
									.putExtra("type", "5"), 355);
				}
				break;
			case R.id.resume_layout_one:
				// Request codes 888 and 999 have no branch of their own in onActivityResult, so
				// their results are matched there by result code only.
				Intent intent2 = new Intent(StudentMessageActivity.this, StudentMessageSelectResumeListActivity.class);
				startActivityForResult(intent2, 888);
				break;
			case R.id.resume_layout_two:
				Intent intent = new Intent(StudentMessageActivity.this, StudentIndusySelectCityActivity.class);
				intent.putExtra("type", "stumessage");
				startActivityForResult(intent, 999);
				break;

			case R.id.resume_layout_four:
				// With no loaded tags the editor receives the Companybean with an empty tag list;
				// otherwise it receives the tag JSON texts under "arrlist".
				if(TAGArrayList.size()==0){
					bundle.putSerializable("bean", Companybean);
				}else{
					bundle.putSerializable("arrlist", TAGArrayList);
				}
				startActivityForResult(new Intent(StudentMessageActivity.this, StudentAdvantageActivity.class).putExtra("bean", bundle), 370);
				break;
			case R.id.resume_layout_five:
				// If the editor comes back with result code 367 and type "5", onActivityResult
				// reloads the profile.
				bundle.putString("type", "5");
				startactivity(bundle);
			
				break;
			case R.id.student_headimge:
				// The positions of these choices map to the dialog handler's cases: 0 captures a
				// photo, 1 picks from the gallery, and 2 only closes the dialog.
				final String[] choices = { "拍照", "从相册中获取", "取消" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, choices);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择图片方式");

				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
				// 点击事件
				{
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its full image to touxiang.jpg in the external
							// cache dir, the same path onActivityResult rebuilds for request 350.
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(),
									"touxiang.jpg")));
							startActivityForResult(intentFromCapture, 350);

							break;
						case 1:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							// A gallery pick returns a content URI in data, which goes straight to
							// cropping under request 352.
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery, 352);
							break;
						case 2:
							dialog.dismiss();
							break;
						}
					}
				});
				builder.create().show();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 350, 351, 352 and 355 are tested before any result code, so a 355 return
		// that carries result 367 only triggers the reload branch.
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照
		if (requestCode == 350 && resultCode == Activity.RESULT_OK) {
			// After a capture the image is read from the file the camera was told to write, not
			// from data, and is then sent to cropping.
			temp = new File(getExternalCacheDir() + File.separator + "touxiang.jpg");
			startPhotoZoom(Uri.fromFile(temp));
		}
		// 处理结果
		else if (requestCode == 351) {
			// The crop branch ignores resultCode and relies only on data being non-null.
			temp = new File(getExternalCacheDir() + File.separator + "touxiang.jpg");
			if (data != null) {
				// headSaved is cleared first so that a save from an earlier crop cannot trigger an
				// upload for this one.
				headSaved = false;
				getImageToView(data);
				if (headSaved) {
					updateHeadIcon(temp);
				}
			}
		}
		// 相册
		else if (requestCode == 352 && resultCode == RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		}else if(requestCode==355){
			// tagcount must be zeroed before reloading, otherwise tags with state "1" would be
			// counted again on top of the old total.
			tagcount=0;
			download();	
		}
		else if (resultCode == 367) {
			tagcount=0;
			if (data != null) {
				Bundle bundle = data.getExtras();
				System.out.println("!===++++====" + data.getExtras().getString("type") + "_____"
						+ data.getExtras().getString("typename") + "____" + data.getExtras().getString("typeid"));
				bundle.getString("data");
				data.getExtras().getString("type");
				// The type extra must be a numeric string, because Integer.valueOf throws
				// NumberFormatException otherwise. Types 1 and 2 update the job-type or city label
				// before reloading, 5 only reloads, and other values do nothing.
				switch (Integer.valueOf(data.getExtras().getString("type"))) {
				case 1:
					resume_text_one.setText(data.getExtras().getString("typename"));
					download();
					break;
				case 2:
					resume_text_two.setText(data.getExtras().getString("typename"));
					download();
					break;


				case 5:
					download();

					break;

				}

			}

		} else if (resultCode == 466) {
			download();
		} else if (resultCode == 748) {
			// Result 748 expects data carrying city_name; the label is set at once and then
			// refreshed by download().
			resume_text_two.setText(data.getStringExtra("city_name"));
			download();

		}else if(resultCode==9999){
			// Result 9999 only updates the job type label and does not reload.
			resume_text_one.setText(data.getStringExtra("jobtypename"));
		}

	}

	// 裁剪图片
	public void startPhotoZoom(Uri uri) {
		// A null URI, such as a gallery result with no data URI, ends the chain without cropping.
		if (uri == null) {
			return;
		}
		// Asks a crop activity for a square 1:1 area scaled to 300 by 300 pixels. return-data puts
		// the bitmap into the result extras under "data", which getImageToView reads under request
		// 351.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, 351);
	}

	private void getImageToView(Intent data) {
		Log.i("getImageToView", "==");
		// Missing extras or a missing "data" bitmap leave headSaved false, so no upload follows.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				saveRectImageToSdCard(photo);
			}
		}
	}

	public void saveRectImageToSdCard(Bitmap photo) {

		Log.i("saveRectImageToSdCard", "==");
		// The bitmap is written as touxiang.jpg through
		// SDCardUtils.saveBitmapToSDCardPrivateCacheDir, and its boolean result becomes headSaved.
		boolean suc = SDCardUtils.saveBitmapToSDCardPrivateCacheDir(photo, "touxiang.jpg", StudentMessageActivity.this);
		headSaved = suc;
		if (suc) {
			Log.i("saveRectImageToSdCard", "==suc");
		}
		new File(getExternalCacheDir() + File.separator + "touxiang.jpg");

	}

	public void updateHeadIcon(File file) {
		// Uploads the saved avatar as a multipart POST using the same request-and-sign scheme as
		// download(), with page user_upload_header and no action field.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("page", "user_upload_header");
			json.put("token", share.getString("tokenId", ""));
			String testmd5 = json.toString() + "YOUR_SIGN_KEY";
			md5 = Md5.MD5(testmd5);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> testparams = new HashMap<String, String>();
		testparams.put("request", json.toString());
		testparams.put("sign", md5);

		params.addBodyParameter("request", json.toString());
		params.addBodyParameter("sign", md5);
		// The image is attached under uploadfilebody with type image/jpeg; file is the
		// touxiang.jpg path that onActivityResult built.
		params.addBodyParameter("uploadfilebody", file, "image/jpeg");

		String URL = "http://app.example/api_1_1_6/";
		// Sets the cache expiry of this HttpUtils instance to 5000 ms.
		http.configCurrentHttpCacheExpiry(5000);
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("!===错误" + arg0.getMessage());
				System.out.println("!===错误" + arg0.getLocalizedMessage());
				System.out.println("!===错误" + arg1.toString());
				if (!InternetCollectUtil.isMobileConnected(StudentMessageActivity.this)) {
					Toast.makeText(StudentMessageActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(StudentMessageActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("!===争取" + arg0.result);
				Toast.makeText(StudentMessageActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				 // A successful upload reloads the profile, so the avatar is requested again with
				 // the avatar_image_id the server now returns.
				 download();
			}
		});

	}

	/**
	 * Turns epoch seconds into a yyyy-MM-dd date in the device time zone; for example, "86400"
	 * becomes 1970-01-02 in a UTC zone. Non-numeric text makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public String getTime2(String user_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(user_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	private void startactivity(Bundle bundle){
		// Opens the resume item editor under request code 367, passing the given bundle as the
		// mapdate extra.
		startActivityForResult(new Intent(StudentMessageActivity.this, EditResumeItemActivity.class).putExtra("mapdate", bundle), 367);
	}

}
