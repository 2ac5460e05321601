/*
 * Shows the HR user's published jobs so one can be picked and handed back to the caller, with an
 * entry that opens job creation and reloads the list on return. loadData signs and sends the
 * get_published_job_list request and fills the list from the reply's "result" array. A row tap
 * puts that job's name, id and full PublishedJob into the result Intent and finishes. jobList is
 * shared between the load and the click handler and is matched by row position.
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
import com.example.swipeview.PublishedJob;
import com.altavio.zhiyou.adapter.HR_IndexSelect_positionAdapterSmall;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择招聘职位
 */
public class Hr_MyResume_Select_Activity extends BaseActivity implements View.OnClickListener{

    private SharedPreferences share;
    private ListView st_indusy_lv;
    private ContextUtil contextUtil;
    private RelativeLayout fg_hr_tishi;
    /**
     * Jobs from the last successful load; the adapter is built from this list, so row positions
     * index it directly.
     */
    private List<PublishedJob> jobList;
    private LinearLayout insert_job_ll;
    private String in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_indusy);

        LinearLayout st_layout_ll = (LinearLayout) findViewById(R.id.st_layout_ll);
        st_layout_ll.setBackgroundColor(Color.WHITE);
        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        fg_hr_tishi = (RelativeLayout) findViewById(R.id.fg_hr_tishi);
        contextUtil = new ContextUtil(this);

        // With flag "1" the st_indusy_rlyout block is hidden; any other value, or none, leaves it
        // as the layout defines it.
        String flag_data = getIntent().getStringExtra("flag");
        if("1".equals(flag_data)){
            RelativeLayout tishi = (RelativeLayout) findViewById(R.id.st_indusy_rlyout);
            tishi.setVisibility(View.GONE);
        }

        TextView title = (TextView) findViewById(R.id.toutou_title);
        insert_job_ll = (LinearLayout) findViewById(R.id.insert_job_ll);
        insert_job_ll.setOnClickListener(this);
        title.setText("请选择招聘职位");
        title.setTextColor(Color.WHITE);

        st_indusy_lv = (ListView) findViewById(R.id.st_indusy_lv);

        st_indusy_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The result Intent carries job_name, job_id and the PublishedJob object, all
                // taken from jobList at the tapped position; setResult returns them under code
                // 0x378 before finish.
                Intent data = new Intent(Hr_MyResume_Select_Activity.this, HRIndexActivity.class);
                data.putExtra("job_name", jobList.get(position).getJob_name());
                data.putExtra("job_id", jobList.get(position).getJob_id());
                data.putExtra("PublishedJob", jobList.get(position));
                setResult(0x378,data);
                finish();
            }
        });
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list when the returning activity reports result code 0x29a; any other result
        // leaves the list unchanged.
        switch(resultCode){
            case 0x29a:
                loadData();
                break;
        }
    }

    /**
     * Builds and signs the request the same way as the sibling screen: MD5 of the JSON text plus
     * the fixed salt. TOKEN_NOT_FOUND is the only token failure with its own branch; any other
     * status word reaches default and is parsed as a job array.
     */
    private void loadData() {
        String page = "get_published_job_list";
        String token = share.getString("tokenId", "");
        //获得JsonObject格式参数
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            Log.e("token", "tokenId");
            obj.put("token", token);
            obj.put("type", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = "SIGN_SALT";
        String testmd5 = obj.toString() + s;
        //MD5签名
        String md5 = Md5.MD5(testmd5);
        //合并数据
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        Log.e("sign", md5);
        contextUtil.showProcessDialog(true);

        String url = "http://api.example/api_1_1_6/";
        new InterfaceViaVolleys(map, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa" + response);

                try {
                    String result = new JSONObject(response).getString("result");
                    switch (result) {
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            repeatToLogin(Hr_MyResume_Select_Activity.this);
                            Toast.makeText(Hr_MyResume_Select_Activity.this,"找不到该令牌", Toast.LENGTH_LONG).show();
                            break;
                        case "JOB_IS_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                                fg_hr_tishi.setVisibility(View.VISIBLE);
                            break;

                        default:
                            // An empty result skips this block without touching the panel; "[]"
                            // enters it, hides the panel and sets an empty adapter.
                            if (!TextUtils.isEmpty(result)) {
                                //请求成功
                                fg_hr_tishi.setVisibility(View.INVISIBLE);
                                jobList = JSON.parseArray(result, PublishedJob.class);
                                ArrayList<String> jobLisArrayList = new ArrayList<>();
                                for (int i = 0; i < jobList.size(); i++) {
                                    jobLisArrayList.add(jobList.get(i).getJob_name());
                                }
                                Log.e("tag", "--->aaa" + String.valueOf(jobList));
                                HR_IndexSelect_positionAdapterSmall adapter = new HR_IndexSelect_positionAdapterSmall(Hr_MyResume_Select_Activity.this,
                                        jobList, 4);
                                st_indusy_lv.setAdapter(adapter);
                            }
                            contextUtil.dismissProcessDialog();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    // Unlike the sibling screen, both catches also show the generic failure toast,
                    // so a malformed reply is reported to the user.
                    Toast.makeText(Hr_MyResume_Select_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
                }catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    Toast.makeText(Hr_MyResume_Select_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
               // A network or server error hides the empty panel, so the screen shows neither rows
               // nor the no-data hint.
               fg_hr_tishi.setVisibility(View.INVISIBLE);
                contextUtil.dismissProcessDialog();
                //判断网络是否已经连接
                if (!InternetCollectUtil.isMobileConnected(Hr_MyResume_Select_Activity.this)) {
                    Toast.makeText(Hr_MyResume_Select_Activity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Hr_MyResume_Select_Activity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).
                stringRequest();
    }

    //返回
    public void redback(View v) {
        finish();
    }

    /**
     * The add-job entry opens HrInsertJobActivity with flag "2" for a result; onActivityResult
     * reloads the list when it returns code 0x29a.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.insert_job_ll:
                Intent I = new Intent(this, HrInsertJobActivity.class);
                I.putExtra("flag","2");
                startActivityForResult(I, 0x29a);
                break;
        }
    }

    /**
     * Only calls the BaseActivity version, so behavior is unchanged.
     */
    @Override
    public void repeatToLogin(Activity a) {
        super.repeatToLogin(a);
    }
}
