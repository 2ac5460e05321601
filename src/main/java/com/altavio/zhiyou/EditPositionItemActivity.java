/*
 * Lets the user pick one job-intention value and returns it to the calling screen, with the mode
 * set by the type intent extra. Type "1" shows work cities, fetched with a signed request carrying
 * the saved token and parsed into listMaps, which the list adapter shares. Type "0" shows a fixed
 * two-item job-type list. A row tap sets a result code and extras that depend on the mode, then
 * finishes.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.EditJobTypeItemAdapter;
import com.altavio.zhiyou.adapter.EditPositionItemAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑求职意向的item 工作地点
 */
public class EditPositionItemActivity extends BaseActivity implements View.OnClickListener {
    private ListView editresumitem_lv;
    private TextView titleTextView;
    private SharedPreferences share;
    /**
     * Mode flag from the caller: "1" means city list, "0" means job-type list. Any other value
     * leaves the list without an adapter.
     */
    private String type;
    private LinearLayout back_index_new_house;
    /**
     * Fixed job-type labels; the tapped position doubles as the type id returned to the caller.
     */
    private ArrayList<String> aList;
    private EditPositionItemAdapter adapter;
    private TextView share_tv;
    private String md5;
    private JSONObject obj;
    private Map<String, String> mapdate;
    /**
     * Shared by the city adapter and the download callback. The callback appends rows and then
     * notifies the adapter, so both must keep using this same list instance.
     */
    private List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editresumeitem);
        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        //获取兼职tag,如果tag是1就查询地点
        type = getIntent().getStringExtra("type");
        initView();

        if ("1".equals(type)) {
            titleTextView.setText("工作地点");
            //下载查询地点列表数据
            download(type);
            //工作地点列表的适配器
            adapter = new EditPositionItemAdapter(this, listMaps);
            editresumitem_lv.setAdapter(adapter);
        }

        //显示岗位类型
        if ("0".equals(type)) {
            aList = new ArrayList<String>();
            aList.add("实习");
            aList.add("全职");
            titleTextView.setText("岗位类型");
            //岗位类型的适配器
            EditJobTypeItemAdapter adapter = new EditJobTypeItemAdapter(this, aList);
            editresumitem_lv.setAdapter(adapter);
        }
        editresumitem_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if ("1".equals(type)) {  //如果type值为1则查询地点
                    Intent intent = new Intent(EditPositionItemActivity.this, EditPositionItemActivity.class);
                    // City rows return with result code 11 and the city_id and city_name strings
                    // taken from that row's map.
                    intent.putExtra("city_id", (String) listMaps.get(arg2).get("city_id"));
                    intent.putExtra("city_name", (String) listMaps.get(arg2).get("city_name"));
                    setResult(11, intent);
                } else if ("0".equals(type)) {
                    Intent intent = new Intent(EditPositionItemActivity.this, EditPositionItemActivity.class);
                    // The id is the row position as text: "实习" returns "0" and "全职" returns "1",
                    // with result code 259.
                    intent.putExtra("job_type_id_first", arg2 + "");
                    intent.putExtra("job_type_name", aList.get(arg2));
                    setResult(259, intent);  //设置返回值
                }
                // Runs for every tap, so the activity closes even when type matches neither mode
                // and no result was set.
                finish();
            }
        });
    }

    //实例化视图
    private void initView() {
        titleTextView = (TextView) findViewById(R.id.toutou_title);
        editresumitem_lv = (ListView) findViewById(R.id.editresumitem_lv);
        back_index_new_house = (LinearLayout) findViewById(R.id.back_index_new_house);
        back_index_new_house.setOnClickListener(this);
    }

    //下载城市列表数据
    private void download(String type) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_city_list");
            // The token is read from the saveInfo preferences under tokenId; if none is stored, an
            // empty string is sent.
            obj.put("token", share.getString("tokenId", ""));
            // The signature is computed over the JSON text that already includes the token, so the
            // page and the token are both covered by it.
            String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("request", obj.toString());
        map.put("sign", md5);
        InterfaceViaVolleys viaVolleys = new InterfaceViaVolleys(map, "http://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("!===response" + response);
                Log.e("tag", "response-->" + response);
                try {
                    //第一层解析JSONObject
                    JSONObject jsonObject = new JSONObject(response);
                    //解析JSONArray
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // Each array element becomes a map with city_id and city_name. A missing key
                    // throws JSONException, which stops the loop; rows already appended stay in
                    // the list, but the adapter is not refreshed.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //解析JSONArray
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        String city_id = jsonObject2.getString("city_id");
                        String city_name = jsonObject2.getString("city_name");
                        map.put("city_id", city_id);
                        map.put("city_name", city_name);
                        listMaps.add(map);
                    }
                    //通知adapter更新数据，刷新界面.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Any parse failure, including a result that is not an array such as a status
                    // string, ends here with a generic failure toast.
                    e.printStackTrace();
                    Toast.makeText(EditPositionItemActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A toast appears only when InternetCollectUtil.isMobileConnected reports false;
                // other request errors show nothing.
                if (!InternetCollectUtil.isMobileConnected(EditPositionItemActivity.this)) {
                    Toast.makeText(EditPositionItemActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        });
        viaVolleys.stringRequest();
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so its id is the sole case.
        switch (v.getId()) {
            case R.id.back_index_new_house:
                finish();
                break;
        }
    }
}
