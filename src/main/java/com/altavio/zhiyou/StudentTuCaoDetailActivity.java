/*
 * Shows the detail of one post and lets the user reply to it or share it. On creation the activity
 * builds a bottom share popup, creates the WeChat and QQ SDK handles, and reads the post id from
 * the launching intent. It then sends a signed JSON request, parses the response into tuCao_Detail
 * and binds it to the list through TuCaoDetailAdapter. Every button goes through onClick, but the
 * four share targets do nothing until a response has filled tuCao_Detail, because each one reads
 * the post's URL and content from it. Leaving by the back key or redback hands the loaded detail
 * to the caller with result code 258.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.altavio.zhiyou.adapter.TuCaoDetailAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.interfaces.TuCaoDetailInterface;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lorentzos.swipecards.TuCao_Detail;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 吐槽详情页面
 */
public class StudentTuCaoDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, TuCaoDetailInterface {
	private ListView question_detail_lv;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	/**
	 * Parsed response of the last successful load. It stays null until then, which is what onClick
	 * checks before sharing, and it is the object returned to the caller on exit.
	 */
	private TuCao_Detail tuCao_Detail;
	private ContextUtil contextUtil;
	private SharedPreferences share;
	/**
	 * Post id taken from the launching intent's "tucao_id" extra; it is sent in every detail
	 * request and forwarded to the answer screen.
	 */
	private String tucao_id;
	private TuCaoDetailAdapter adapter;
	private TextView title;
	/**
	 * Receives the object passed to toRefreshData; the adapter keeps the one given at its
	 * construction.
	 */
	private TuCao_Detail tuCao_Detail2;
	private String isShow;
	private LayoutInflater mInflater;
	private ImageView share_img;
	private PopupWindow pop;
	private View shareView;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Pool of share headlines; every share picks one with random.nextInt(length), so with nine
	 * entries the index falls in 0..8.
	 */
	private String[] rumTitles;
	private Random random;
	private Tencent mTencent;
	String Tencent_APP_ID = "YOUR_TENCENT_APP_ID";
	
	/**
	 * Request codes whose results are routed to Tencent.onActivityResultData rather than to
	 * mTencent.onActivityResult.
	 */
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Code 139 is the one used when opening the answer screen, so coming back from it reloads
		 // the detail whatever resultCode is.
		 switch (requestCode) {
	        case 139:
	        	loadData0();
	            break;
	        case REQUEST_QQ_SHARE:
	        case REQUEST_QZONE_SHARE:
	        	Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
	        	break;
	        default:
	        	if (mTencent != null) {
	        		mTencent.onActivityResult(requestCode, resultCode, data);
	        	}
	        	break;
	    }
		 
	}
	/**
	 * Dims or restores the whole window by setting its alpha: 0.7 while the share popup is open
	 * and 1 when it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
 
}
	private void initView() {
		// Login state comes from the "tokenId" entry of these preferences; an empty value is
		// treated as logged out below.
		share = getSharedPreferences("saveInfo", 0);
		//微信必备的
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);  
        api.registerApp(APP_ID);  
		//QQ分享用的
		mTencent = Tencent.createInstance(Tencent_APP_ID, getApplicationContext());
		contextUtil = new ContextUtil(this);
		mInflater = LayoutInflater.from(this);
		shareView = LayoutInflater.from(this).inflate(R.layout.share_pop, null);
		Button share_cancle_btn=(Button) shareView. findViewById(R.id.share_cancle_btn);
		LinearLayout weixin_share=(LinearLayout) shareView.findViewById(R.id.weixin_share);
		LinearLayout weixinpy_share=(LinearLayout) shareView.findViewById(R.id.weixinpy_share);
		LinearLayout qq_share=(LinearLayout) shareView.findViewById(R.id.qq_share);
		LinearLayout qqkj_share=(LinearLayout) shareView.findViewById(R.id.qqkj_share);
		weixin_share.setOnClickListener(this);
		weixinpy_share.setOnClickListener(this);
		qq_share.setOnClickListener(this);
		qqkj_share.setOnClickListener(this);
		share_cancle_btn.setOnClickListener(this);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; focus is switched on a few
		// lines later so the popup takes back key and outside touches.
		pop = new PopupWindow(shareView, -1, -2,false);
		pop.setAnimationStyle(R.style.AnimBottom);
		
		// PopupWindow needs a background drawable for outside-touch dismissal; this
		// semi-transparent black also shades the area around the panel.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
		pop.setBackgroundDrawable(dw);
		backgroundAlpha(1f);
	    pop.setOutsideTouchable(true);
	    pop.setFocusable(true);
	    // Every way the popup closes passes through this listener, so the window is always
	    // returned to full opacity.
	    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
	     @Override
	     public void onDismiss() {
	      backgroundAlpha(1f); //0.0-1.0
	     }
	    });
	    // Treats a finger lift above the top of pop_layout as a tap on the empty part of the popup
	    // and closes it. For example, with pop_layout's top at 400 px, a lift at y=250 dismisses
	    // and one at y=500 does not. Every touch is consumed.
	    shareView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	  
	           int height = shareView.findViewById(R.id.pop_layout).getTop();
	           int y = (int) event.getY();
	            if(event.getAction() == MotionEvent.ACTION_UP){
	                if(y<height){
	                    pop.dismiss();
	                    backgroundAlpha(1f);
	                }
	            }
	            return true;
	        }
	    });
		share_img=(ImageView) findViewById(R.id.share_img);
		share_img.setVisibility(View.VISIBLE);
		share_img.setImageResource(R.drawable.share_image);
		share_img.setOnClickListener(this);
		share = getSharedPreferences("saveInfo", 0);
		tucao_id = getIntent().getStringExtra("tucao_id");
		LinearLayout qes_detail_answer = (LinearLayout) findViewById(R.id.qes_detail_answer);
		title = (TextView) findViewById(R.id.toutou_title);
		question_detail_lv = (ListView) findViewById(R.id.question_detail_lv);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Logged-out users get no reply bar and a 10 px bottom margin on the list. Logged-in users
		// see the bar, and the 210 px margin keeps the last rows clear of it. The share icon is
		// shown in both cases.
		if (TextUtils.isEmpty(share.getString("tokenId", ""))) {
			share_img.setVisibility(View.VISIBLE);
			qes_detail_answer.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 10);
		} else {
			share_img.setVisibility(View.VISIBLE);
			qes_detail_answer.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, 210);
		}
		question_detail_lv.setLayoutParams(layoutParams);
		qes_detail_answer.setOnClickListener(this);
		// The intent's title is only shown until a load succeeds; the response handler then
		// replaces it with the post content.
		title.setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.i_want_tv)).setText("我来说两句...");
		
		rumTitles = new String[]{"假煽情，真吐槽",       
			"亮瞎！为躲考试竟弄成这样",  
			"震惊！校园每年都出这事，慎入！",
			"吐槽大会，惊现把妹神器",  
	    	"你以为你真的会吐槽？",     
	    	"十年珍藏，吐槽大合集",
	    	"知友爆料大会，普及吐槽常识",
	    	"奇葩吐槽大杂烩",
	    	"十万吐槽联盟，百万大咖云集"};
		random = new Random();
		// Must run last, because loadData0 reads share, tucao_id, contextUtil and title, all set
		// above.
		loadData0();
	}
	
	/**
	 * Gives back the same result as the back key: code 258 with the current tuCao_Detail, which is
	 * null if no load has succeeded.
	 */
	public void redback(View view) {
		Intent intent = new Intent(StudentTuCaoDetailActivity.this, RoastActivity.class);
		intent.putExtra("tuCao_Detail", tuCao_Detail);
		setResult(258, intent);
		finish();
	}
	
	/**
	 * Pull-to-refresh callbacks required by the interface; neither one reloads anything.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	
	
	/**
	 * The back key sets result 258 with the loaded detail and finishes. The method returns false
	 * for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("tuCao_Detail", tuCao_Detail);
			setResult(258, intent);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
		// All four share targets dereference tuCao_Detail.getResult(), so their taps are dropped
		// until a load has succeeded.
		if (tuCao_Detail == null && (arg0.getId() == R.id.qq_share || arg0.getId() == R.id.qqkj_share
				|| arg0.getId() == R.id.weixin_share || arg0.getId() == R.id.weixinpy_share)) {
			return;
		}

		switch (arg0.getId()) {
		case R.id.qes_detail_answer:
			Intent intent;
			intent = new Intent(StudentTuCaoDetailActivity.this, StudentAnswerTheQuestionActivity.class);
			intent.putExtra("tucao_id", tucao_id);
			// Opened for a result with code 139 so that onActivityResult reloads the post when the
			// answer screen returns.
			startActivityForResult(intent, 139);
			break;
		case R.id.share_img:
			// Shows the popup only if it is not already up, dimming the window first.
			if (pop != null && pop.isShowing() == false) {
				backgroundAlpha(0.7f);
				pop.showAtLocation(share_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.qq_share:
			  // QQ分享
			final Bundle bundle = new Bundle();
			// The QQ share uses a random headline as its title, the post's URL and content as link
			// and summary, and a fixed logo image.
			bundle.putString(QQShare.SHARE_TO_QQ_TITLE, rumTitles[random.nextInt(rumTitles.length)]);
			bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, tuCao_Detail.getResult().getUrl());
			bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,  tuCao_Detail.getResult().getContent());
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://www.app.example/images/tc_logo.jpg");
			bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME,  "知友(大学生招聘)");
			// The share call is posted as a Runnable to the handler from
			// ThreadManager.getMainHandler() and is skipped if mTencent was not created.
			ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (null != mTencent) {
							mTencent.shareToQQ(StudentTuCaoDetailActivity.this, bundle, new IUiListener() {
								@Override
								public void onComplete(Object o) {
									Util.toastMessage(StudentTuCaoDetailActivity.this,"onComplete: " + o.toString());
									}
									@Override
								public void onError(UiError uiError) {
									Util.toastMessage(StudentTuCaoDetailActivity.this, "onError: " + uiError.errorMessage,	"e");
								}

								@Override
								public void onCancel() {
									Util.toastMessage(StudentTuCaoDetailActivity.this, "onCancel: ");
								}});
						}
					}
			});
			
			break;
		case R.id.qqkj_share:
			// The Qzone image-text type takes its image URLs as a list, here holding only the one
			// logo.
			ArrayList<String> imList = new ArrayList<>();
			imList.add("http://www.app.example/images/tc_logo.jpg");
			// QQ空间分享
			final Bundle bundleQQZone = new Bundle();
			bundleQQZone.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_TITLE, rumTitles[random.nextInt(rumTitles.length)]);// 标题
			bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,  tuCao_Detail.getResult().getContent());// 摘要
			bundleQQZone.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, tuCao_Detail.getResult().getUrl());// 内容地址
			bundleQQZone.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,imList);// 图片地址

			ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (null != mTencent) {
								mTencent.shareToQzone(StudentTuCaoDetailActivity.this, bundleQQZone, qZoneShareListener);
							}
						}
					});
			break;
		case R.id.weixin_share://微信分享
			//初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject(); 
	        webpage.webpageUrl = tuCao_Detail.getResult().getUrl();
	        //用WXWebpageObject对象初始化一个WXMediaMessage对象
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = rumTitles[random.nextInt(rumTitles.length)];
	        msg.description = tuCao_Detail.getResult().getContent();
	        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.zhiyoutucao);
	        msg.thumbData = Util.bmpToByteArray(thumb, true);
	        //构造一个Req
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // buildTransaction appends the current millis to "webpage"; at 123456 ms this gives
	        // "webpage123456".
	        req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
	        req.message = msg;
	        // Session scene sends the message to a chat, while the otherwise identical branch
	        // below uses the Timeline scene.
	        req.scene = SendMessageToWX.Req.WXSceneSession;
	        //调用api接口发送数据到微信
	        api.sendReq(req);
			
			break;
		case R.id.weixinpy_share://微信朋友圈分享
			WXWebpageObject webpage2 = new WXWebpageObject(); 
	        webpage2.webpageUrl = tuCao_Detail.getResult().getUrl();
	        //用WXWebpageObject对象初始化一个WXMediaMessage对象
	        WXMediaMessage msg2 = new WXMediaMessage(webpage2);
	        msg2.title = rumTitles[random.nextInt(rumTitles.length)];
	        msg2.description = tuCao_Detail.getResult().getContent();
	        Bitmap thumb2 = BitmapFactory.decodeResource(getResources(),  R.drawable.zhiyoutucao);
	        msg2.thumbData = Util.bmpToByteArray(thumb2, true);
	        //构造一个Req
	        SendMessageToWX.Req req2 = new SendMessageToWX.Req();
	        req2.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
	        req2.message = msg2;
	        req2.scene = SendMessageToWX.Req.WXSceneTimeline;
	        //调用api接口发送数据到微信
	        api.sendReq(req2);
			break;
		// Closes the popup only if it is showing; the dismiss listener restores the alpha as well.
		case R.id.share_cancle_btn:
			if (pop != null && pop.isShowing() == true) {
				backgroundAlpha(1f);
				pop.dismiss();
			}
			
			break;

		default:
			break;
		}
		
	}
	
	 // 回调
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Util.toastMessage(StudentTuCaoDetailActivity.this, "onCancel:" + "test ");
        }

        @Override
        public void onError(UiError e) {
        	Util.toastMessage(StudentTuCaoDetailActivity.this, "onError: " + e.errorMessage, "e");
        }

        @Override
        public void onComplete(Object response) {
        	Util.toastMessage(StudentTuCaoDetailActivity.this, "onComplete: " + response.toString());
        }
    };
    

    /**
     * A null type yields only the millisecond count; otherwise the type is used as a prefix.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
    }  
	/**
	 * Sends a JSON request with the fields page, token and tucao_id as two form fields: "request"
	 * holds the JSON text and "sign" holds the MD5 of that text with a fixed suffix appended. A
	 * progress dialog is shown before sending, and each response or error path dismisses it.
	 */
	private void loadData0() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "tucao_detail");
			obj.put("token", share.getString("tokenId", ""));
			Log.e("tucao_id", tucao_id);
			obj.put("tucao_id", tucao_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The signature covers the exact string sent as "request", so both must come from the same
		// obj.toString().
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "https://a.app.example/api_1_1_6/", null, new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						Log.e("tag", "--->aaa222" + string);
						JSONObject result;
						try {
							result = new JSONObject(string);
							 String resultString = result.getString("result");
							 Log.e("tag", "--->resultString" + resultString);
							 // The known error codes each dismiss the dialog, show a message,
							 // start the matching login handling where one is called, and return.
							 // tuCao_Detail and the list are left as they were.
							 switch (resultString) {
							case "TOKEN_EXPIRED":// 该token已过期
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(StudentTuCaoDetailActivity.this);
								Toast.makeText(StudentTuCaoDetailActivity.this, "token失效", Toast.LENGTH_LONG).show();
								return;
								
							case "TUCAO_IS_NOT_FOUND"://该吐槽或回复不存在或被删除
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentTuCaoDetailActivity.this, "该吐槽或回复不存在或被删除", Toast.LENGTH_LONG).show();
								return;
								
							case "TOKEN_CHECK_FAILED"://令牌无效
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								invalidToLogin(StudentTuCaoDetailActivity.this);
								Toast.makeText(StudentTuCaoDetailActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								return;
								
							case "TOKEN_NOT_FOUND"://服务器不存在该令牌
								contextUtil.dismissProcessDialog();
								Toast.makeText(StudentTuCaoDetailActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(StudentTuCaoDetailActivity.this);
								return;
							}
							 // A "[]" or empty result counts as no data, and the current list is
							 // kept. Otherwise fastjson parses the whole response string, not just
							 // the result field, into TuCao_Detail, and a new adapter replaces the
							 // old one.
							 if (resultString.equals("[]") || resultString == null || "".equals(resultString)) {
							} else {
								tuCao_Detail = JSON.parseObject(string,TuCao_Detail.class);
									title.setText(tuCao_Detail.getResult().getContent());
									adapter = new TuCaoDetailAdapter(tuCao_Detail, StudentTuCaoDetailActivity.this,share.getString("tokenId", ""));
									question_detail_lv.setAdapter(adapter);
							}
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(StudentTuCaoDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						} catch (Exception e){
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
							Toast.makeText(StudentTuCaoDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil.isMobileConnected(StudentTuCaoDetailActivity.this)) {
							Toast.makeText(StudentTuCaoDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StudentTuCaoDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});

		interfaceViaVolleys.stringRequest();
	}
	/**
	 * Callback from TuCaoDetailInterface. It calls notifyDataSetChanged on adapter, which exists
	 * only after a successful load, so it depends on being called after one.
	 */
	@Override
	public void toRefreshData(TuCao_Detail tuCao_Detail) {
		// 刷新列表数据
		tuCao_Detail2 = tuCao_Detail;
		adapter.notifyDataSetChanged();
	}
	/**
	 * Required by TuCaoDetailInterface; the body is empty.
	 */
	@Override
	public void refreshFirstItem(int position) {
		
	}

}
