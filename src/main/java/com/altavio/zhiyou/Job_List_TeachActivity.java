/*
 * Shows a paged, pull-to-refresh list of talk sessions fetched from a remote API, filtered by
 * city, search keyword, school and date. The filter values live in fields (city_id, school_id,
 * time). Child activities set them through onActivityResult, and broadcasts set them through the
 * handler. A new search resets page_num to 1 and calls loadData0(1). loadData0 builds a JSON
 * request, signs it with an MD5 of the JSON plus a key, sends it through InterfaceViaVolleys, and
 * appends the parsed entries to tList0, the list the adapter was built with. The broadcast
 * receiver is registered in onStart and unregistered in onDestroy.
 */
package com.altavio.zhiyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.example.swipeview.Preach;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.St_ShiXi_AdapterTwo;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButtonTwo;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener through OnRefreshListener2, so pull-down and pull-up arrive as
 * two separate callbacks below.
 */
public class Job_List_TeachActivity extends BaseActivity implements OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ClearEditText ext_talent;
    private PullToRefreshListView hrLvListView;

    private RelativeLayout back_index_new_house;

    /**
     * Rows shown by the list; handed to the adapter at creation, and loadData0 clears or extends
     * it and then calls notifyDataSetChanged so the view follows.
     */
    private ArrayList<Preach.ResultEntity> tList0;
    private St_ShiXi_AdapterTwo adapter;
    private TextView fg_hr_nodata_tv;
    private ImageView talent_nodata_img;
    private TimePickerView pvTime;

    private InterfaceViaVolleys interfaceViaVolleys;
    private Preach preach;
    private String serach_content;
    private SharedPreferences share;
    private SharedPreferences.Editor sedit = null;
    private ClearEditText talent_exit;
    private ContextUtil contextUtil;
    private HashMap<String, String> map;
    private Button tButton;
    private String city_id = "";
    private String city_name;

    /**
     * Page to request next; reset to 1 by every fresh search, raised by pull-up, and lowered again
     * by the error listener when that page fails.
     */
    private int page_num = 1;
    private int job_ages_flag;
    private int job_others_flag = -1;
    private int job_time_flag;
    private ConsultIndexRecevier consultIndexRecevier;
    private TextView st_consult_city_tv;
    /**
     * Receives the messages posted by ConsultIndexRecevier: what 2 carries a date choice and what
     * 3 a school choice, each as the broadcast Intent in obj.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    Intent tiime_intent = (Intent) msg.obj;
                    time = tiime_intent.getStringExtra("time");

                    // An empty date puts both labels back to their placeholders and stores "" so
                    // the next request sends an empty time filter.
                    if (!TextUtils.isEmpty(time)){
                        st_consult_industy_tv.setText(time);
                        consult_time_tv.setText(time);
                    }else {
                        time = "";
                        st_consult_industy_tv.setText("不限");
                        consult_time_tv.setText("无");
                    }


                    break;
                case 3:

                    Intent school_intent = (Intent) msg.obj;

                    // The school label and school_id change only when an Intent came with the
                    // message.
                    if(school_intent !=null) {
                        consult_school_tv.setText(school_intent.getStringExtra("school_name").toString());
                        System.out.println("!==============="+school_intent.getStringExtra("school_id").toString());
                        school_id= school_intent.getStringExtra("school_id");
                    }



                    break;




            }
            super.handleMessage(msg);
        };};
    private String cate_id = "";
    private String category_name;
    private TextView consult_time_tv;
    private TextView consult_school_tv;
    /**
     * Date filter sent as "time" in every request; "" means no date chosen.
     */
    private String time = "";
    private TextView consult_city_tv;
    /**
     * School filter sent as "school_id"; "" means no school chosen, which is also what the reset
     * button restores.
     */
    private String school_id="";
    private PopupButtonTwo consult_pop;
    private String editContent_temp;
    private TextView city_tv;
    /**
     * Passed to the adapter with tList0; loadData0 appends the current keyword on each call, and
     * most callers clear it first.
     */
    private ArrayList<String> keyList;
    private TextView st_consult_industy_tv;
    private LinearLayout back_index_new_city;
    private TextView search_tale_tv;
    private LinearLayout search_tale_ll;
    private TextView st_consult_industy_name;
    private LayoutInflater inflater;







    /**
     * Puts the given text into the search bar and shows it, but only after a one-second delay on
     * the main looper.
     */
    private void initNotify(final String s) {//加载完成等会提示
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                search_tale_tv.setText(s);
                search_tale_ll.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }
    /**
     * Formats a Date as year-month-day with a fresh SimpleDateFormat on each call, so no formatter
     * is shared between threads.
     */
    public static String getTime(Date date) {
        //可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Wires the title, city picker, filter popup, list and search controls, then starts the first
     * load of page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_st_consult_fg);

        st_consult_city_tv = (TextView) findViewById(R.id.st_consult_city_tv);


        TextView jobtitle= (TextView) findViewById(R.id.toutou_title);
        jobtitle.setText("宣讲会");

        RelativeLayout select_city_ll= (RelativeLayout) findViewById(R.id.select_city_ll);
        select_city_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent=new Intent(Job_List_TeachActivity.this, StudentIndusySelectCityActivity.class);
                // City choice comes back in onActivityResult, which matches it on result code 301.
                startActivityForResult(intent, 301);
            }
        });
        contextUtil = new ContextUtil(Job_List_TeachActivity.this);

        share = getSharedPreferences("saveInfo", 0);
        search_tale_tv = (TextView) findViewById(R.id.search_tale_tv);
        search_tale_ll = (LinearLayout) findViewById(R.id.search_tale_ll);
        st_consult_industy_tv = (TextView) findViewById(R.id.st_consult_industy_tv);
        st_consult_industy_name = (TextView) findViewById(R.id.st_consult_industy_name);
        st_consult_industy_name.setText("所选时间");



        //筛选
        inflater = this.getLayoutInflater();
        // The filter panel is inflated without a parent because PopupButtonTwo shows it as its
        // popup content.
        final View select_three = inflater.inflate(R.layout.conslut_selectthree, null);

        consult_school_tv = (TextView) select_three.findViewById(R.id.consult_school_tv);

        consult_time_tv = (TextView) select_three.findViewById(R.id.consult_time_tv);

        LinearLayout consult_ok_ll = (LinearLayout) select_three
                .findViewById(R.id.consult_ok_ll);
        consult_ok_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Confirming the filters starts over from page 1 with empty lists, so rows from
                // the old filter are not mixed with the new ones, and then closes the popup.
                keyList.clear();
                tList0.clear();
                page_num = 1;
                loadData0(1);
                consult_pop.hidePopup();

            }
        });
        TextView consult_se_reset = (TextView) select_three.findViewById(R.id.consult_se_reset);
        consult_se_reset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset only clears the labels and the filter fields; the list is reloaded only
                // when the user confirms or searches again.
                st_consult_industy_tv.setText("不限");

                consult_time_tv.setText("无");
                time = "";
                consult_school_tv.setText("无");
                school_id = ""; }
        });
        final RelativeLayout conslut_time_rl = (RelativeLayout) select_three.findViewById(R.id.conslut_time_rl);
        final RelativeLayout conslut_school_rl = (RelativeLayout) select_three.findViewById(R.id.conslut_school_rl);

        conslut_school_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // No 366 branch exists in onActivityResult; a school choice reaches this screen
                // through the handler's what 3 case.
                startActivityForResult(new Intent(Job_List_TeachActivity.this,MatchingActivity.class).putExtra("type", "experience"),366);
            }
        });
        conslut_time_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Job_List_TeachActivity.this, DialogActivityThree.class);
                // The chosen date comes back in onActivityResult as result code 800.
                startActivityForResult(intent, 800);
            }
        });

        consult_pop = (PopupButtonTwo) findViewById(R.id.consult_pop);
        consult_pop.setFocusable(true);
        consult_pop.setPopupView(select_three);



        back_index_new_house = (RelativeLayout) findViewById(R.id.fg_hr_talent_tishi);
        back_index_new_house.setVisibility(View.GONE);
        talent_nodata_img = (ImageView) findViewById(R.id.talent_nodata_img);
        fg_hr_nodata_tv = (TextView) findViewById(R.id.nodata_talent_tv);
        fg_hr_nodata_tv.setText("目前没有实习资讯哦");
        hrLvListView = (PullToRefreshListView) findViewById(R.id.fg_hr_talent_lv);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        hrLvListView.setMode(Mode.BOTH);
        hrLvListView.setOnRefreshListener(this);





        keyList = new ArrayList<String>();
        tList0 = new ArrayList<Preach.ResultEntity>();
        adapter = new St_ShiXi_AdapterTwo(this,keyList, tList0);
        hrLvListView.setAdapter(adapter);


        ext_talent = (ClearEditText) findViewById(R.id.consult_exit);
        ext_talent.setHint("小提示：搜索词为空时默认搜索全部");




        ext_talent.setTextSize(14);

        ext_talent.setText(serach_content);


        // Initial load of page 1 with whatever the keyword box holds; an empty keyword searches
        // everything.
        keyList.clear();
        tList0.clear();
        page_num = 1;
        loadData0(1);

        search_tale_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                keyList.clear();
                tList0.clear();
                page_num = 1;
                loadData0(1);

            }
        });



        // Positions are offset by one because the pull-to-refresh ListView puts a header row at
        // position 0; tList0 index 0 is list position 1.
        hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent =new Intent(Job_List_TeachActivity.this,StConsultDetailTwoActivity.class);
                intent.putExtra("intern_id", tList0.get(position-1).getRecruit_id());
                intent.putExtra("consult", tList0.get(position - 1));
                startActivityForResult(intent,721);
            }
        });


        // Does not clear tList0 here; loadData0(1) clears it when the response arrives.
        Button screen_btn = (Button) findViewById(R.id.consult_btn);
        screen_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                page_num = 1;
                loadData0(1);
            }
        });



    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, so a child must return 301 or 800 as its result code for these
        // branches to run.
        switch (resultCode) {
            case 301:

                city_id = data.getStringExtra("city_id");
                city_name = data.getStringExtra("city_name");

                // An empty city name leaves the label as it was, but city_id is still replaced by
                // the returned value.
                if (!TextUtils.isEmpty(city_name)) {
                    st_consult_city_tv.setText(city_name);
                }
                keyList.clear();
                tList0.clear();
                page_num = 1;
                loadData0(1);
                break;
            // A new date only changes the filter; the list stays as it is until the next confirm
            // or search.
            case 800:
                time = data.getStringExtra("time");

                if (!TextUtils.isEmpty(time)) {
                    st_consult_industy_tv.setText(time);

                } else {
                    st_consult_industy_tv.setText("未选择时间");
                }
                break;
            default:
                break;
        }
    }




    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // 下拉
        keyList.clear();
        page_num = 1;
        loadData0(1);

    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // 上拉
        page_num++;
        keyList.clear();
        loadData0(page_num);

    }


    @Override
    public void onClick(View v) {

    }


    /**
     * The parameter is the page number; 1 means the response replaces the list, and any larger
     * number appends to it.
     */
    private void loadData0(final int type) {
        final JSONObject obj = new JSONObject();
        try {

            obj.put("page", "recruit_list");
            obj.put("city_id", city_id);
            Log.e("time",time);
            obj.put("page_num",type);
            obj.put("key_word", ext_talent.getText().toString());
            obj.put("school_id", school_id);

            obj.put("time",time);


            // Records the keyword just sent so the adapter can see it alongside the rows.
            keyList.add(ext_talent.getText().toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is the MD5 of the exact request string plus the key, so "request" and
        // "sign" must be built from the same obj.toString() result.
        String testmd5 = obj.toString() + "YOUR_SIGN_KEY";// 加上自己的key键
        String md5 = Md5.MD5(testmd5);

        map = new HashMap<>();
        Log.e("json", obj.toString());
        map.put("request", obj.toString());
        map.put("sign", md5);
        // Each exit path of both listeners below dismisses this dialog and ends the
        // pull-to-refresh animation.
        contextUtil.showProcessDialog(true);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            String resultString;
            @Override
            public void onResponse(String s) {

                Log.e("tag",  "--->aaa222" + s);


                // For page 1 the old rows are cleared only when the response arrives, so they stay
                // visible while the request is in flight.
                if (type ==1){
                    tList0.clear();
                    adapter.notifyDataSetChanged();
                    search_tale_ll.setVisibility(View.GONE);
                }



                try {
                    JSONObject jsonObject = new JSONObject(s);
                    resultString = jsonObject.getString("result");
                    Log.e("tag", "--->resultString" + resultString);


                    // Token failures hand off to the login helpers of BaseActivity and return
                    // before parsing, so the list stays unchanged.
                    switch (resultString) {
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(Job_List_TeachActivity.this);
                            Toast.makeText(Job_List_TeachActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(Job_List_TeachActivity.this);
                            Toast.makeText(Job_List_TeachActivity.this, "令牌无效（用户已改密码之类）",
                                    Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();

                            Toast.makeText(Job_List_TeachActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            repeatToLogin(Job_List_TeachActivity.this);
                            hrLvListView.onRefreshComplete();

                            return;
                        default:
                            break;
                    }
                    // The whole response is parsed by fastjson into Preach, whose getResult
                    // supplies the rows for the append branch below.
                    preach = JSON.parseObject(s, Preach.class);
                    // An empty result adds no rows. If the list is then empty, the no-data
                    // container is shown with its image and text hidden; otherwise the container
                    // is made invisible.
                    if (resultString.equals("[]") || resultString == null || "".equals(resultString)) {
                        Log.e("tag", "--->content333");
                        adapter.notifyDataSetChanged();
                        if (tList0.size() == 0) {
                            back_index_new_house.setVisibility(View.VISIBLE);
                            talent_nodata_img.setVisibility(View.GONE);
                            fg_hr_nodata_tv.setVisibility(View.GONE);
                        } else {
                            fg_hr_nodata_tv.setVisibility(View.GONE);
                            talent_nodata_img.setVisibility(View.GONE);
                            back_index_new_house.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A non-empty result is appended, so pull-up pages accumulate, for example
                        // page 1 followed by page 2 in order.
                        back_index_new_house.setVisibility(View.INVISIBLE);
                        Log.e("tag", "--->content222");
                        List<Preach.ResultEntity> list = preach.getResult();

                        tList0.addAll(list);

                        adapter.notifyDataSetChanged();
                    }
                    contextUtil.dismissProcessDialog();
                    hrLvListView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();

                    hrLvListView.onRefreshComplete();
                    contextUtil.dismissProcessDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    hrLvListView.onRefreshComplete();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("tag", "--->" + volleyError.getMessage());
                // Only a failed pull-up for the newest page rolls page_num back. For example, if
                // page 3 fails while page_num is 3, page_num becomes 2. A failed page 1 is left
                // alone.
                if (type > 1 && type == page_num) {
                    page_num--;
                }
                hrLvListView.onRefreshComplete();
                contextUtil.dismissProcessDialog();

                // The message shown depends on InternetCollectUtil's mobile-connection check.
                if (!InternetCollectUtil.isMobileConnected(Job_List_TeachActivity.this)) {
                    Toast.makeText(Job_List_TeachActivity.this,
                            "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Job_List_TeachActivity.this, "请求失败",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sends the request; the results come back in the two listeners above.
        interfaceViaVolleys.stringRequest();
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.consult.frag");
        myIntentFilter.addAction("action.consult.frag1");


        // onStart runs each time the activity becomes visible, so the null check keeps the
        // receiver from being registered twice.
        if (consultIndexRecevier == null) {
            consultIndexRecevier = new ConsultIndexRecevier();
            registerReceiver(consultIndexRecevier, myIntentFilter);
        }

    }


    /**
     * Turns the two custom actions into handler messages: action.consult.frag becomes what 2
     * (date) and action.consult.frag1 becomes what 3 (school).
     */
    private class ConsultIndexRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if ("action.consult.frag".equals(arg1.getAction())) {
                Message message =new Message();
                message.what=2;
                message.obj=arg1;
                handler.sendMessage(message);
                Log.e("tag", "HrIndexRecevier--->");

            } else if ("action.consult.frag1".equals(arg1.getAction())){
                Message message =new Message();
                message.what=3;
                message.obj=arg1;
                handler.sendMessage(message);
                Log.e("tag", "HrIndexRecevier--->");

            }

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made in onStart.
        this.unregisterReceiver(consultIndexRecevier);
    }


    /**
     * Public with a View parameter, which is the signature the android:onClick layout attribute
     * requires; it simply closes the screen.
     */
    public void redback(View v){
        finish();
    }

}
