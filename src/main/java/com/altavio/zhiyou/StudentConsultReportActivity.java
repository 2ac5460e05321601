/*
 * Lets a signed-in user file a report on an internship news item: it reuses the answer-question
 * layout, retitles it and renames the right-hand header button as the submit control. A text
 * watcher keeps the typed report at 500 characters or fewer and shows the running count. Tapping
 * submit checks for non-empty text, then loadData2 builds a signed JSON request, shows a progress
 * dialog and posts it with Volley. The response callback maps each server result code to a toast,
 * a re-login handler from the base activity, or closing the page.
 */
package com.altavio.zhiyou;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实习资讯页面进行举报用的
 */
public class StudentConsultReportActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_declare;
    private TextView edit_count;
    /**
     * Set on every keystroke by onTextChanged and read in afterTextChanged, so it always holds the
     * whole current text, not just the changed part.
     */
    private CharSequence temp;//当前输入的文本
    /**
     * Cursor positions captured after each change; they mark where surplus characters are cut when
     * the 500 limit is passed.
     */
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置

    private String type;
    //网络请求用的参数
    private HashMap<String, String> map;
    /**
     * Rebuilt on each submit so every request carries a fresh parameter map and signature.
     */
    private InterfaceViaVolleys interfaceViaVolleys;
    private SharedPreferences share;
    private ContextUtil contextUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_answerthequestion);
        initView();
    }

    private void initView() {
        contextUtil = new ContextUtil(this);
        // The login token is read from this "saveInfo" store when the request is built.
        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        TextView title = (TextView) findViewById(R.id.toutou_title);
        TextView text_tv1 = (TextView) findViewById(R.id.text_tv1);
        text_tv1.setVisibility(View.VISIBLE);
        TextView text_tv2 = (TextView) findViewById(R.id.text_tv2);
        text_tv2.setVisibility(View.VISIBLE);
        TextView share_tv = (TextView) findViewById(R.id.share_tv);
        share_tv.setText("提交");
        title.setText("实习资讯举报");
        edit_declare = (EditText) findViewById(R.id.edit_declare3);
        edit_count = (TextView) findViewById(R.id.edit_count3);
        edit_declare.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = edit_declare.getSelectionStart();
                editEnd = edit_declare.getSelectionEnd();

                // The counter shows the raw length, so it can briefly read over 500 before the
                // trim below runs.
                edit_count.setText(temp.length() + "/500");
                if (temp.length() > 500) {
                    Toast.makeText(StudentConsultReportActivity.this, "您输入的字数已达到最大字数限制！",Toast.LENGTH_LONG).show();
                    // Cuts the overflow just before the cursor. For example, pasting to reach 510
                    // characters with the cursor at 510 gives 510 - (510 - 500) = 500, so
                    // characters 500 to 510 are deleted.
                    int tempSelection = editStart - (temp.length() - 500);
                    s.delete(tempSelection, editEnd);
                    // Setting the text fires this watcher again, but the length is now 500, so the
                    // branch is not re-entered and no loop occurs.
                    edit_declare.setText(s);
                    // Without this, setText would move the cursor to the start of the field; it is
                    // put back at the cut point.
                    edit_declare.setSelection(tempSelection);
                }
            }
        });
        share_tv.setOnClickListener(this);
    }

    /**
     * 返回
     */
    public void redback(View view) {
        finish();
    }

    /**
     * 请求网络数据
     */
    private void loadData2() {
        JSONObject obj = new JSONObject();
        try {
            // Fixed request fields: "page" picks the server action, and type "2" marks this
            // feedback as a report.
            obj.put("page", "send_feedback");

            // A missing token is sent as an empty string, and the server's token result codes
            // below handle that case.
            obj.put("token", share.getString("tokenId", ""));
            obj.put("type", "2");
            obj.put("content", edit_declare.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is the MD5 of the exact JSON text plus a fixed suffix, so the "request"
        // value sent must be this same string, unchanged.
        String testmd5 = obj.toString() + "API_SIGN_SECRET";
        String md5 = Md5.MD5(testmd5);

        map = new HashMap<String, String>();

        map.put("request", obj.toString());
        map.put("sign", md5);

        // Every branch of both callbacks dismisses this dialog, so it cannot stay open after any
        // response or error.
        contextUtil.showProcessDialog(true);

        interfaceViaVolleys = new InterfaceViaVolleys(map,
                "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa222" + response);
                try {
                    // A reply without a "result" field throws JSONException and falls to the
                    // generic "反馈失败" toast.
                    JSONObject jsob = new JSONObject(response);
                    String resultString = jsob.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    switch (resultString) {
                        case "FEEDBACK_OK"://反馈成功
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentConsultReportActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
                            // Only on success does the page return result code 139 to the caller
                            // and close; every other outcome leaves the text in place so the user
                            // can retry.
                            setResult(139);
                            finish();
                            break;
                        case "FEEDBACK_FAILED"://反馈失败（数据库错误）
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentConsultReportActivity.this, "反馈失败（数据库错误）", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_EXPIRED"://token失效
                            contextUtil.dismissProcessDialog();
                            contextUtil.dismissProcessDialog();
                            // Token problems hand off to the base activity's re-login handlers;
                            // expired, invalid and not-found tokens each use a different one.
                            loseInvalidToLogin(StudentConsultReportActivity.this);
                            Toast.makeText(StudentConsultReportActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_CHECK_FAILED"://令牌无效（用户已改密码之类的）
                            contextUtil.dismissProcessDialog();
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(StudentConsultReportActivity.this);
                            Toast.makeText(StudentConsultReportActivity.this, "令牌无效（用户已改密码之类的）", Toast.LENGTH_LONG).show();
                            break;
                        case "DATA_INVOLVING_SENSITIVE_WORDS"://问题的回答中有敏感词

                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentConsultReportActivity.this, "问题的回答中有敏感词", Toast.LENGTH_LONG).show();
                            break;
                        case "SMALL_INTERVAL_TIME"://小间隔的提交
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentConsultReportActivity.this, "您说话太快了，坐下来喝一会儿茶吧（1小时内最多可发两条）", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentConsultReportActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            //重新登录
                            repeatToLogin(StudentConsultReportActivity.this);
                            break;
                        default:
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentConsultReportActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    Toast.makeText(StudentConsultReportActivity.this, "反馈失败", Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    Toast.makeText(StudentConsultReportActivity.this, "反馈失败", Toast.LENGTH_LONG).show();

                }

            }

        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                contextUtil.dismissProcessDialog();
                // When the connectivity helper reports no connection, the user sees a network
                // hint; otherwise a generic request failure is shown.
                if (!InternetCollectUtil.isMobileConnected(StudentConsultReportActivity.this)) {
                    Toast.makeText(StudentConsultReportActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentConsultReportActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The request is only built above; nothing is sent until this call.
        interfaceViaVolleys.stringRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_tv://提交举报
                // Only an empty field is refused here; text of spaces alone is still submitted.
                if (!TextUtils.isEmpty(edit_declare.getText().toString())) {
                    loadData2();
                } else {
                    Toast.makeText(StudentConsultReportActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

}
