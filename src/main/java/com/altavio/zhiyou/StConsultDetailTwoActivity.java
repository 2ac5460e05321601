/*
 * Shows the detail of one campus recruitment talk, fetched by the id passed in the launching
 * intent, and lets the user share it to WeChat or QQ or email a generated PDF resume. onCreate
 * calls initView, which sets up the share SDKs, the bottom share popup and the views, then calls
 * loadData0 to fetch and render the detail. Each API call sends a JSON "request" plus an MD5
 * "sign" through InterfaceViaVolleys and checks the "result" field for error codes before parsing.
 * The report button runs loadData1, then loadDownPDF, then an email chooser. Sharing reads
 * stConsultDetal and consultListEntity, which the share icon requires to be non-null before it
 * opens the popup.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PDFUrl;
import com.example.swipeview.Preach;
import com.example.swipeview.PreachDetail;
import com.altavio.zhiyou.adapter.QuestionDetailAdapter;
import com.altavio.zhiyou.custom.AlertDialogPDF;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that renders one talk's detail and handles every click on the page and in the share
 * popup through its own onClick.
 */
public class StConsultDetailTwoActivity extends BaseActivity implements View.OnClickListener {

	private TextView title, stconsult_name, stconsult_time;
	private WebView stconsult_web_content;
	/**
	 * intern_id is sent as recruit_id in the detail request.
	 */
	private String intern_id, isShow;
	/**
	 * Preferences file "saveInfo", from which loadData1 reads the login token under "tokenId".
	 */
	private SharedPreferences share ;
	private String androidId, md5;
	private ContextUtil contextUtil = null;
	private InterfaceViaVolleys interfaceViaVolleys;
	/**
	 * Stays null until loadData0 parses a non-empty result, so the share icon does nothing before
	 * the detail has loaded.
	 */
	private PreachDetail stConsultDetal;
	/**
	 * Talk summary passed in the "consult" extra; its intro is the description for every share
	 * target.
	 */
	private Preach.ResultEntity consultListEntity;
    private TextView share_tv, stconsult_email_tv, stconsult_city_tv;
    /**
     * Bottom share sheet built once in initView and shown or hidden from onClick.
     */
    private PopupWindow pop;
    private View shareView;
    private ImageView share_img;
    private AlertDialogPDF alertDialogPDF;
	private LayoutInflater mInflater;
    private QuestionDetailAdapter adapter;
    /**
     * Parameter map for the current request; each load method replaces it with a new map.
     */
    private HashMap<String, String> map;


    /**
     * QQ and QZone request codes, which onActivityResult checks to pass results back to the
     * Tencent SDK.
     */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    String Tencent_APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;
    private IWXAPI api;

    /**
     * WeChat app id, used both to create and to register the IWXAPI instance.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信开放平台申请到的app_id


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_consult_detaitwol);
		initView();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch key is the request code only for the two QQ codes; otherwise it is the result
        // code. For example, requestCode 5 with resultCode 139 reloads the detail, and any other
        // pair goes to mTencent.onActivityResult.
        switch (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE ? requestCode : resultCode) {
            case 139:
                loadData0();
                break;
            case REQUEST_QQ_SHARE:
                Tencent.onActivityResultData(requestCode,resultCode,data,qZoneShareListener);
                break;
            case REQUEST_QZONE_SHARE:
                Tencent.onActivityResultData(requestCode,resultCode,data,qZoneShareListener);
                break;
            default:
                if(mTencent != null) {
                    mTencent.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Shared listener for QZone shares and for QQ results routed through onActivityResult; each
     * outcome is reported as a toast.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Util.toastMessage(StConsultDetailTwoActivity.this,"onCancel:"+"test ");
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(StConsultDetailTwoActivity.this,"onError: " + e.errorMessage,"e");
        }

        @Override
        public void onComplete(Object response) {
            Util.toastMessage(StConsultDetailTwoActivity.this,"onComplete: " + response.toString());
        }
    };
    /**
     * Sets the alpha of the whole window: 0.7 dims the page while the share popup is open, and 1
     * restores it.
     */
    public void backgroundAlpha (float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        getWindow().setAttributes(lp);
    }

	  private void initView() {
		  	// The WeChat API is created and registered here, before any share click can call
		  	// api.sendReq.
		  	api = WXAPIFactory.createWXAPI(this, APP_ID, true);
	        api.registerApp(APP_ID);
	        mTencent = Tencent.createInstance(Tencent_APP_ID, getApplicationContext());

			contextUtil = new ContextUtil(this);

			mInflater = LayoutInflater.from(this);

		  // Share sheet inflated once; its four targets and its cancel button all call this
		  // activity's onClick.
		  shareView = LayoutInflater.from(this).inflate(R.layout.share_pop, null);
		  Button share_cancle_btn = (Button) shareView.findViewById(R.id.share_cancle_btn);
		  LinearLayout weixin_share = (LinearLayout) shareView.findViewById(R.id.weixin_share);
		  LinearLayout weixinpy_share = (LinearLayout) shareView.findViewById(R.id.weixinpy_share);
		  LinearLayout qq_share = (LinearLayout) shareView.findViewById(R.id.qq_share);
		  LinearLayout qqkj_share = (LinearLayout) shareView.findViewById(R.id.qqkj_share);
		  weixin_share.setOnClickListener(this);
		  weixinpy_share.setOnClickListener(this);
		  qq_share.setOnClickListener(this);
		  qqkj_share.setOnClickListener(this);

		  share_cancle_btn.setOnClickListener(this);

		  // The popup spans the screen width and wraps its height. Outside-touchable and focusable
		  // together with a background drawable let taps outside or the back key dismiss it.
		  pop = new PopupWindow(shareView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,false);
		  pop.setAnimationStyle(R.style.AnimBottom);
		  ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
		  pop.setBackgroundDrawable(dw);
		  backgroundAlpha(1f);
		  pop.setOutsideTouchable(true);
		  pop.setFocusable(true);
		  // Every dismissal path, including outside taps and the back key, ends here so the dim is
		  // always undone.
		  pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			  @Override
			  public void onDismiss() {
				  backgroundAlpha(1f);
			  }
		  });
		  // The sheet view covers area above pop_layout. A touch released above pop_layout's top
		  // edge (y < height) closes the sheet. The listener returns true, so every touch on this
		  // view is consumed.
		  shareView.setOnTouchListener(new View.OnTouchListener() {
			  @Override
			  public boolean onTouch(View v, MotionEvent event) {
				  int height = shareView.findViewById(R.id.pop_layout).getTop();
				  int y = (int) event.getY();
				  if (event.getAction() == MotionEvent.ACTION_UP) {
					  if (y < height) {
						  pop.dismiss();
						  backgroundAlpha(1f);
					  }
				  }
				  return true;
			  }
		  });

		contextUtil = new ContextUtil(this);
		// Private preferences file; loadData1 reads its token.
		share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		androidId = Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// If the extra is missing, intern_id is null, and org.json's put with a null value leaves
		// recruit_id out of the request.
		intern_id = getIntent().getStringExtra("intern_id");
        // May be null when the caller passes no "consult" extra; the share icon then stays
        // inactive.
        consultListEntity = (Preach.ResultEntity) getIntent().getSerializableExtra("consult");
		title = (TextView) findViewById(R.id.toutou_title);
		title.setText("宣讲会详情");

        share_img = (ImageView) findViewById(R.id.share_img);
        share_img.setVisibility(View.VISIBLE);
        share_img.setImageResource(R.drawable.share_image);
		share_img.setOnClickListener(this);

        Button report_btn = (Button) findViewById(R.id.report_btn);
        report_btn.setOnClickListener(this);


		stconsult_name = (TextView) findViewById(R.id.stconsult_name);
		stconsult_time = (TextView) findViewById(R.id.stconsult_time);
		stconsult_web_content = (WebView) findViewById(R.id.stconsult_web_content);
		// Base font size for the HTML intro rendered below.
		stconsult_web_content.getSettings().setDefaultFontSize(14);
        stconsult_web_content.setVisibility(View.VISIBLE);
		stconsult_email_tv = (TextView) findViewById(R.id.stconsult_email_tv);
		stconsult_city_tv = (TextView) findViewById(R.id.stconsult_city_tv);

        // Called last so every view the response callback writes to is already bound.
        loadData0();
	}

	
    /**
     * Closes this screen and returns to the previous one.
     */
    public void redback(View view){
        finish();
    }

	// 数据回显
	private void loadData0() {

		// 封装参数

		JSONObject obj = new JSONObject();
		// The request body names the API page and the talk id; put only throws JSONException for
		// invalid keys or numbers, which cannot occur here.
		try {
			obj.put("page", "recruit_detail");
			obj.put("recruit_id", intern_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is the MD5 of the exact JSON text sent as "request" followed by a fixed suffix,
		// so both must come from the same obj.toString().
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
		// 请求数据
        contextUtil.showProcessDialog(true);
        // Volley delivers both callbacks on the main thread. The progress dialog shown just before
        // must be dismissed on every path, so each branch below calls dismissProcessDialog.
        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://a.campusapp.example/api_1_1_6/", null,new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
                Log.e("tag", "--->aaa222"+response);

                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // getString throws JSONException when "result" is absent; the catch below then
                    // shows the generic failure toast.
                    String resultString = jsonobject.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    // Known error codes each dismiss the dialog, show a message, and in the token
                    // cases hand off to a login helper from BaseActivity. Each returns before any
                    // parsing.
                    switch (resultString){
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(StConsultDetailTwoActivity.this);
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;

                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "找不到该令牌", Toast.LENGTH_LONG).show();
                            repeatToLogin(StConsultDetailTwoActivity.this);
                            return;

                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(StConsultDetailTwoActivity.this);
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "RECRUIT_IS_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "该宣讲会不存在", Toast.LENGTH_LONG).show();
                            return;

                        case "PAGE_NOTE_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "页码超出范围或不正确", Toast.LENGTH_LONG).show();
                            return;

                    }
                    // An empty list "[]" or empty text leaves the views as they are. Otherwise the
                    // whole response is parsed with fastjson into PreachDetail.
                    if (resultString.equals("[]") || resultString ==null || "".equals(resultString)) {
                    } else {
                        stConsultDetal = JSON.parseObject(response, PreachDetail.class);
                        stconsult_name.setText(stConsultDetal.getResult().getRecruit_title());
                        // create_time holds Unix seconds as text and is shown as a relative age; a
                        // non-numeric value throws and lands in the generic catch.
                        stconsult_time.setText(getStrTime(stConsultDetal.getResult().getCreate_time()));
                        // The intro is HTML and is rendered with no base URL, as UTF-8.
                        stconsult_web_content.loadDataWithBaseURL(null, stConsultDetal.getResult().getRecruit_intro(), "text/html", "utf-8", null);
                        stconsult_email_tv.setText(stConsultDetal.getResult().getSchool_name());
                        stconsult_city_tv.setText(stConsultDetal.getResult().getRecruit_addr());
                    }
                    // Reached after a render or an empty result, so the dialog also closes when
                    // nothing was shown.
                    contextUtil.dismissProcessDialog();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    Toast.makeText(StConsultDetailTwoActivity.this, "请求失败", Toast.LENGTH_LONG).show();

                } catch (Exception e1) {
                    e1.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    Toast.makeText(StConsultDetailTwoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                // The network check only chooses the wording: a connectivity message when not
                // connected, the generic failure otherwise.
                Log.e("tag", "--->"+error.getMessage());
                contextUtil.dismissProcessDialog();
                if (!InternetCollectUtil.isMobileConnected(StConsultDetailTwoActivity.this)){
                    Toast.makeText(StConsultDetailTwoActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(StConsultDetailTwoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        interfaceViaVolleys.stringRequest();
	}

	/**
	 * Turns Unix seconds into a relative age. time is the elapsed milliseconds. mill uses integer
	 * division, while the other units divide as floats and round up. The largest unit whose value
	 * exceeds 1 wins. Example: 90 minutes elapsed gives time 5,400,000, day ceil(0.0625)=1
	 * (skipped), hour ceil(1.5)=2, so the result is "2 小时前". A time 30 s ago gives minute 1 and
	 * mill 30, so "30 秒前". A future timestamp makes every unit at most 0 and yields "刚刚".
	 */
	public String getStrTime(String cc_time) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(cc_time);
		long time = (System.currentTimeMillis() - t * 1000);
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		if (day - 1 > 0) {
			sb.append(day + " " + "天");
		} else if (hour - 1 > 0) {
			// Rounding up can push hour to 24 while day is still 1. For example, exactly 24 h
			// gives hour 24 and day 1, so the result reads "1天".
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + " " + "小时");
			}
		} else if (minute - 1 > 0) {
			// 59.5 minutes rounds up to 60 while hour is 1, so this prints one hour instead of "60
			// 分钟".
			if (minute == 60) {
				sb.append(" 1小时");
			} else {
				sb.append(minute + " " + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append(" 1分钟");
			} else {
				sb.append(mill + " " + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Every result except "刚刚" gets the "ago" suffix 前.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

    // 获取PDf简历，然后把简历发送到邮箱
    private void loadData1(){

        // The PDF progress dialog opens before the request. Error paths close it, and on success
        // it stays open through the download in loadDownPDF.
        alertDialogPDF = new AlertDialogPDF(this).builder();
        alertDialogPDF.show();

        // 封装参数
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_pdf_resume");
            // With no saved token an empty string is sent, which the token error cases below
            // handle.
            obj.put("token", share.getString("tokenId", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signed the same way as the detail request: MD5 of the JSON text plus the fixed suffix.
        String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        // 请求数据
        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://a.campusapp.example/api_1_1_6/", null,new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa222"+response);

                try {
                    JSONObject jsonobject = new JSONObject(response);
                    String resultString = jsonobject.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    // Besides the token codes, the server can report an incomplete profile or a
                    // missing user. Any other result falls through to parsing the PDF link.
                    switch (resultString){
                        case "TOKEN_CHECK_FAILED":
                            alertDialogPDF.dismssDialog();
                            invalidToLogin(StConsultDetailTwoActivity.this);
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;

                        case "TOKEN_NOT_FOUND":
                            alertDialogPDF.dismssDialog();
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "找不到该令牌", Toast.LENGTH_LONG).show();
                            repeatToLogin(StConsultDetailTwoActivity.this);
                            return;

                        case "TOKEN_EXPIRED":
                            alertDialogPDF.dismssDialog();
                            loseInvalidToLogin(StConsultDetailTwoActivity.this);
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "USER_INFO_IS_NOT_COMPLETE":
                            alertDialogPDF.dismssDialog();
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "用户资料不完整：真实姓名、性别、手机号码、学校、专业、教育经历、就业方向", Toast.LENGTH_LONG).show();
                            return;

                        case "USER_IS_NOT_FOUNE":
                            alertDialogPDF.dismssDialog();
                            invalidToLogin(StConsultDetailTwoActivity.this);
                            Toast.makeText(StConsultDetailTwoActivity.this,
                                    "用户不存在", Toast.LENGTH_LONG).show();
                            return;

                        default:
                            break;


                    }

                    Log.e("bbb1", "aaaaaaaaaaaaa");
                    // The parsed link goes straight to the download, which takes over the progress
                    // dialog.
                    PDFUrl pdfUrl = JSON.parseObject(response, PDFUrl.class);
                    loadDownPDF(pdfUrl);

                } catch (Exception e1) {
                    e1.printStackTrace();
                    alertDialogPDF.dismssDialog();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->"+error.getMessage());
                alertDialogPDF.dismssDialog();
                if (!InternetCollectUtil.isMobileConnected(StConsultDetailTwoActivity.this)){
                    Toast.makeText(StConsultDetailTwoActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(StConsultDetailTwoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        interfaceViaVolleys.stringRequest();

    }

    // 下载PDF文件
    public void loadDownPDF(PDFUrl pdfUrl) {

        // Target folder on external storage. mkdir creates only the last level, which is enough
        // because the storage root already exists.
        String dirName = Environment.getExternalStorageDirectory() + "/MyResumeDownload/";
        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdir();
        }
        // A fixed file name. Any earlier copy is deleted below, so each download replaces the
        // previous resume.
        String newFilename = "我的简历.pdf";
        newFilename = dirName + newFilename;

        File file = new File(newFilename);

        if (file.exists()) {
            file.delete();
        }
        HttpUtils http = new HttpUtils();
        // HttpUtils caches responses for 5 seconds only.
        http.configCurrentHttpCacheExpiry(5 * 1000);
		http.download(pdfUrl.getResult().getUrl(), newFilename, new RequestCallBack<File>(){
			@Override
			public void onStart() {


                    alertDialogPDF .setUpdateText("开始生成简历");

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
                Log.e("tag","arg1简历已生成:"+current+"/"+total);
                // Progress uses long arithmetic: current 512 of total 2048 gives 512*100/2048 =
                // 25%.
                alertDialogPDF .setUpdateText("简历已生成:"+ current*100/total+"%");
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
                Log.e("tag", "arg1" + arg0.reasonPhrase);
                File result = arg0.result;
                alertDialogPDF.dismssDialog();
                // An empty recipient list leaves the address for the user to fill in inside the
                // mail app.
                String[] tos = {};
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, tos);
                intent.putExtra(Intent.EXTRA_TEXT, "本邮件是由职桥APP生成！(职桥APP是一款以聚合网各大实习平台数据为核心的产品！让您只需一个APP，即可拥有全网最全的实习招聘！大学生找实习就上职桥APP！)");
                intent.putExtra(Intent.EXTRA_SUBJECT, "主题请按照公司要求邮箱标题填写哦~~");
                // The attachment URI points at the same fixed folder and file name used for the
                // download.
                Uri uri = Uri.parse("file:///sdcard/MyResumeDownload/我的简历.pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("application/pdf");
                // The second setType replaces the first, so the intent carries message/rfc822, the
                // type commonly used to offer only mail apps.
                intent.setType("message/rfc822");
                 StConsultDetailTwoActivity.this.startActivity(Intent.createChooser(intent,"请选择邮件发送软件"));

			}


			@Override
			public void onFailure(HttpException arg0, String arg1) {
                alertDialogPDF.dismssDialog();
                Toast.makeText(StConsultDetailTwoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                Log.e("tag","arg1"+arg1);
			}
		});
	}
    /**
     * Unique transaction tag for a WeChat request: the type followed by the current millisecond
     * clock, or the clock alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Dispatches clicks from the page (report, share icon) and from the share popup (cancel and
     * four targets).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_btn:
                loadData1();
                break;
            case R.id.share_img:
                // The popup opens only when the detail has loaded and the consult extra is
                // present. The four share cases below use both objects without checks and rely on
                // this gate.
                if (pop != null && !pop.isShowing() && stConsultDetal != null && consultListEntity != null) {
                    backgroundAlpha(0.7f);
                    // Dims the page first, then anchors the sheet to the bottom centre of the
                    // window.
                    pop.showAtLocation(share_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.share_cancle_btn:
                if (pop != null && pop.isShowing()) {
                    backgroundAlpha(1f);
                    pop.dismiss();
                }
                break;

            case R.id.weixin_share:
                WXWebpageObject webpage = new WXWebpageObject();
                // A WeChat web-page card: link, title from the loaded detail, description from the
                // passed summary, and a bundled thumbnail.
                webpage.webpageUrl = stConsultDetal.getResult().getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);

                msg.title = stConsultDetal.getResult().getRecruit_title();
                msg.description = consultListEntity.getRecruit_intro();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.xuangjianghui);
                msg.thumbData = Util.bmpToByteArray(thumb, true);

                SendMessageToWX.Req reqWeixin = new SendMessageToWX.Req();
                reqWeixin.transaction = buildTransaction("webpage");
                reqWeixin.message = msg;
                // WXSceneSession sends to a single chat; the next case differs only in using
                // WXSceneTimeline.
                reqWeixin.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(reqWeixin);
                break;
            case R.id.weixinpy_share:
                WXWebpageObject webpage1 = new WXWebpageObject();
                webpage1.webpageUrl = stConsultDetal.getResult().getUrl();
                WXMediaMessage msg1 = new WXMediaMessage(webpage1);

                msg1.title = stConsultDetal.getResult().getRecruit_title();
                msg1.description = consultListEntity.getRecruit_intro();
                Bitmap thumb1 = BitmapFactory.decodeResource(getResources(), R.drawable.xuangjianghui);
                msg1.thumbData = Util.bmpToByteArray(thumb1, true);

                SendMessageToWX.Req reqWeixinpy = new SendMessageToWX.Req();
                reqWeixinpy.transaction = buildTransaction("webpage");
                reqWeixinpy.message = msg1;
                reqWeixinpy.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(reqWeixinpy);
                break;
            case R.id.qq_share:

                // Bundle keys read by the QQ SDK. The image is a fixed remote logo, not the local
                // thumbnail used for WeChat.
                final Bundle bundle = new Bundle();
                bundle.putString("title", stConsultDetal.getResult().getRecruit_title());
                bundle.putString("targetUrl", stConsultDetal.getResult().getUrl());
                bundle.putString("summary", consultListEntity.getRecruit_intro());
                bundle.putString("imageUrl", "http://www.campusapp.example/images/xjh-logo.png");
                bundle.putString("appName", "职桥(大学生招聘)");
                // The share call is posted to the main handler and skipped if the Tencent instance
                // was never created.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTencent != null) {
                            mTencent.shareToQQ(StConsultDetailTwoActivity.this, bundle, new IUiListener() {
                                @Override
                                public void onCancel() {
                                    Util.toastMessage(StConsultDetailTwoActivity.this, "onCancel: ");
                                }

                                @Override
                                public void onError(UiError e) {
                                    Util.toastMessage(StConsultDetailTwoActivity.this, "onError: " + e.errorMessage, "e");
                                }

                                @Override
                                public void onComplete(Object response) {
                                    Util.toastMessage(StConsultDetailTwoActivity.this, "onComplete: " + response.toString());
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.qqkj_share:
                final ArrayList<String> imList = new ArrayList<>();
                imList.add("http://www.campusapp.example/images/xjh-logo.png");
                // 图文
                final Bundle bundleQQZone = new Bundle();
                // req_type 1 with an image URL list, matching the text-and-image comment above.
                // QZone results come back through qZoneShareListener, also via onActivityResult.
                bundleQQZone.putInt("req_type", 1);
                bundleQQZone.putString("title", stConsultDetal.getResult().getRecruit_title());
                bundleQQZone.putString("summary", consultListEntity.getRecruit_intro());
                bundleQQZone.putString("targetUrl", stConsultDetal.getResult().getUrl());
                bundleQQZone.putStringArrayList("imageUrl", imList);
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTencent != null) {
                            mTencent.shareToQzone(StConsultDetailTwoActivity.this, bundleQQZone, qZoneShareListener);
                        }
                    }
                });


                break;
            default:
                break;
        }
    }

}
