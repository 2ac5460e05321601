/*
 * Lets an HR user pick one of their published jobs and send an invitation for it to the user whose
 * user_id came in the launching Intent. onCreate builds a signed get_published_job_list request,
 * and loadData fills the list from the reply. Tapping a row builds a signed job_invite request
 * with that row's job_id, and sendInvData reports the outcome. jobList is the shared state:
 * loadData replaces it in the same step that sets the adapter, and the click handler reads it by
 * row position. Both requests show a progress dialog before sending and dismiss it on each branch
 * of reply and error handling.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JobTwo;
import com.altavio.zhiyou.adapter.HRSelect_positionAdapterSmall;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择发送邀请的职位
 */
public class HrSelect_Position_Activity extends BaseActivity {

    /**
     * Preferences file "saveInfo"; both requests read the login token from its "tokenId" key and
     * send an empty string when it is absent.
     */
    private SharedPreferences share;
    private ListView st_indusy_lv;
    //放置数据的集合
    private ArrayList<String> allList;
    /**
     * Owns the progress dialog that is shown before each request and dismissed in its callbacks.
     */
    private ContextUtil contextUtil;
    /**
     * Empty-state panel: shown when the server reports no jobs or an empty result, and hidden when
     * rows are shown, when the token is not found, or on a network error.
     */
    private RelativeLayout fg_hr_tishi;
    /**
     * Jobs parsed from the last successful list reply; row N in the list view maps to
     * jobList.get(N) because the adapter is built from this same list.
     */
    private List<JobTwo> jobList;
    private AlertDialog aDialog;
    /**
     * Id of the user to invite, read once from the launching Intent; it is sent with the invite
     * and repeated in the success broadcast.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_indusy);

        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        contextUtil = new ContextUtil(this);

        fg_hr_tishi = (RelativeLayout) findViewById(R.id.fg_hr_tishi);

        // The hint bar and the st_indusy_rlyout block of the shared st_indusy layout are both
        // hidden on this screen.
        LinearLayout ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
        ll_tishi.setVisibility(View.GONE);
        RelativeLayout st_indusy_rlyout = (RelativeLayout) findViewById(R.id.st_indusy_rlyout);
        st_indusy_rlyout.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.toutou_title);
        TextView tishi = (TextView) findViewById(R.id.fg_hr_nodata_tv);
        tishi.setText("您还未发布相关职位哦");
        title.setText("选择职位");
        title.setTextColor(Color.WHITE);
        // getStringExtra returns null when the caller passed no "user_id"; putting null into an
        // org.json object removes the key, so the invite would then carry no user_id.
        user_id = getIntent().getStringExtra("user_id");
        Log.e("tag", "user_id" + user_id);

        st_indusy_lv = (ListView) findViewById(R.id.st_indusy_lv);

        st_indusy_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Builds the job_invite request for the tapped row: page, token, the invited
                // user_id and that row's job_id.
                String page = "job_invite";
                String token = share.getString("tokenId", "");

                //获得JsonObject格式参数
                JSONObject obj = new JSONObject();
                try {
                    obj.put("page", page);
                    obj.put("token", token);
                    obj.put("user_id", user_id);
                    Log.e("tag", "user_id--->" + user_id);
                    // position comes straight from the list view, so this depends on jobList still
                    // holding the list the current adapter was built from.
                    obj.put("job_id", jobList.get(position).getJob_id());
                    Log.e("tag", "job_id--->" + jobList.get(position).getJob_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Signing: the request JSON text with the fixed salt appended is MD5-hashed. The
                // server receives the unsalted JSON as "request" and the hash as "sign". Both come
                // from obj.toString() of the same unchanged object, so the signed text and the
                // sent text match.
                String s = "SIGN_SALT";
                String testmd5 = obj.toString() + s;
                //MD5签名
                String md5 = Md5.MD5(testmd5);
                //合并数据
                Map<String, String> map = new HashMap<String, String>();
                map.put("request", obj.toString());
                map.put("sign", md5);
                sendInvData(map);
            }
        });
        //准备数据请求数据
        String page = "get_published_job_list";
        String token = share.getString("tokenId", "");
        String type = "2";
        //获得JsonObject格式参数
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("token", token);
            obj.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same signing as the invite request, here for get_published_job_list with type "2".
        String s = "SIGN_SALT";
        String testmd5 = obj.toString() + s;
        //MD5签名
        String md5 = Md5.MD5(testmd5);
        //合并数据
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);

        // The request runs asynchronously, so onCreate returns before the list is filled.
        loadData(map);
    }

    /**
     * Routes on the reply's "result" field, which holds either a status word or, on success, the
     * job array itself as JSON text. Each of the three token failures goes to a different
     * BaseActivity login helper.
     */
    private void loadData(Map<String, String> map) {
        contextUtil.showProcessDialog(true);
        String url = "http://api.example/api_1_1_6/";
        new InterfaceViaVolleys(map, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa" + response);
                try {
                    // getString throws JSONException when the reply is not JSON or has no
                    // "result"; the catch below then only dismisses the dialog, and the list stays
                    // as it was.
                    String result = new JSONObject(response).getString("result");
                    switch (result) {
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(HrSelect_Position_Activity.this);
                            Toast.makeText(HrSelect_Position_Activity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            fg_hr_tishi.setVisibility(View.INVISIBLE);
                            contextUtil.dismissProcessDialog();
                            repeatToLogin(HrSelect_Position_Activity.this);
                            Toast.makeText(HrSelect_Position_Activity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(HrSelect_Position_Activity.this);
                            Toast.makeText(HrSelect_Position_Activity.this, "token失效", Toast.LENGTH_LONG).show();
                            break;
                        case "JOB_IS_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                                fg_hr_tishi.setVisibility(View.VISIBLE);
                            break;

                        default:
                            // Example: a result of "" or "[]" shows the empty panel, while
                            // "[{...},{...}]" hides it and yields a two-item jobList and adapter.
                            if(TextUtils.isEmpty(result)||"[]".equals(result)){
                                fg_hr_tishi.setVisibility(View.VISIBLE);
                            }else{
                                fg_hr_tishi.setVisibility(View.INVISIBLE);
                                // If the result text cannot be parsed as an array of JobTwo, the
                                // exception lands in the generic catch, which only dismisses the
                                // dialog.
                                jobList = JSON.parseArray(result,JobTwo.class);
                                Log.e("tag", "--->aaa" + String.valueOf(jobList));
                                HRSelect_positionAdapterSmall adapter = new HRSelect_positionAdapterSmall(HrSelect_Position_Activity.this, jobList,3);
                                st_indusy_lv.setAdapter(adapter);
                            }
                            contextUtil.dismissProcessDialog();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure hides the empty panel. The message depends on mobile
                // connectivity: with no mobile connection the user is asked to check the network,
                // otherwise a generic failure is shown.
                fg_hr_tishi.setVisibility(View.INVISIBLE);
                Log.e("tag", "--->" + error.getMessage());
                contextUtil.dismissProcessDialog();
                //判断网络是否已经连接
                if (!InternetCollectUtil.isMobileConnected(HrSelect_Position_Activity.this)) {
                    Toast.makeText(HrSelect_Position_Activity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HrSelect_Position_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    /**
     * Sends the invite and maps each status word to a message. Each named case dismisses the
     * dialog and returns; INVITED_OK first broadcasts. An unknown status breaks out to the single
     * dismiss after the switch and shows no message.
     */
    private void sendInvData(Map<String, String> map) {
        contextUtil.showProcessDialog(true);
        String url = "http://api.example/api_1_1_6/";
        new InterfaceViaVolleys(map, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa" + response);
                try {
                    String result = new JSONObject(response).getString("result");
                    switch (result) {
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(HrSelect_Position_Activity.this);
                            Toast.makeText(HrSelect_Position_Activity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            repeatToLogin(HrSelect_Position_Activity.this);
                            Toast.makeText(HrSelect_Position_Activity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(HrSelect_Position_Activity.this);
                            Toast.makeText(HrSelect_Position_Activity.this, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "ERROR_PARAMETER":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(HrSelect_Position_Activity.this, "参数错误（user_id或job_id为空）", Toast.LENGTH_LONG).show();
                            return;
                        case "HAVE_BEEN_INVITED":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(HrSelect_Position_Activity.this, "已经邀请过", Toast.LENGTH_LONG).show();
                            // An existing invitation is handled like success for the caller: the
                            // same result code is set and the screen closes, but no broadcast is
                            // sent.
                            HrSelect_Position_Activity.this.setResult(0x2c2);
                            HrSelect_Position_Activity.this.finish();
                            return;
                        case "INVITED_FAILED":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(HrSelect_Position_Activity.this, "操作失败（系统错误）", Toast.LENGTH_LONG).show();
                            return;
                        case "INVITED_OK":
                            Intent i = new Intent();
                            i.putExtra("user_id",user_id);
                            // Broadcasts the invited user_id under action "action.hr.detailtwo"
                            // before the screen finishes.
                            SendBroadCastUtil.getInstance().sendBroadCast(HrSelect_Position_Activity.this,
                                    i, "action.hr.detailtwo");
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(HrSelect_Position_Activity.this, "邀请成功", Toast.LENGTH_LONG).show();
                            HrSelect_Position_Activity.this.setResult(0x2c2);
                            HrSelect_Position_Activity.this.finish();
                            return;
                        // Incomplete profile: the screen stays open. Confirming opens
                        // HrMessageActivity with data_integrity "0"; the cancel handler does
                        // nothing of its own.
                        case "USER_INFO_IS_NOT_COMPLETE":
                            contextUtil.dismissProcessDialog();
                            aDialog = new AlertDialog(HrSelect_Position_Activity.this).builder()
                                    .setTitle("温馨提示")
                                    .setMsg("您的个人资料未完善，请您去完善资料后执行此操作！")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent toIntegrity = new Intent(HrSelect_Position_Activity.this, HrMessageActivity.class);
                                            toIntegrity.putExtra("data_integrity", "0");
                                            startActivity(toIntegrity);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                        }
                                    });
                            aDialog.show();
                            return;
                        default:
                            break;
                    }
                    // Reached only through the default branch, since every named case returns.
                    contextUtil.dismissProcessDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                contextUtil.dismissProcessDialog();
                //判断网络是否已经连接
                if (!InternetCollectUtil.isMobileConnected(HrSelect_Position_Activity.this)) {
                    Toast.makeText(HrSelect_Position_Activity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HrSelect_Position_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }


    //返回
    public void redback(View v) {
        finish();
    }

    /**
     * Only calls the BaseActivity version, so behavior is unchanged.
     */
    @Override
    public void repeatToLogin(Activity a) {
        super.repeatToLogin(a);
    }
}
