/*
 * Phone-number registration screen whose header title depends on the "typenumber" extra. Once the
 * number field holds exactly 11 characters, the button is enabled and the server is asked whether
 * the account needs a password reset; if so, a dialog offers to jump to the reset screen. Pressing
 * the button shows a progress dialog and checks whether the account exists. The reply either asks
 * a student to confirm switching to HR (typenumber 2) or goes straight to requesting an SMS code,
 * and a successful send opens CheckCodeActivity for a result. Every request rebuilds the shared
 * obj field, signs its JSON text with an MD5 digest, and posts both as the "request" and "sign"
 * form fields.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RelativeLayout activityBack;
    private TextView titleInfo, tip_whether_view;
    private Button ok_checkPhoneNumber;
    /**
     * md5 holds the signature of the most recently built request; each request builder overwrites
     * it just before putting it into the form map.
     */
    private String md5, isok = "ok";
    /**
     * typenumber comes from the launching intent and selects the title, the student-to-HR
     * confirmation, and the "mark" sent with the SMS request.
     */
    private int number, typenumber;
    /**
     * obj is shared by all three request builders, and each one replaces it before reading it. The
     * response handlers parse into a local obj that shadows this field, so replies never overwrite
     * it.
     */
    private JSONObject obj;
    /**
     * share points at the "saveInfo" preferences, opened in onCreate, and sedit is created only
     * when the reset dialog is confirmed.
     */
    private SharedPreferences share = null;
    private SharedPreferences.Editor sedit = null;

    private ContextUtil contextUtil;
    private EditText checkPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_register);
        // Preferences are opened before the views are wired, so any text-change callback that
        // reaches StartActivity finds share already set.
        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        contextUtil = new ContextUtil(this);
        initView();
    }

    @Override
    public void repeatToLogin(Activity activity) {
        super.repeatToLogin(activity);
    }

    private void initView() {
        // With no extra the value is 0, which matches neither title case, so the title keeps
        // whatever text the layout gives it.
        typenumber = getIntent().getIntExtra("typenumber", 0);
        activityBack = (RelativeLayout) findViewById(R.id.activityBacks);
        titleInfo = (TextView) findViewById(R.id.titleInfos);
        ok_checkPhoneNumber = (Button) findViewById(R.id.ok_checkPhoneNumber);
        tip_whether_view = (TextView) findViewById(R.id.tip_whether_view2);
        checkPhoneNumber = (EditText) findViewById(R.id.number_checkPhoneNumber);
        activityBack.setOnClickListener(this);
        tip_whether_view.setOnClickListener(this);
        ok_checkPhoneNumber.setOnClickListener(this);
        checkPhoneNumber.addTextChangedListener(this);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(Color.BLACK);
        switch (typenumber) {
            case 1:
                titleInfo.setText("注册");
                break;
            case 2:
                titleInfo.setText("招聘注册");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The ids for the back area, the confirm button and the protocol text are routed here,
        // because initView registers this activity as their click listener.
        switch (v.getId()) {
            case R.id.activityBacks:
                finish();
                break;
            case R.id.ok_checkPhoneNumber:
                // The button is disabled right after the request starts, to block a second tap.
                // The response and error callbacks in checkPhoneNumber and RegisterPhone turn it
                // back on.
                contextUtil.showProcessDialog(false);
                checkPhoneNumber();
                ok_checkPhoneNumber.setEnabled(false);
                break;
            case R.id.tip_whether_view2:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    private void checkPhoneNumber() {
        obj = new JSONObject();
        try {
            obj.put("page", "ckeck_account_is_exist");
            obj.put("tel", checkPhoneNumber.getText().toString());
            // The signature is the MD5 of the exact JSON text sent as "request" followed by a
            // fixed suffix, so obj must not change between signing and building the map.
            String testmd5 = obj.toString() + "SIGN_KEY_PLACEHOLDER";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        System.out.println("!===map" + map.toString());
        // 访问网络接口
        new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===resopnse" + response);
                contextUtil.dismissProcessDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws JSONException when "result" is absent. The catch below then
                    // closes the dialog, re-enables the button and shows a failure toast.
                    String result = obj.getString("result");
                    switch (result) {
                        // A student number only needs confirmation on the HR path (typenumber 2),
                        // where RegisterPhone runs only if the user presses the positive button.
                        // For typenumber 1 or 0 it proceeds directly.
                        case "IS_STUDENT":// 判断用户是否是学生
                            // hr用户则给相关的提示
                            if (typenumber == 2) {
                                new AlertDialog(RegisterActivity.this).builder().setTitle("温馨提示").setMsg("您已是学生用户，是否要变更HR用户一旦变更将不可更改，请慎重选择是否进行操作")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ok_checkPhoneNumber.setEnabled(true);
                                                RegisterPhone();
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ok_checkPhoneNumber.setEnabled(true);
                                    }
                                }).show();
                            } else {
                                RegisterPhone();
                            }
                            contextUtil.dismissProcessDialog();
                            break;
                        // Any result other than IS_STUDENT also goes on to send the SMS code, so
                        // the existence check only gates the student-to-HR case.
                        default:
                            ok_checkPhoneNumber.setEnabled(true);
                            RegisterPhone();
                            contextUtil.dismissProcessDialog();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    ok_checkPhoneNumber.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no SMS request is made, and the user can retry once the
                // button is re-enabled.
                System.out.println("!===error" + error);
                contextUtil.dismissProcessDialog();
                ok_checkPhoneNumber.setEnabled(true);
            }
        }).stringRequest();
    }

    private void RegisterPhone() {
        obj = new JSONObject();
        try {
            obj.put("page", "send_code_sms");
            obj.put("tel", checkPhoneNumber.getText().toString());
            // "type" is always 1 here, while "mark" forwards typenumber so the server can tell
            // which kind of registration requested the code.
            obj.put("type", 1);
            obj.put("mark", typenumber);
            String testmd5 = obj.toString() + "SIGN_KEY_PLACEHOLDER";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        System.out.println("!===map" + map.toString());
        // 访问网络接口
        new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===resopnse111" + response);
                contextUtil.dismissProcessDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = obj.getString("result");
                    // The button is re-enabled before the result is examined, so every recognised
                    // or unrecognised result leaves it usable again.
                    ok_checkPhoneNumber.setEnabled(true);
                    switch (result) {
                        case "SMS_CODE_SEND_OK":
                            // Request code 1 is passed, but onActivityResult looks only at the
                            // result code. The phone number and typenumber are carried over so the
                            // next screen can continue the same registration.
                            startActivityForResult(new Intent(RegisterActivity.this, CheckCodeActivity.class).
                                    putExtra("phonenumber", checkPhoneNumber.getText().toString()).
                                    putExtra("typenumber", typenumber), 1);
                            break;
                        case "THE_PHONE_NUMBER_HAS_BEEN_REGISTERED":// 手机号已经被注册
                            Toast.makeText(RegisterActivity.this, "您填写的手机号已经被注册，请重新输入或返回登陆", Toast.LENGTH_SHORT).show();
                            break;
                        case "THE_PHONE_NUMBER_DOSE_NOT_EXIST":// 手机号不存在
                            Toast.makeText(RegisterActivity.this, "手机号不存在", Toast.LENGTH_SHORT).show();
                            break;
                        case "OTHER_SYSTEMATIC_ERRORS": // 其它系统错误
                            Toast.makeText(RegisterActivity.this, "其它系统错误", Toast.LENGTH_SHORT).show();
                            break;
                        case "SMS_SERVER_UNREACHABLE":// 短信服务器无法连接
                            Toast.makeText(RegisterActivity.this, "短信服务器无法连接", Toast.LENGTH_SHORT).show();
                            break;
                        case "ERROR_MOBILE_PHONE_FORMAT":// 手机号格式有误
                            Toast.makeText(RegisterActivity.this, "您填写的手机号有误，请检查后重新输入 ", Toast.LENGTH_SHORT).show();
                            break;
                        case "BEYOND_MAXIMUM_LIMIT": // 超出最大限制（每个手机号每天只能发5条
                            Toast.makeText(RegisterActivity.this, "超出最大限制（每个手机号每天只能发5条）", Toast.LENGTH_SHORT).show();
                            break;
                        case "ERROR_SMS_INTERVAL":// 短信发送太过频繁
                            Toast.makeText(RegisterActivity.this, "上次发送短信到该手机号不足指定间隔（默认为60秒）", Toast.LENGTH_SHORT).show();
                            break;
                        case "HR_UNABLE_TO_REGISTER_STUDENT_ACCOUNT":
                            new AlertDialog(RegisterActivity.this).builder().setTitle("温馨提示").setMsg("hr不能注册学生账号")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            break;
                        // Unlisted results fall through silently, with no toast.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ok_checkPhoneNumber.setEnabled(true);
                // isMobileConnected decides which message fits: false is reported as a
                // connectivity problem, true as a generic request failure.
                if (!InternetCollectUtil.isMobileConnected(RegisterActivity.this)) {
                    Toast.makeText(RegisterActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full field text is read rather than s. Each edit that leaves exactly 11 characters
        // fires a new reset check, for example deleting the last digit and retyping it. Any other
        // length disables the button and switches it to the other background drawable.
        if (checkPhoneNumber.getText().length() == 11) {
            ok_checkPhoneNumber.setEnabled(true);
            ok_checkPhoneNumber.setBackgroundResource(R.drawable.background_corners_loging);
            ContrastAccount(checkPhoneNumber.getText().toString());
        } else {
            ok_checkPhoneNumber.setEnabled(false);
            ok_checkPhoneNumber.setBackgroundResource(R.drawable.background_corners_loging_hui);
        }
    }

    /**
     * tel is final so the response listener can pass the same number the check was made for, even
     * if the field has changed since.
     */
    private void ContrastAccount(final String tel) {
        obj = new JSONObject();
        try {
            obj.put("page", "check_user_if_set_password");
            obj.put("tel", tel);
            String testmd5 = obj.toString() + "SIGN_KEY_PLACEHOLDER";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        System.out.println("!===333mao" + map.toString());
        // 访问网络接口
        new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===333resopnse" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = obj.getString("result");
                    switch (result) {
                        // Both results open the same reset prompt. Other results, parse errors and
                        // network errors are ignored, so typing continues with no message.
                        case "SAME_USERNAME_AND_PASSWORD":
                            StartActivity(tel);
                            break;
                        case "NOT_SET_PASSWORD":
                            StartActivity(tel);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).stringRequest();
    }

    private void StartActivity(final String tel) {
        new AlertDialog(RegisterActivity.this).builder().setTitle("温馨提示").setMsg("您的账号可能需要重置密码。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() only schedules the screen to close, so the preference write
                        // below still runs. commit() stores the number under "MYPHONE"
                        // synchronously before the method returns.
                        startActivity(new Intent(RegisterActivity.this, RetrievepassActivity.class).putExtra("type", "3"));
                        finish();
                        sedit = share.edit();
                        sedit.putString("MYPHONE", tel);
                        sedit.commit();
                    }
                }).show();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen, as when CheckCodeActivity reports a completed
        // registration. Other results, such as the user backing out, leave it open so the number
        // can be edited.
        switch (resultCode) {
            case Activity.RESULT_OK:
                finish();
                break;
            default:
                break;
        }
    }
}
