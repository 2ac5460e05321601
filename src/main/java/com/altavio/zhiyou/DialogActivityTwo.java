/*
 * Shows a bottom half-screen dialog listing internship categories and returns the tapped one to
 * the caller. onCreate sizes the window through init(), wires the list's click listener, then
 * calls loadData(), which posts a signed request. The response callback parses the categories into
 * shiList and binds them with DialogAdapterTwo. A row tap sends the category name and id back
 * through setResult and closes the dialog.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.ShiXiType;
import com.altavio.zhiyou.adapter.DialogAdapterTwo;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.ProgressWheel;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实习类型的Dialog
 */
public class DialogActivityTwo extends BaseActivity implements View.OnClickListener {
    private ListView dialog_lv;
    /**
     * Static and shared across instances; init() resets it from the display each time the dialog
     * is created.
     */
    private static int screenHeight;
    private Button button_cancle;
    private InterfaceViaVolleys interfaceViaVolleys;
    private HashMap<String, String> map;
    private ProgressWheel progress_wheel_dialog;
    /**
     * Categories from the response; list row positions index into it, so the click listener reads
     * the tapped entry by position.
     */
    private List<ShiXiType.ResultEntity> shiList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, which is why it
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dlog);
        init();

        // The list is looked up here, before loadData() runs, so the response callback can attach
        // its adapter.
        dialog_lv = (ListView) findViewById(R.id.dialog_lv);
        dialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent i = new Intent();
                i.putExtra("category_name", shiList.get(arg2).getCategory_name());
                i.putExtra("cate_id", shiList.get(arg2).getIntern_category_id());
                // The caller gets result code 777 plus the category_name and cate_id extras in its
                // activity-result callback; here the id extra is named cate_id, and no broadcast
                // is sent.
                setResult(777, i);
                finish();
            }
        });

        //获取类型
        loadData();
    }

    /**
     * Puts the window at the bottom at full width and half the display height, for example 960
     * pixels on a 1920-pixel screen, with the cancel button at one sixth of that (160 pixels).
     */
    private void init() {
        // 获取Dialog布局
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 设置宽度
        lp.gravity = Gravity.BOTTOM;
        lp.height = screenHeight / 2; // 设置高度
        this.getWindow().setAttributes(lp);

        button_cancle = (Button) findViewById(R.id.button_cancle);
        button_cancle.setOnClickListener(this);
        button_cancle.setHeight(lp.height / 6);
        progress_wheel_dialog = (ProgressWheel) findViewById(R.id.progress_wheel_dialog);
    }

    @Override
    public void finish() {
        // Every way of closing the dialog goes through here, so the dialog_exit animation is
        // applied each time; 0 leaves the screen underneath with no enter animation.
        super.finish();
        // dialog退出动画
        this.overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancle:
                finish();
                break;

            default:
                break;
        }
    }

    //加载数据
    private void loadData() {
        // Made visible before the request; every branch of both listeners sets it back to GONE.
        progress_wheel_dialog.setVisibility(View.VISIBLE);

        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_intern_cate_list");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is Md5.MD5 over the request JSON text followed by a fixed key. The same
        // JSON text is sent as the request field, so the two must not drift apart.
        String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
        String md5 = Md5.MD5(testmd5);

        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);

        // Sends only request and sign; no token is included in this call. The success and error
        // listeners below are handed the outcome once stringRequest() runs.
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultString = jsonObject.getString("result");
                    // Status strings in the result field end the callback early after hiding the
                    // wheel; the three token statuses also call a BaseActivity handler and show a
                    // toast.
                    switch (resultString) {
                        case "TOKEN_EXPIRED":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            loseInvalidToLogin(DialogActivityTwo.this);
                            Toast.makeText(DialogActivityTwo.this, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_CHECK_FAILED":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            invalidToLogin(DialogActivityTwo.this);
                            Toast.makeText(DialogActivityTwo.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;
                        case "INVITED_LIST_IS_NOT_FOUND":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            return;
                        case "TOKEN_NOT_FOUND":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            repeatToLogin(DialogActivityTwo.this);
                            Toast.makeText(DialogActivityTwo.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            return;
                        default:
                            break;
                    }
                    // The wheel is hidden before the data check, so an empty "[]" result simply
                    // leaves the list blank.
                    progress_wheel_dialog.setVisibility(View.GONE);
                    if (!resultString.equals("[]") && resultString != null && !"".equals(resultString)) {
                        // fastjson parses the whole body into ShiXiType; its result list becomes
                        // shiList, which the click listener reads later.
                        ShiXiType shixi = JSON.parseObject(response, ShiXiType.class);
                        shiList = shixi.getResult();
                        progress_wheel_dialog.setVisibility(View.GONE);
                        DialogAdapterTwo dialogAdapterTwo = new DialogAdapterTwo(DialogActivityTwo.this, shiList);
                        dialog_lv.setAdapter(dialogAdapterTwo);
                    }
                } catch (JSONException e) {
                    progress_wheel_dialog.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    progress_wheel_dialog.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                progress_wheel_dialog.setVisibility(View.GONE);
                // Chooses between a connection-failure toast and a generic failure toast, based on
                // InternetCollectUtil.isMobileConnected.
                if (!InternetCollectUtil.isMobileConnected(DialogActivityTwo.this)) {
                    Toast.makeText(DialogActivityTwo.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DialogActivityTwo.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });

        interfaceViaVolleys.stringRequest();
    }
}
