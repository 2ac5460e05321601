/*
 * Shows the registration agreement text fetched from the API. onCreate shows a progress dialog,
 * binds the views, then calls download(), which signs a get_reg_agreement request and posts it. On
 * success, the content string inside the response's result object goes into protocol_view. Every
 * outcome dismisses the dialog: success, an unparseable response or a network error. Errors also
 * show a toast, chosen by InternetCollectUtil.isMobileConnected.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends Activity implements View.OnClickListener {

    private TextView protocol_view;
    private TextView title;
    private RelativeLayout activityBack;
    private ContextUtil contextUtil;
    private JSONObject obj;
    private String md5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        contextUtil = new ContextUtil(this);
        // The progress dialog is shown before the request and is dismissed once the request
        // completes or fails.
        contextUtil.showProcessDialog(false);

        initView();
        download();
    }

    /**
     * The body is {page: get_reg_agreement} with no other fields. The sign is Md5.MD5 of its
     * string form plus a fixed suffix, so the request field must carry that same string.
     */
    private void download() {
        obj = new JSONObject();
        try {
            obj.put("page", "get_reg_agreement");
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("request", obj.toString());
        map.put("sign", md5);

        new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String resopnse) {
                System.out.println("!===resopnse" + resopnse);
                String content = "";
                try {
                    JSONObject jsonObject = new JSONObject(resopnse);
                    // Expects result to be a JSON object holding content; a missing key or a
                    // non-object result throws into the catch, leaving protocol_view as it was.
                    JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                    content = jsonObject2.getString("content");
                    protocol_view.setText(content);
                    contextUtil.dismissProcessDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Dismissed here too, because a parse failure would otherwise leave the dialog
                    // on screen.
                    contextUtil.dismissProcessDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                contextUtil.dismissProcessDialog();
                // A false isMobileConnected picks the network-failure text; any other failure gets
                // the generic request-failed toast.
                if (!InternetCollectUtil.isMobileConnected(ProtocolActivity.this)) {
                    Toast.makeText(ProtocolActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProtocolActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    private void initView() {
        protocol_view = (TextView) findViewById(R.id.protocol_view);
        title = (TextView) findViewById(R.id.titleInfos);
        activityBack = (RelativeLayout) findViewById(R.id.activityBacks);
        activityBack.setOnClickListener(this);
        protocol_view.setOnClickListener(this);
        title.setText("知友协议");
    }

    /**
     * Only the back area closes the screen; clicks on protocol_view also reach this switch but
     * match no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activityBacks:
                finish();
                break;
        }
    }
}
