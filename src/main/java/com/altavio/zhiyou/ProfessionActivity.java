/*
 * Lets the user search majors by keyword and returns the chosen one to the calling screen. Tapping
 * the search button with non-empty text calls download(), which posts a signed search_major
 * request. The response is parsed into the profession field, and a ProfessionAdapter bound to
 * exList shows each result's major name. Tapping a row returns major_id and major_name under
 * result code 299 and closes the screen. The adapter and the row listener both read profession,
 * and both can only run after a successful response has assigned it, because the adapter is
 * attached in that same step.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.ProfessionTwo;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleInfo;
    private ListView exList;
    private RelativeLayout activityBack;
    private TextView orangebackground;
    private RelativeLayout layoutbackground;
    private ProfessionTwo profession;
    private EditText searedit;

    /**
     * Request body of the latest search, rebuilt on each download() call so key_word always
     * matches the search text at the moment of the tap.
     */
    private JSONObject obj;

    private SharedPreferences share;
    private SharedPreferences.Editor sedit;
    private Button search_school_btn;
    /**
     * Signature sent with the request, recomputed from obj on every download() call.
     */
    private String md5;
    private String keyword;

    private ListView st_indusy_lv2, st_indusy_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching);
        // initView2 does all view setup for the activity_matching layout set just above.
        initView2();
    }

    public void redback(View v){
        finish();
    }

    private void initView2() {
        search_school_btn = (Button) findViewById(R.id.search_school_btn);
        search_school_btn.setOnClickListener(this);

        searedit = (EditText) findViewById(R.id.searedit);

        exList = (ListView) findViewById(R.id.listView1);
        titleInfo = (TextView) findViewById(R.id.titleInfo);
        activityBack = (RelativeLayout) findViewById(R.id.activityBack);
        orangebackground = (TextView) findViewById(R.id.orangebackground);
        layoutbackground = (RelativeLayout) findViewById(R.id.layoutbackground);

        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        sedit = share.edit();

        titleInfo.setText("专业名称");

        // The position indexes profession's result list directly, which lines up because
        // ProfessionAdapter maps row n to result element n.
        exList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("major_id", profession.getResult().get(position)
                        .getMajor_id());
                intent.putExtra("major_name", profession.getResult().get(position)
                        .getMajor_name());
                // Result code 299 is the code the caller receives with major_id and major_name in
                // the intent.
                setResult(299, intent);
                finish();
            }
        });
        activityBack.setOnClickListener(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.toutou_title)).setText("学校专业");
        st_indusy_lv2 = (ListView) findViewById(R.id.st_indusy_lv);
        st_indusy_lv2.setVisibility(View.GONE);
        st_indusy_lv = (ListView) findViewById(R.id.st_indusy_lv20);
        st_indusy_lv.setVisibility(View.VISIBLE);

        RelativeLayout st_indusy_rlyout = (RelativeLayout) findViewById(R.id.st_indusy_rlyout);
        st_indusy_rlyout.setVisibility(View.GONE);

        st_indusy_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                finish();
            }
        });


        download();
    }

    /**
     * Builds the body {page: search_major, key_word: search text}, appends a fixed suffix to its
     * string form and passes that to Md5.MD5 to get the sign. Both are sent as the form fields
     * request and sign through InterfaceViaVolleys, and the request only goes out when
     * stringRequest() is called.
     */
    private void download() {
        Map<String, String> map = new HashMap<>();
        obj = new JSONObject();
        try {
            obj.put("page", "search_major");
            obj.put("key_word", searedit.getText().toString());
            // The signature covers the exact string later put under request, so the body must not
            // change between signing and building the map.
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("request", obj.toString());
        map.put("sign", md5);
        new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("tag", response);
                            // A malformed body lands in the catch below and leaves the list as it
                            // was.
                            JSONObject jsonObject = new JSONObject(response);
                            // throws if the response carries no "result" field
                            jsonObject.getString("result");
                            // fastjson maps the whole response, including its result list, onto
                            // ProfessionTwo.
                            profession = JSON.parseObject(response,
                                    ProfessionTwo.class);
                            // A fresh adapter per response replaces the previous one, so each
                            // search shows only its own results.
                            ProfessionAdapter adapter = new ProfessionAdapter();
                            exList.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // When isMobileConnected reports false, a network-failure toast is shown;
                // otherwise a generic request-failed toast.
                if (!InternetCollectUtil.isMobileConnected(ProfessionActivity.this)) {
                    Toast.makeText(ProfessionActivity.this, "网络连接失败，请检查网络",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProfessionActivity.this, "请求失败",
                            Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_school_btn:
                // Empty input gets a toast instead of a search sent with an empty key_word.
                if (!TextUtils
                        .isEmpty(searedit.getText().toString())) {
                    download();
                } else {
                    Toast.makeText(this, "搜索数据不能为空", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.activityBack:
                finish();
                break;

            default:
                break;
        }

    }


    /**
     * Rows come straight from profession's result list; getCount reads it on each call, so the
     * list reflects whatever profession currently holds.
     */
    private class ProfessionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return profession.getResult().size();
        }

        @Override
        public Object getItem(int position) {

            return profession.getResult().get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the ListView offers no recycled view, and the ViewHolder
            // in the tag saves the lookup on reuse. The name is set on every call because a
            // recycled row still shows its old text.
            if (convertView == null) {
                viewHolder=new ViewHolder();
                convertView = LayoutInflater.from(ProfessionActivity.this).inflate(R.layout.adapter_company, null);
                viewHolder.name=(TextView) convertView.findViewById(R.id.textname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder=(ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(profession.getResult().get(position).getMajor_name());
            return convertView;
        }

    }

    /**
     * Static, so a holder does not keep a reference to the activity.
     */
    static class ViewHolder{
        TextView name;
    }

}
