/*
 * Shows an HR user's own profile and company details, lets each row be edited in another screen,
 * and lets the user replace the avatar photo. download() posts a signed JSON request, then fills
 * the text views and the shared listdate, company_tags and Companybean from the "result" object.
 * onClick packs those three into a Bundle for the editor screens. onActivityResult reloads when an
 * editor returns and drives the avatar flow: camera (350) or gallery (352), then crop (351), then
 * save to the cache file, then multipart upload, then reload. Every request is signed as the MD5
 * of the JSON text plus a fixed secret string.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.altavio.zhiyou.util.ObtainInterfaceUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrMessageActivity extends BaseActivity implements View.OnClickListener{
	private CircleImageview headimageview;
	private TextView hr_nameview, hr_jobview,hr_emailview,hr_companyview,hr_expandview,hr_advantagesview,company_addrasview,
		hr_troduceview,company_nameview,hr_company_allview,company_html_view,hr_company_xingzhi,company_citysview,company_with_view;
	private RelativeLayout hr_name_layout,hr_job_layout,company_layout,company_size_layout,stage_layout,hr_email_layout,hr_advantagelayout,
		company_brief_introduction_layout,company_allname_layout,company_xingzhi_layout,company_addaress_layout,company_belong_layout,company_html,company_city_layout;
	String fileName;
	/**
	 * Holds the "saveInfo" preferences, which supply tokenId for every request; it is assigned in
	 * onCreate before download() first reads it.
	 */
	private SharedPreferences share = null;
	/**
	 * Name of a second preferences file, read only for the UID value when an avatar upload is
	 * built.
	 */
	private static final String SETTING_INFOS = "SETING_Infos";
	public static final String UID = "Uid";
	/**
	 * One flat map per successful download, keyed by the server's field names; avatar_image_id is
	 * stored as a full image URL, not the bare id.
	 */
	private Map<String, String> mapdate;
	/**
	 * Cleared at the start of each download and given one map when the response parses, so it
	 * holds zero or one entry; it is sent to the editors under the key "list".
	 */
	private List<Map<String, String>> listdate = new ArrayList<Map<String, String>>();
	/**
	 * Its tag list is set to the same company_tags list object, so both Bundle entries carry the
	 * same tags.
	 */
	private Companybean Companybean = new Companybean();
	private company_tag company_tagss;
	/**
	 * Cleared when each response arrives and refilled from the "tag" array; it is sent as "list1".
	 */
	private List<company_tag> company_tags = new ArrayList<company_tag>();
	/**
	 * Shared by all request builders; each signed request overwrites it just before it is used.
	 */
	private String md5;
	private LinearLayout titleLayout_prompt;
	private TextView toutou_title;
	ObtainInterfaceUtil obtainInterfaceUtil;
	Uri uri;
	private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_message);
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		obtainInterfaceUtil=new ObtainInterfaceUtil();
		initView();
		download();
	}

	/**
	 * Builds the signed "hr_modify_info" get request and sends it as form fields "request" and
	 * "sign" through InterfaceViaVolleys. It is called on create, after any editor returns (367),
	 * on result code 748, and after a successful avatar upload.
	 */
	private void download() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "hr_modify_info");
			obj.put("type", "0");
			obj.put("action", "get");
			obj.put("token", share.getString("tokenId", ""));
			// The sign covers exactly the text sent as "request", so obj must not change between
			// this toString() and the one below.
			String testmd5 = obj.toString()
					+ "YOUR_SIGN_SECRET";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// listdate stays empty until the response arrives, so a row tapped during that window
		// sends an empty list.
		listdate.clear();
		Map<String, String> postsendDate = new HashMap<>();
		postsendDate.put("request", obj.toString());
		postsendDate.put("sign", md5);
		new InterfaceViaVolleys(postsendDate,"http://api.server.example/api_1_1_6/", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("!===================" + response);
						// Tags from the previous fetch are kept until a new response arrives, not
						// cleared when the request is sent.
						company_tags.clear();
						try {
							JSONObject bianpai = new JSONObject(response)
									.getJSONObject("result");
							mapdate = new HashMap<String, String>();
							mapdate.put("user_id",
									bianpai.optString("user_id"));
							// The returned id is appended to the header-file base URL, and the
							// result is loaded into headimageview further down.
							mapdate.put("avatar_image_id", "http://api.server.example/file/header/"+bianpai.optString("avatar_image_id"));
							mapdate.put("full_name",
									bianpai.optString("full_name"));
							mapdate.put("gender",
									bianpai.optString("gender"));
							mapdate.put("company_id",
									bianpai.optString("company_id"));
							mapdate.put("email",
									bianpai.optString("email"));
							mapdate.put("company_name",
									bianpai.optString("company_name"));
							mapdate.put("name_short",
									bianpai.optString("name_short"));
							mapdate.put("brief",
									bianpai.optString("brief"));
							mapdate.put("address",
										bianpai.optString("address"));
							mapdate.put("industry", bianpai.optString("industry"));
							mapdate.put("user_job", bianpai.optString("user_job"));
							mapdate.put("city_name", bianpai.optString("city_name"));
							mapdate.put("website", bianpai.optString("website"));
							System.out.println("!===================1");
							System.out.println("!===================2");
							mapdate.put("scale", bianpai.optString("scale"));
							mapdate.put("stage", bianpai.optString("stage"));
							mapdate.put("nature", bianpai.optString("nature"));
							mapdate.put("industry", bianpai.optString("industry"));
							listdate.add(mapdate);
							// The tag array is optional; when it is absent the count label keeps
							// its old text and the list stays empty. With three tags, for example,
							// the label reads "3个标签".
							JSONArray company_tag = bianpai.optJSONArray("tag");
							if(null!=company_tag){
								hr_advantagesview.setText(String.valueOf(company_tag.length())+"个标签");
							for(int i=0;i<company_tag.length();i++){
								company_tagss = new company_tag();
								JSONObject jsonObject2 = company_tag.optJSONObject(i);
								company_tagss.setTag_name(jsonObject2.optString("tag_name"));
								company_tagss.setTag_id(jsonObject2.optString("tag_id"));
								// optInt gives 0 when "state" is missing or not numeric.
								company_tagss.setState(jsonObject2.optInt("state"));
								company_tags.add(company_tagss);
							}}
							Companybean.setCompany_tag(company_tags);
							hr_nameview.setText(mapdate.get("full_name").toString());
							hr_companyview.setText(mapdate.get("name_short"));
							hr_emailview.setText(mapdate.get("email"));
							// opt() returns null only for an absent key, so scale, stage and
							// industry are written only when the server sends the key. The other
							// fields are always overwritten, with optString's default when they
							// are missing.
							if(null!=bianpai.opt("scale")){
							hr_company_allview.setText(mapdate.get("scale"));
							}
							hr_troduceview.setText(mapdate.get("brief"));
							company_nameview.setText(mapdate.get("company_name"));
							company_addrasview.setText(mapdate.get("address"));
							company_citysview.setText(mapdate.get("city_name"));
							hr_company_xingzhi.setText(mapdate.get("nature"));
							company_html_view.setText(mapdate.get("website"));
							hr_jobview.setText(mapdate.get("user_job"));
							if(null!=bianpai.opt("stage")){
							hr_expandview.setText(mapdate.get("stage"));
							}
							if(null!= bianpai.opt("industry")){
							company_with_view.setText(mapdate.get("industry"));
							}
							// The avatar is fetched asynchronously through the shared Volley
							// ImageLoader; touxiang is used both while loading and on error.
							ImageLoader imageLoader = ImageCacheManager
									.getInstance().getImageLoader();
							// 异步请求网络图片
							imageLoader.get(
									mapdate.get("avatar_image_id"),
									ImageLoader.getImageListener(
											headimageview,
											R.drawable.touxiang,
											R.drawable.touxiang));
						} catch (JSONException e) {
							// Reached when the body is not JSON or has no "result" object. The
							// views keep their earlier values, and listdate stays empty if parsing
							// failed before the add.
							e.printStackTrace();
							System.out.println("!===e"+e.toString());
							Toast.makeText(HrMessageActivity.this,
									"请求失败", Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network-specific message is shown only when isMobileConnected reports
						// false; any other failure gets the generic "请求失败".
						if (!InternetCollectUtil
								.isMobileConnected(HrMessageActivity.this))
							Toast.makeText(HrMessageActivity.this,
									"网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						else
							Toast.makeText(HrMessageActivity.this,
									"请求失败", Toast.LENGTH_LONG)
									.show();

					}
				}).stringRequest();
	}
	/**
	 * Binds the views and registers this activity as the click listener for the avatar and every
	 * editable row.
	 */
	private void initView() {
		titleLayout_prompt=(LinearLayout)findViewById(R.id.titleLayout_prompt);
		// The prompt banner shows only when the launching intent's data_integrity extra is exactly
		// "0"; if the extra is missing, the banner is hidden.
		if("0".equals(getIntent().getStringExtra("data_integrity"))){
			titleLayout_prompt.setVisibility(View.VISIBLE);
		}else{
			titleLayout_prompt.setVisibility(View.GONE);
		}
		// The result is set up front, so the caller receives 368 whenever this screen finishes,
		// whether or not anything was edited.
		setResult(368);
		headimageview = (CircleImageview)findViewById(R.id.headimageview);
		headimageview.setOnClickListener(this);
		company_html = (RelativeLayout)findViewById(R.id.company_html);
		company_html_view = (TextView)findViewById(R.id.company_html_view);
		hr_nameview = (TextView)findViewById(R.id.hr_nameview);
		hr_jobview = (TextView)findViewById(R.id.hr_jobview);
		hr_emailview = (TextView)findViewById(R.id.hr_emailview);
		hr_companyview = (TextView)findViewById(R.id.hr_companyview);
		hr_company_allview = (TextView)findViewById(R.id.hr_company_allview);
		hr_expandview = (TextView)findViewById(R.id.hr_expandview);
		hr_advantagesview = (TextView)findViewById(R.id.hr_advantagesview);
		hr_troduceview = (TextView)findViewById(R.id.hr_troduceview);
		company_nameview = (TextView)findViewById(R.id.company_nameview);
		company_addrasview = (TextView)findViewById(R.id.company_addrasview);
		hr_company_xingzhi = (TextView)findViewById(R.id.hr_company_xingzhi);
		company_citysview = (TextView)findViewById(R.id.company_citysview);
		company_with_view = (TextView)findViewById(R.id.company_with_view);//所属行业
		toutou_title = (TextView)findViewById(R.id.toutou_title);
		hr_name_layout = (RelativeLayout)findViewById(R.id.hr_name_layout);
		hr_job_layout = (RelativeLayout)findViewById(R.id.hr_job_layout);
		company_layout = (RelativeLayout)findViewById(R.id.company_layout);
		company_size_layout = (RelativeLayout)findViewById(R.id.company_size_layout);
		stage_layout = (RelativeLayout)findViewById(R.id.stage_layout);
		hr_email_layout = (RelativeLayout)findViewById(R.id.hr_email_layout);
		hr_advantagelayout = (RelativeLayout)findViewById(R.id.hr_advantagelayout);
		company_brief_introduction_layout = (RelativeLayout)findViewById(R.id.company_brief_introduction_layout);
		company_allname_layout = (RelativeLayout)findViewById(R.id.company_allname_layout);
		company_xingzhi_layout = (RelativeLayout)findViewById(R.id.company_xingzhi_layout);
		company_addaress_layout = (RelativeLayout)findViewById(R.id.company_addaress_layout);
		company_belong_layout = (RelativeLayout)findViewById(R.id.company_belong_layout);
		company_city_layout = (RelativeLayout)findViewById(R.id.company_city_layout);
		company_html.setOnClickListener(this);
		hr_name_layout.setOnClickListener(this);
		hr_job_layout.setOnClickListener(this);
		company_layout.setOnClickListener(this);
		hr_email_layout.setOnClickListener(this);
		company_size_layout.setOnClickListener(this);
		stage_layout.setOnClickListener(this);
		company_xingzhi_layout.setOnClickListener(this);
		hr_advantagelayout.setOnClickListener(this);
		company_brief_introduction_layout.setOnClickListener(this);
		company_allname_layout.setOnClickListener(this);
		company_addaress_layout.setOnClickListener(this);
		company_belong_layout.setOnClickListener(this);
		company_city_layout.setOnClickListener(this);
		
		toutou_title.setText("个人信息");
	}
	public void redback(View view){
		// Closes the screen; the caller still gets result code 368 from initView.
		finish();
	}
	@Override
	public void onClick(View v) {
		// Every tap builds a fresh Bundle from the current profile snapshots. listdate is created
		// when it is declared and never reassigned, so the null check always passes.
		Bundle bundle = new Bundle();
		if(null!=listdate){
			bundle.putSerializable("list", (Serializable) listdate);
			bundle.putSerializable("list1", (Serializable) company_tags);
			bundle.putSerializable("list2", (Serializable)Companybean);
			
			
			switch (v.getId()) {		
			case R.id.headimageview:				
		        // The dialog item indexes match the switch below: 0 camera, 1 gallery, 2 cancel.
		        final String[] choices = { "拍照", "从相册中获取", "取消" };
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>    
		(this, android.R.layout.simple_expandable_list_item_1, choices);    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);    
		builder.setTitle("请选择图片方式");    
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {    
		          
		        public void onClick(DialogInterface dialog, int which) {    
		            dialog.dismiss();
		            switch (which) {    
		            case 0:
		
		                /*** 通过Intent，设置MediaStore.ACTION_IMAGE_CAPTURE  ****/    
		                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");    
		                // 下面这句指定调用相机拍照后的照片存储的路径  
		                intent .putExtra(MediaStore.EXTRA_OUTPUT,
		                 Uri.fromFile(new File(getExternalCacheDir(), "touxiang.jpg")));    
		                
		                startActivityForResult(intent, 350);    
		 
		  
		                break;    
		            case 1:    
		            	Intent intentFromGallery = new Intent();    
	                     // 设置文件类型    
	                     intentFromGallery.setType("image/*"); 
	                     intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);    
	                     // The gallery pick returns a content Uri under request code 352, which is
	                     // then sent to cropping.
	                     startActivityForResult(intentFromGallery, 352); 
		            	
		            	
		                break;    
		            case 2:    
		               dialog.dismiss();    
		                break;
					default:
						break;    
		            }    
		        }    
		    });    
		    builder.create().show();    
				break;
			case R.id.hr_name_layout:
				// Each row opens HrChangeMessage with its own "type" string, which tells the
				// editor which row was tapped; the mapping here goes from view id to code.
				bundle.putString("type", "1");
				startactivity(bundle);
				break;
			case R.id.hr_job_layout:
				bundle.putString("type", "2");
				startactivity(bundle);
				break;
			case R.id.hr_email_layout:
				bundle.putString("type", "11");
				startactivity(bundle);
				break;
			case R.id.company_layout:
				bundle.putString("type", "3");
				startactivity(bundle);
				break;
			case R.id.company_allname_layout:
				bundle.putString("type", "7");
				startactivity(bundle);
				break;
			case R.id.company_belong_layout:
				bundle.putString("type", "9");
				startactivity(bundle);
				break;
			case R.id.company_city_layout:
				// The city row uses a separate picker under request code 258. That code has no
				// branch of its own, so its result reloads the profile only when it returns result
				// code 748.
				Intent intent = new Intent(this, StudentIndusySelectCityActivity.class);
				intent.putExtra("type", "hrmessage");
				startActivityForResult(intent, 258);
				break;
			case R.id.company_addaress_layout:
				bundle.putString("type", "8");
				startactivity(bundle);
				break;
			case R.id.company_html:
				bundle.putString("type", "10");
				startactivity(bundle);
				break;
			case R.id.company_xingzhi_layout:
				bundle.putString("type", "12");
				startactivity(bundle);
				break;
			case R.id.company_size_layout:
				bundle.putString("type", "4");
				startactivity(bundle);
				break;	
			case R.id.stage_layout:
				bundle.putString("type", "5");
				startactivity(bundle);
				break;	
			case R.id.company_brief_introduction_layout:
				bundle.putString("type", "6");
				startactivity(bundle);
				break;		
			default:
				// Among the views registered in initView, only hr_advantagelayout has no case, so
				// it lands here and opens CompanyAdvantagesActivity with the same Bundle.
				startActivityForResult(new Intent(this, CompanyAdvantagesActivity.class).putExtra("listdate", bundle),367);
				break;
			}
		}
		
	}
	/**
	 * Every editor uses request code 367, so its return reloads the profile whatever result code
	 * it sends back.
	 */
	private void startactivity(Bundle bundle) {
		startActivityForResult(new Intent(this, HrChangeMessage.class)
				.putExtra("listdate", bundle),367);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 326 && resultCode==RESULT_OK ) {
				Uri uri = data.getData();
				// Resolves the picked content Uri to a file path, which is uploaded as the new
				// avatar without cropping.
				photoName = ObtainInterfaceUtil.getRealFilePath(HrMessageActivity.this, uri);
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				SharedPreferences preferences = getSharedPreferences(SETTING_INFOS, 0); // 生成配置对象
				String uid = preferences.getString(UID, "");
				JSONObject obj = new JSONObject();
				try {
					obj.put("page", "user_upload_header");							
					obj.put("token", share.getString("tokenId", ""));
					String testmd5 = obj.toString() + "YOUR_SIGN_SECRET";
					md5 = Md5.MD5(testmd5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> postsendDate = new HashMap<String, String>();
				postsendDate.put("request", obj.toString());
				postsendDate.put("sign", md5);
				params.addBodyParameter("request", obj.toString());
				params.addBodyParameter("sign", md5);
				// The image is sent as multipart part "uploadfilebody" with type image/jpeg, next
				// to the same "request" and "sign" fields that the form-posted calls use.
				params.addBodyParameter("uploadfilebody", new File(photoName),"image/jpeg");
				String URL = "http://api.server.example/api_1_1_6/";
				// xUtils caches responses for 5000 ms.
				http.configCurrentHttpCacheExpiry(5000);// 设置缓存5秒,
				http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("!===错误"+msg.toString());
						if (!InternetCollectUtil
								.isMobileConnected(HrMessageActivity.this))
							Toast.makeText(HrMessageActivity.this,
									"网络连接失败，请检查网络",
									Toast.LENGTH_LONG).show();
						else
							Toast.makeText(HrMessageActivity.this,
									"请求失败", Toast.LENGTH_LONG)
									.show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("!===争取"+responseInfo.result);
					}
				});
			} else
				if (requestCode == 350 && resultCode == RESULT_OK) {
					// The camera has written its photo to the cache file, and that file is now
					// passed to cropping.
					temp = new File(getExternalCacheDir() + "/" + "touxiang.jpg");
					startPhotoZoom(Uri.fromFile(temp));
				} else				
					if ( requestCode == 351) {
						 // resultCode is not checked here. temp is reset to the cache path first,
						 // and getImageToView may null it if saving fails; the null check then
						 // decides whether to upload. For example, a successful save keeps temp,
						 // and updateHeadIcon(temp) runs.
						 temp = new File(getExternalCacheDir() + File.separator + "touxiang.jpg");    
						 if (data!=null) { 
							getImageToView(data);
							
							if (temp != null) {
								updateHeadIcon(temp);
							}
						}
				} else if (requestCode == 352 && resultCode == RESULT_OK) {
					
					if (data != null) {
						// The gallery Uri goes to the same crop step as a camera photo.
						startPhotoZoom(data.getData());
					}
                }
				else if(requestCode == 367){
        			System.out.println("!===367367367367367367");
        			// Re-fetches after any editor screen closes, so edits saved there show up
        			// here.
        			download();
        		}else if(resultCode == 748){
        			System.out.println("!===367367367367367367");
        			download();
        		}
	}
	/**
	 * Static, so it is shared by all instances of this activity. It is set by the 350 and 351
	 * branches and nulled by saveRectImageToSdCard when writing fails.
	 */
	private static File temp;
	private String photoName;
	/**
	 * Asks the system crop activity for a square 300×300 image. With return-data set to true, the
	 * bitmap comes back in the "data" extra, which getImageToView reads. A null Uri starts
	 * nothing.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {  
			Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);//输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, 351);
		}
		 
	}
	private void getImageToView(Intent data) {  
		Log.i("getImageToView", "==");
        // If the crop result has no extras, nothing is saved and temp is left as it was, so the
        // caller still uploads whatever file is already at that path.
        Bundle extras = data.getExtras();  
        if (extras != null) {  
            Bitmap photo = extras.getParcelable("data");  
            
            saveRectImageToSdCard(photo);  
        }  
    }  
	/**
	 * Writes the cropped bitmap as touxiang.jpg into the app's private cache directory; on failure
	 * it clears temp so the 351 branch skips the upload.
	 */
	public void saveRectImageToSdCard(Bitmap photo) {  
		Log.i("saveRectImageToSdCard", "==");
        boolean suc = SDCardUtils.saveBitmapToSDCardPrivateCacheDir(photo,  
                "touxiang.jpg", HrMessageActivity.this);  
        if (suc){
        	Log.i("saveRectImageToSdCard", "==suc");
        } else {
        	temp = null;
        }
        
        File newFile = new File(getExternalCacheDir() + File.separator + "touxiang.jpg");    
    }  
	/**
	 * Uploads the given file as the new avatar with a signed "user_upload_header" request, using
	 * the same fields as the 326 branch.
	 */
	public void updateHeadIcon(File file) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		SharedPreferences preferences = getSharedPreferences(SETTING_INFOS, 0); // 生成配置对象
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "user_upload_header");							
			obj.put("token", share.getString("tokenId", ""));
			String testmd5 = obj.toString() + "YOUR_SIGN_SECRET";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> postsendDate = new HashMap<String, String>();
		postsendDate.put("request", obj.toString());
		postsendDate.put("sign", md5);
		params.addBodyParameter("request", obj.toString());
		params.addBodyParameter("sign", md5);
		params.addBodyParameter("uploadfilebody", file,"image/jpeg");
		String URL = "http://api.server.example/api_1_1_6/";
		http.configCurrentHttpCacheExpiry(5000);// 设置缓存5秒,
		http.send(HttpRequest.HttpMethod.POST, URL, params,
		new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("!===错误"+error.getMessage());
				System.out.println("!===错误"+error.getLocalizedMessage());
				System.out.println("!===错误"+msg.toString());
				// The same two-message failure handling as download(); it depends on the
				// mobile-connection check.
				if (!InternetCollectUtil
						.isMobileConnected(HrMessageActivity.this))
					Toast.makeText(HrMessageActivity.this,
							"网络连接失败，请检查网络",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(HrMessageActivity.this,
							"请求失败", Toast.LENGTH_LONG)
							.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("!===争取"+responseInfo.result);
				// After a successful upload, the profile is fetched again so headimageview loads
				// the avatar URL that the server now returns.
				Toast.makeText(HrMessageActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				download();
			}
		});
	}
	@Override
	public void repeatToLogin(Activity context) {
		super.repeatToLogin(context);
	}
}
