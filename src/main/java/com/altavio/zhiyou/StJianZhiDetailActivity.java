/*
 * Shows the details of one part-time job posting. On creation it sets up the views, the share
 * popup and the WeChat and QQ SDK handles, then sends a signed request for the posting whose id
 * came in the intent and fills in the title, relative time, HTML body, email and city. The parsed
 * detail is kept in stConsultDetal, which all four share actions and the resume email read; the
 * share actions do nothing until it has loaded. A second signed request uses the stored token to
 * fetch a PDF resume URL, downloads the file to external storage and opens an email chooser with
 * the file attached. One onClick handles every button, and onActivityResult passes QQ results to
 * the Tencent SDK or reloads the page.
 */
package com.altavio.zhiyou;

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
import android.view.ViewGroup;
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
import com.example.swipeview.Partime;
import com.example.swipeview.StConsultDetal;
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
 * Implements OnClickListener so that a single onClick serves both the activity's own buttons and
 * the share items inside the popup, all of which are registered in initView.
 */
public class StJianZhiDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView stconsult_name, stconsult_time, stconsult_content, stconsult_email_tv, stconsult_city_tv, title;
    private QuestionDetailAdapter adapter;
    /**
     * Posting passed in the intent under "consult". Only its content is used, as the description
     * or summary text in every share action.
     */
    private Partime.ResultEntity consultListEntity;
    /**
     * Null until loadData0 gets a successful response. Each share case checks it first, and the
     * email recipient list falls back to an empty array while it is null.
     */
    private StConsultDetal stConsultDetal;
    private ContextUtil contextUtil;
    private ImageView share_img;
    private LayoutInflater mInflater;
    private WebView stconsult_web_content;
    /**
     * Rebuilt by each request. It holds the JSON text under "request" and its signature under
     * "sign".
     */
    private HashMap<String, String> map;
    private InterfaceViaVolleys interfaceViaVolleys;
    private String androidId;
    private String isShow;
    private String md5;
    /**
     * Posting id read from the intent extra "intern_id" and sent as "partime_id". If it is null,
     * org.json's put drops the key, so the request carries no id.
     */
    private String intern_id;
    /**
     * Preferences file "saveInfo". Its "tokenId" entry authenticates the resume PDF request.
     */
    private SharedPreferences share;
    /**
     * Progress dialog created anew on each loadData1 call. The download callbacks update its text
     * and dismiss it.
     */
    private AlertDialogPDF alertDialogPDF;
    //分享
    private PopupWindow pop;
    /**
     * Content view of the share popup, inflated once in initView. Its touch listener dismisses the
     * popup on taps above the panel.
     */
    private View shareView;
    private TextView share_tv;
    //微信分享
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;
    // QQ接口实例
    private Tencent mTencent;
    /**
     * Identifier used to create the Tencent instance that shares to QQ and Qzone.
     */
    String Tencent_APP_ID = "TENCENT_APP_ID_PLACEHOLDER";
    // QQ分享的常量
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    // QQ空间分享回调的方法
    IUiListener qZoneShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            Util.toastMessage(StJianZhiDetailActivity.this, "onCancel:test ");
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(StJianZhiDetailActivity.this, "onError: " + e.errorMessage, "e");
        }

        @Override
        public void onComplete(Object response) {
            Util.toastMessage(StJianZhiDetailActivity.this, "onComplete: " + response.toString());
        }
    };

    /**
     * The layout must be set before initView, because initView looks up its views and then starts
     * loading data into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_consult_detail);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The switch key is requestCode when it is one of the two QQ codes and resultCode
        // otherwise. For example, requestCode 10103 goes to the QQ case whatever the result was,
        // while requestCode 5 with resultCode 139 reloads the posting. Any other result goes to
        // mTencent if it exists.
        switch (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE ? requestCode : resultCode) {
            case 139://收到回调码139后重新加载数据
                loadData0();
                break;
            case REQUEST_QQ_SHARE:
                Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener); //QQ分享
                break;
            case REQUEST_QZONE_SHARE:
                Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener); //QQ空间分享
                break;
            default:
                if (mTencent != null)
                    mTencent.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * The order matters. The SDK handles and the popup are built first, then the intent extras are
     * read and the views bound, and loadData0 runs last because its callback writes into those
     * views and needs intern_id.
     */
    private void initView() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        //腾讯分享 获取实例
        mTencent = Tencent.createInstance(Tencent_APP_ID, this.getApplicationContext());
        contextUtil = new ContextUtil(this);
        mInflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        //分享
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
        // The popup spans the full width and wraps its height. It is created non-focusable, and
        // setFocusable below then makes it focusable before it is first shown.
        pop = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setAnimationStyle(R.style.AnimBottom);
        // Translucent black background. PopupWindow needs a background drawable for outside
        // touches and the back key to dismiss it on older platform versions.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
        //给窗口设置背景色
        pop.setBackgroundDrawable(dw);
        // Starts the window fully opaque in case a previous dim was left over.
        backgroundAlpha(1f);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Back-key and outside-touch dismissals do not go through onClick, so this listener is
        // where those paths restore the window alpha.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹出界面隐藏后的处理事件，主要是背景色的渐变
                backgroundAlpha(1f);
            }
        });
        // Compares the release point with the top of pop_layout inside shareView. For example,
        // with the panel's top at 300 px, a release at y 120 dismisses the popup and one at y 450
        // leaves it open. The listener always returns true, but child share items still get their
        // clicks because touches reach children first.
        shareView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击弹窗内容以上的区域时关闭弹窗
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
        // Mode 0 is MODE_PRIVATE.
        share = getSharedPreferences("saveInfo", 0);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        intern_id = getIntent().getStringExtra("intern_id");
        consultListEntity = (Partime.ResultEntity) getIntent().getSerializableExtra("consult");
        title = (TextView) findViewById(R.id.toutou_title);
        title.setText("兼职详情");
        share_img = (ImageView) findViewById(R.id.share_img);
        share_img.setVisibility(View.VISIBLE);
        share_img.setImageResource(R.drawable.share_image);
        share_img.setOnClickListener(this);
        // The button is hidden with GONE, so loadData1 and the resume PDF email flow cannot be
        // started from it while it stays hidden.
        Button report_btn = (Button) findViewById(R.id.report_btn);
        report_btn.setVisibility(View.GONE);
        report_btn.setOnClickListener(this);
        stconsult_name = (TextView) findViewById(R.id.stconsult_name);
        stconsult_time = (TextView) findViewById(R.id.stconsult_time);
        stconsult_web_content = (WebView) findViewById(R.id.stconsult_web_content);
        // Sets the default text size used when the posting's HTML does not set its own.
        stconsult_web_content.getSettings().setDefaultFontSize(14);
        stconsult_web_content.setVisibility(View.VISIBLE);
        stconsult_email_tv = (TextView) findViewById(R.id.stconsult_email_tv);
        stconsult_city_tv = (TextView) findViewById(R.id.stconsult_city_tv);
        loadData0();
    }

    /**
     * 标题栏返回按钮事件
     *
     * @param view
     */
    public void redback(View view) {
        finish();
    }

    /**
     * Builds {"page":"partime_detail","partime_id":…}, signs it and requests the posting detail.
     */
    private void loadData0() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "partime_detail");
            obj.put("partime_id", intern_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The MD5 covers the exact JSON text sent as "request" with a fixed salt appended.
        // Changing one without the other would make the signature and the request disagree.
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        //将请求参数request转化为Map格式，设置token的请求参数需要与加密时一致
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);

        // Every path through both callbacks below dismisses this dialog: each error code, success,
        // both catch blocks and the network error.
        contextUtil.showProcessDialog(true);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa222" + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // getString also returns non-string values as text. A successful response
                    // whose "result" is an object gets its JSON text here, which matches no error
                    // case and falls through to default. A missing key throws a JSONException,
                    // which is caught below.
                    String resultString = json.getString("result");
                    //进行状态码分析，进行页面跳转
                    Log.e("tag", "--->resultString" + resultString);
                    // Known error codes each dismiss the dialog, show a toast and return early.
                    // The three token codes also hand off to the BaseActivity login helpers.
                    switch (resultString) {
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StJianZhiDetailActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            //token无效去登录
                            repeatToLogin(StJianZhiDetailActivity.this);
                            return;
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(StJianZhiDetailActivity.this);
                            Toast.makeText(StJianZhiDetailActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(StJianZhiDetailActivity.this);
                            Toast.makeText(StJianZhiDetailActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;
                        case "PAGE_NOTE_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StJianZhiDetailActivity.this, "页码超出范围或不正确", Toast.LENGTH_LONG).show();
                            return;
                        case "PARTIME_IS_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StJianZhiDetailActivity.this, "该兼职不存在", Toast.LENGTH_LONG).show();
                            return;
                        default://数据获取成功
                            break;
                    }
                    // An empty "[]" or empty result leaves the previous field values untouched,
                    // and the dialog is still dismissed.
                    if (!resultString.equals("[]") && resultString != null && !"".equals(resultString)) {
                        // The whole response is parsed a second time with fastjson into the typed
                        // detail. Assigning it here enables the share actions and the email
                        // recipient.
                        stConsultDetal = JSON.parseObject(response, StConsultDetal.class);
                        stconsult_name.setText(stConsultDetal.getResult().getTitle());
                        // create_time is passed as seconds since the epoch. A non-numeric value
                        // throws in getStrTime and ends up in the generic catch.
                        stconsult_time.setText(getStrTime(stConsultDetal.getResult().getCreate_time()));
                        //获取到兼职的内容
                        stconsult_web_content.loadDataWithBaseURL(null, stConsultDetal.getResult().getContent(), "text/html", "utf-8", null);
                        stconsult_email_tv.setText(stConsultDetal.getResult().getEmail());
                        stconsult_city_tv.setText(stConsultDetal.getResult().getCity_name());
                    }
                    contextUtil.dismissProcessDialog();
                } catch (JSONException e) {
                    contextUtil.dismissProcessDialog();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("tag", "--->" + volleyError.getMessage());
                contextUtil.dismissProcessDialog();
                // The toast text depends only on what InternetCollectUtil.isMobileConnected
                // reports.
                if (!InternetCollectUtil.isMobileConnected(StJianZhiDetailActivity.this)) {
                    Toast.makeText(StJianZhiDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StJianZhiDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        //发起请求
        interfaceViaVolleys.stringRequest();


    }

    /**
     * Turns a seconds-since-epoch string into a "time ago" label. Elapsed milliseconds are now
     * minus t*1000, and each unit is rounded up with ceil and tested from the largest down. For
     * example, 90 minutes (5,400,000 ms) gives day = ceil(0.0625) = 1, which fails day - 1 > 0,
     * and hour = ceil(1.5) = 2, so the result is "2 小时前".
     */
    public String getStrTime(String cc_time) {
        StringBuffer sb = new StringBuffer();
        long t = Long.parseLong(cc_time);
        long time = System.currentTimeMillis() - (t * 1000);
        // This division is integer division, so ceil does nothing here and mill is the whole
        // seconds, rounded down.
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        // day - 1 > 0 means more than one full day has elapsed. For example, 30 seconds gives
        // minute, hour and day all equal to 1, so only the seconds branch matches and the result
        // is "30 秒前".
        if (day - 1 > 0) {
            sb.append(day + " " + "天");
        } else if (hour - 1 > 0) {
            // hour reaches 24 only when the elapsed time is above 23 hours but at most 24 hours.
            // That case is shown as one day instead of "24 小时".
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + " " + "小时");
            }
        } else if (minute - 1 > 0) {
            // minute is 60 only when the elapsed time is above 59 minutes but at most 60 minutes,
            // so it is shown as one hour.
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
        // Only the "刚刚" label goes without the "前" suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");

        }
        return sb.toString();
    }

    /**
     * Shows the PDF progress dialog first, then sends a signed get_pdf_resume request with the
     * stored token. The token is an empty string when none is saved. On success the dialog is not
     * dismissed here but passed on to loadDownPDF.
     */
    private void loadData1() {
        alertDialogPDF = new AlertDialogPDF(StJianZhiDetailActivity.this).builder();
        alertDialogPDF.show();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_pdf_resume");
            obj.put("token", share.getString("tokenId", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        //将请求参数request转化为Map格式，设置token的请求参数需要与加密时一致
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        // Same signing scheme as loadData0, but this request goes over https.
        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa222" + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String resultString = json.getString("result");
                    //进行状态码分析，进行页面跳转
                    Log.e("tag", "--->resultString" + resultString);
                    switch (resultString) {
                        case "TOKEN_NOT_FOUND":
                            alertDialogPDF.dismssDialog();
                            Toast.makeText(StJianZhiDetailActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            //token无效去登录
                            repeatToLogin(StJianZhiDetailActivity.this);
                            return;
                        case "TOKEN_EXPIRED":
                            alertDialogPDF.dismssDialog();
                            loseInvalidToLogin(StJianZhiDetailActivity.this);
                            Toast.makeText(StJianZhiDetailActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_CHECK_FAILED":
                            alertDialogPDF.dismssDialog();
                            invalidToLogin(StJianZhiDetailActivity.this);
                            Toast.makeText(StJianZhiDetailActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;
                        // Besides the toast, this code also goes through invalidToLogin, the same
                        // as a failed token check.
                        case "USER_IS_NOT_FOUNE":
                            alertDialogPDF.dismssDialog();
                            invalidToLogin(StJianZhiDetailActivity.this);
                            Toast.makeText(StJianZhiDetailActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
                            return;
                        // An incomplete profile only shows a toast that lists the required fields;
                        // the user stays on this screen.
                        case "USER_INFO_IS_NOT_COMPLETE":
                            alertDialogPDF.dismssDialog();
                            Toast.makeText(StJianZhiDetailActivity.this, "用户资料不完整：真实姓名、性别、手机号码、学校、专业、教育经历、就业方向", Toast.LENGTH_LONG).show();
                            return;
                        default://数据获取成功
                            break;
                    }
                    Log.e("bbb1", "aaaaaaaaaaaaa");
                    // A response whose result has no URL makes loadDownPDF throw, and the catch
                    // dismisses the dialog.
                    PDFUrl pdfUrl = JSON.parseObject(response, PDFUrl.class);
                    loadDownPDF(pdfUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    alertDialogPDF.dismssDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("tag", "--->" + volleyError.getMessage());
                alertDialogPDF.dismssDialog();
                if (!InternetCollectUtil.isMobileConnected(StJianZhiDetailActivity.this)) {
                    Toast.makeText(StJianZhiDetailActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StJianZhiDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        //发起请求
        interfaceViaVolleys.stringRequest();
    }

    /**
     * Downloads the resume PDF to a fixed file under external storage, then opens an email chooser
     * with the file attached. mkdir creates only the last directory level.
     */
    public void loadDownPDF(PDFUrl pdfUrl) {
        String dirName = Environment.getExternalStorageDirectory() + "/MyResumeDownload/";
        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdir();         //文件夹不存在时先创建
        }
        String newFilename = "我的简历.pdf";
        newFilename = dirName + newFilename;
        File file = new File(newFilename);
        // Any earlier copy is deleted so that the download writes a new file at the same path.
        if (file.exists()) {//如果文件存在，就先删除掉
            file.delete();
        }
        HttpUtils http = new HttpUtils();
        // Sets xUtils' HTTP cache expiry to 5000 ms for this HttpUtils instance.
        http.configCurrentHttpCacheExpiry(5000);
        http.download(
                pdfUrl.getResult().getUrl(),
                newFilename,

                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        alertDialogPDF.setUpdateText("开始生成简历");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.e("tag", "arg1" + "简历已生成:" + current + "/" + total);
                        // Percentage of bytes received. For example, current 512000 out of total
                        // 2048000 gives 25%.
                        alertDialogPDF.setUpdateText("简历已生成:" + (current * 100 / total) + "%");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.e("tag", "arg1" + responseInfo.reasonPhrase);
                        File result = responseInfo.result;
                        alertDialogPDF.dismssDialog();
                        // The posting's email becomes the recipient once the detail has loaded.
                        // Otherwise the list is empty and the user fills in the address.
                        String[] tos = stConsultDetal == null ? new String[]{} : new String[]{stConsultDetal.getResult().getEmail()};
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);//设置分享行为
                        intent.putExtra(Intent.EXTRA_EMAIL, tos); //Intent.EXTRA_EMAIL存放邮箱的字符串数组
                        intent.putExtra(Intent.EXTRA_TEXT, "本邮件是由知友APP生成！(知友APP是一款以聚合网各大实习平台数据为核心的产品！让您只需一个APP，即可拥有全网最全的实习招聘！大学生找实习就上知友APP！)");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "主题请按照公司要求邮箱标题填写哦~~");
                        // 加上邮件附件
                        Uri uri = Uri.parse("file:///sdcard/MyResumeDownload/我的简历.pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // 调用系统的邮件系统
                        intent.setType("application/pdf");
                        // setType replaces the previous type, so the intent goes out as
                        // message/rfc822 and the chooser leans toward email apps.
                        intent.setType("message/rfc822");
                        StJianZhiDetailActivity.this.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Dismisses the dialog loadData1 created, since the success path never
                        // reached this download.
                        alertDialogPDF.dismssDialog();
                        Toast.makeText(StJianZhiDetailActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                        Log.e("tag", "arg1" + msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_btn:
                loadData1();
                break;
            case R.id.share_img:
                // Shows the popup only when it is not already open. It dims the window and anchors
                // the popup at the bottom center of share_img's window.
                if (pop != null && !pop.isShowing()) {
                    backgroundAlpha(0.7f);
                    pop.showAtLocation(share_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.weixin_share:
                // Nothing is shared until loadData0 has filled in stConsultDetal.
                if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = stConsultDetal.getResult().getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = stConsultDetal.getResult().getTitle();
                // The description comes from the posting in the intent, while the title and link
                // come from the loaded detail.
                msg.description = consultListEntity.getContent();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.jiangzhi);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A unique transaction tag lets the response that comes back from WeChat be
                // matched to this request.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // This case and the next one build the same message and differ only in scene: chat
                // session here, timeline below.
                req.scene = SendMessageToWX.Req.WXSceneSession;//发送到朋友聊天
                api.sendReq(req);
                break;
            case R.id.weixinpy_share:
                if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
                WXWebpageObject webpage2 = new WXWebpageObject();
                webpage2.webpageUrl = stConsultDetal.getResult().getUrl();
                WXMediaMessage msg2 = new WXMediaMessage(webpage2);
                msg2.title = stConsultDetal.getResult().getTitle();
                msg2.description = consultListEntity.getContent();
                Bitmap thumb2 = BitmapFactory.decodeResource(getResources(), R.drawable.jiangzhi);
                msg2.thumbData = Util.bmpToByteArray(thumb2, true);
                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                req2.transaction = buildTransaction("webpage");
                req2.message = msg2;
                req2.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈
                api.sendReq(req2);
                break;
            case R.id.qq_share:
                if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
                // The bundle keys are the QQ SDK share fields. The image is a fixed remote logo
                // instead of the local thumbnail that the WeChat shares use.
                final Bundle bundle = new Bundle();
                bundle.putString("title", stConsultDetal.getResult().getTitle());
                bundle.putString("targetUrl", stConsultDetal.getResult().getUrl());
                bundle.putString("summary", consultListEntity.getContent());
                //图片地址
                bundle.putString("imageUrl", "http://static.example/images/jz-logo.png");
                bundle.putString("appName", "知友(大学生招聘)");
                // The bundle is final so the posted Runnable can capture it. This call uses its
                // own listener, yet QQ results that reach onActivityResult go to
                // qZoneShareListener.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTencent != null) {
                            mTencent.shareToQQ(StJianZhiDetailActivity.this, bundle, new IUiListener() {
                                @Override
                                public void onCancel() {
                                    String result = "onCancel: ";
                                    Util.toastMessage(StJianZhiDetailActivity.this, result);
                                }

                                @Override
                                public void onComplete(Object response) {
                                    String result = "onComplete: " + response.toString();
                                    Util.toastMessage(StJianZhiDetailActivity.this, result);
                                }

                                @Override
                                public void onError(UiError e) {
                                    String result = "onError: " + e.errorMessage;
                                    Util.toastMessage(StJianZhiDetailActivity.this, result, "e");
                                }
                            });
                        }
                    }
                });

                break;
            case R.id.qqkj_share:

                if (stConsultDetal == null || stConsultDetal.getResult() == null) break;
                final Bundle bundleQQZone = new Bundle();
                //分享类型
                bundleQQZone.putInt("req_type", 1);
                bundleQQZone.putString("title", stConsultDetal.getResult().getTitle());
                bundleQQZone.putString("summary", consultListEntity.getContent());
                bundleQQZone.putString("targetUrl", stConsultDetal.getResult().getUrl());
                // Qzone receives the image as a string list, unlike the single string in the QQ
                // case.
                final ArrayList<String> imList = new ArrayList<>();
                imList.add("http://static.example/images/jz-logo.png");
                bundleQQZone.putStringArrayList("imageUrl", imList);
                // 在UI线程中调用分享方法
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTencent != null) {
                            mTencent.shareToQzone(StJianZhiDetailActivity.this, bundleQQZone, qZoneShareListener);
                        }
                    }
                });
                break;
            // Same cleanup as the dismiss listener, done explicitly when the cancel button is
            // pressed.
            case R.id.share_cancle_btn:
                if (pop != null && pop.isShowing()) {
                    backgroundAlpha(1f);
                    pop.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the type followed by the current milliseconds, for example "webpage" then the
     * millisecond digits. A null type gives the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
