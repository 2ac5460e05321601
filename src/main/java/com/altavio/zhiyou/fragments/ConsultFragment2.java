/*
 * Shows a paged, pull-to-refresh list of internship-news entries loaded from a remote API and
 * filtered by keyword, time, school and city. Each load builds a JSON request from the current
 * filter fields, signs it with an MD5 digest, and posts it through InterfaceViaVolleys. The
 * success callback parses the reply into Preach.ResultEntity items and appends them to tList0,
 * which the adapter shares together with keyList. Filter values arrive from the popup panel, from
 * activity results, and from broadcasts that are relayed to a Handler. The filter fields time,
 * school_id and city_id are mutable state that is read only when a request is built. A pull-down
 * reloads page 1 and a pull-up asks for the next page.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.DialogActivityThree;
import com.altavio.zhiyou.MatchingActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StConsultDetailTwoActivity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.adapter.St_ShiXi_AdapterTwo;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButtonTwo;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own two-way refresh listener; the View.OnClickListener method is empty, so every
 * click is wired through the anonymous listeners set up in onCreateView.
 */
public class ConsultFragment2 extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private Activity hActivity;

    private SharedPreferences share;
    private SharedPreferences.Editor sedit = null;
    private View view;
    private PullToRefreshListView hrLvListView;
    /**
     * Entries shown by the list. The adapter holds this same instance, so it is only cleared and
     * appended in place and then followed by notifyDataSetChanged.
     */
    private ArrayList<Preach.ResultEntity> tList0;
    private RelativeLayout back_index_new_house;
    private ImageView talent_nodata_img;
    private Button tButton;
    private TextView fg_hr_nodata_tv;

    private St_ShiXi_AdapterTwo adapter;
    private PopupButtonTwo consult_pop;
    private TimePickerView pvTime;
    private ClearEditText talent_exit;
    private String city_id = "";
    /**
     * Page number of the last request; every fresh search sets it back to 1, and only a pull-up
     * increments it.
     */
    private int page_num = 1;
    private int job_others_flag = -1;
    private Preach preach;
    private InterfaceViaVolleys interfaceViaVolleys;
    private HashMap<String, String> map;
    private ClearEditText ext_talent;
    private int job_ages_flag;
    private int job_time_flag;
    private String serach_content;

    private String category_name;

    private String city_name;

    private TextView city_tv;

    private LinearLayout back_index_new_city;

    private TextView search_tale_tv;
    private LinearLayout search_tale_ll;
    /**
     * Receives the keyword of each request in loadData0. Most callers clear it first, so it
     * usually holds one entry, and it is handed to the adapter alongside tList0.
     */
    private ArrayList<String> keyList;

    private TextView st_consult_industy_tv;
    private TextView st_consult_industy_name;
    private TextView consult_school_tv;
    private TextView consult_time_tv;
    private ConsultIndexRecevier consultIndexRecevier;

    /**
     * Shows the given text in the search hint bar after one second, using a Handler on the calling
     * thread's looper.
     */
    private void initNotify(final String content) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 显示通知
                search_tale_tv.setText(content);
                search_tale_ll.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private String editContent_temp;
    private TextView consult_city_tv;
    private ContextUtil contextUtil;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a StudentIndexActivity, or this cast throws ClassCastException.
        hActivity = (StudentIndexActivity) activity;
        contextUtil = new ContextUtil(activity);
        share = hActivity.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
    }

    /**
     * Formats a date as a four-digit year, two-digit month and two-digit day joined by hyphens,
     * and builds a new formatter on each call.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fg_st_consult_fg, null);
        view.findViewById(R.id.toutou_rl).setVisibility(View.GONE); // 返回 and the city row belong to the list screens
        view.findViewById(R.id.select_city_ll).setVisibility(View.GONE);
        search_tale_tv = (TextView) view.findViewById(R.id.search_tale_tv);
        search_tale_ll = (LinearLayout) view.findViewById(R.id.search_tale_ll);
        st_consult_industy_tv = (TextView) view.findViewById(R.id.st_consult_industy_tv);
        st_consult_industy_name = (TextView) view.findViewById(R.id.st_consult_industy_name);
        st_consult_industy_name.setText("所选时间");
        // Filter panel for the popup button, with time and school rows and confirm and reset
        // controls.
        View popView = inflater.inflate(R.layout.conslut_selectthree, null);
        consult_school_tv = (TextView) popView.findViewById(R.id.consult_school_tv);
        consult_time_tv = (TextView) popView.findViewById(R.id.consult_time_tv);
        LinearLayout consult_ok_ll = (LinearLayout) popView.findViewById(R.id.consult_ok_ll);
        consult_ok_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing both lists and resetting the page makes the confirmed filters replace
                // the current results instead of appending to them.
                keyList.clear();
                tList0.clear();
                page_num = 1;
                loadData0(1);
                consult_pop.hidePopup();
            }
        });
        TextView consult_se_reset = (TextView) popView.findViewById(R.id.consult_se_reset);
        consult_se_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset only blanks the filter fields and their labels and does not reload; the
                // cleared filters apply on the next confirm or search.
                st_consult_industy_tv.setText("不限");
                consult_time_tv.setText("无");
                time = "";
                consult_school_tv.setText("无");
                school_id = "";
            }
        });
        RelativeLayout conslut_time_rl = (RelativeLayout) popView.findViewById(R.id.conslut_time_rl);
        RelativeLayout conslut_school_rl = (RelativeLayout) popView.findViewById(R.id.conslut_school_rl);
        conslut_school_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // onActivityResult has no branch for this selection; school_id is set only in
                // handler case 3, from the school_name and school_id extras of a broadcast.
                startActivityForResult(new Intent(hActivity, MatchingActivity.class).putExtra("type", "experience"), 366);

            }
        });
        conslut_time_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hActivity, DialogActivityThree.class);
                // onActivityResult matches result code 800 to read the chosen "time" extra.
                startActivityForResult(intent, 800);
            }
        });
        consult_pop = (PopupButtonTwo) view.findViewById(R.id.consult_pop);
        consult_pop.setFocusable(true);
        consult_pop.setPopupView(popView);

        back_index_new_house = (RelativeLayout) view.findViewById(R.id.fg_hr_talent_tishi);
        back_index_new_house.setVisibility(View.GONE);

        talent_nodata_img = (ImageView) view.findViewById(R.id.talent_nodata_img);

        fg_hr_nodata_tv = (TextView) view.findViewById(R.id.nodata_talent_tv);
        fg_hr_nodata_tv.setText("目前没有实习资讯哦");

        hrLvListView = (PullToRefreshListView) view.findViewById(R.id.fg_hr_talent_lv);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        hrLvListView.setMode(PullToRefreshBase.Mode.BOTH);
        hrLvListView.setOnRefreshListener(this);
        keyList = new ArrayList<String>();
        tList0 = new ArrayList<Preach.ResultEntity>();
        // The adapter keeps these exact list instances, so every later clear or append is seen by
        // the list view.
        adapter = new St_ShiXi_AdapterTwo(hActivity, keyList, tList0);
        hrLvListView.setAdapter(adapter);
        ext_talent = (ClearEditText) view.findViewById(R.id.consult_exit);
        ext_talent.setHint("小提示：搜索词为空时默认搜索全部");
        ext_talent.setTextSize(14);
        ext_talent.setText(serach_content);

        // Loads the first page every time the view is created.
        keyList.clear();
        tList0.clear();
        page_num = 1;
        loadData0(1);

        search_tale_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyList.clear();
                tList0.clear();
                page_num = 1;
                loadData0(1);
            }
        });
        hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(hActivity, StConsultDetailTwoActivity.class);
                // The pull-to-refresh list puts a header row at index 0, so the item position is
                // shifted by one; tapping the first entry gives position 1 and reads
                // tList0.get(0).
                intent.putExtra("intern_id", tList0.get(position - 1).getRecruit_id());
                // The cast requires ResultEntity to be Serializable so that it can travel as an
                // intent extra.
                intent.putExtra("consult", (Serializable) tList0.get(position - 1));
                startActivityForResult(intent, 721);
            }
        });

        Button screen_btn = (Button) view.findViewById(R.id.consult_btn);
        screen_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tList0 is not cleared here; it is emptied in the response callback because the
                // page passed is 1.
                page_num = 1;
                loadData0(1);
            }
        });
        return view;
    }

    /**
     * Filter values sent with each request; an empty string is sent as-is when no filter is
     * chosen.
     */
    private String cate_id = "";
    private String time = "";
    private String school_id = "";

    /**
     * Switches on the result code, not the request code. Result 800 stores the time and updates
     * its label without reloading, and result 301 stores the city and reloads page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 800:
                time = data.getStringExtra("time");
                if (!TextUtils.isEmpty(time)) {
                    st_consult_industy_tv.setText(time);
                } else {
                    st_consult_industy_tv.setText("未选择时间");
                }
                break;
            case 301:

                city_id = data.getStringExtra("city_id");
                city_name = data.getStringExtra("city_name");
                keyList.clear();
                tList0.clear();
                page_num = 1;
                loadData0(1);
                break;
        }
    }

    /**
     * tList0 is cleared only when the page-1 response arrives, so the old rows stay visible while
     * the request runs.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        keyList.clear();
        page_num = 1;
        loadData0(1);

    }

    /**
     * A page above 1 skips the clearing in the response callback, so the new entries are appended
     * after the earlier pages.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page_num += 1;
        keyList.clear();
        loadData0(page_num);

    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Forwards the two consult actions to the handler as messages 2 and 3, with the broadcast
     * intent as the payload; the filter updates themselves happen in handleMessage.
     */
    private class ConsultIndexRecevier extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if ("action.consult.frag".equals(intent.getAction())) {
                Message message = new Message();
                message.what = 2;
                message.obj = intent;
                handler.sendMessage(message);
                Log.e("tag", "HrIndexRecevier--->");
            }
            if ("action.consult.frag1".equals(intent.getAction())) {
                Message message = new Message();
                message.what = 3;
                message.obj = intent;
                handler.sendMessage(message);
                Log.e("tag", "HrIndexRecevier--->");
            }
        }
    }


    /**
     * The argument is the page number sent to the API. A value of 1 also makes the response clear
     * tList0 and hide the hint bar before adding results.
     */
    private void loadData0(final int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "recruit_list");
            obj.put("city_id", city_id);
            Log.e("time", time);
            obj.put("page_num", type);
            obj.put("key_word", ext_talent.getText().toString());
            obj.put("school_id", school_id);
            obj.put("time", time);
            // The keyword is recorded for the adapter before the request is sent, whether or not
            // the request succeeds.
            keyList.add(ext_talent.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // request body is signed with a shared salt
        String testmd5 = obj.toString() + "YOUR_SIGN_SALT";

        // The signature is the MD5 of exactly the JSON text sent as "request" plus the salt, so
        // the JSON object must not change after this point.
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        Log.e("json", obj.toString());
        map.put("request", obj.toString());
        map.put("sign", md5);
        // Every path through both listeners below dismisses this dialog and ends the list's
        // refresh state.
        contextUtil.showProcessDialog(true);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {

            private String resultString;

            public void onResponse(String response) {
                Log.e("tag", "--->aaa222" + response);
                // On page 1 the old entries are dropped before parsing, so a fresh search replaces
                // the results.
                if (type == 1) {
                    tList0.clear();
                    search_tale_ll.setVisibility(View.GONE);
                    ;
                }

                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when the reply has no "result" key; the catch
                    // below then ends the dialog and the refresh.
                    resultString = object.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    // The three token codes send the user to a login flow through BaseActivity
                    // methods and return before parsing, so the host must also be a BaseActivity.
                    switch (resultString){
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) hActivity).loseInvalidToLogin(hActivity);
                            Toast.makeText(hActivity, "token失效", Toast.LENGTH_LONG).show();

                            return;

                        case "TOKEN_CHECK_FAILED":

                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) hActivity).invalidToLogin(hActivity);
                            Toast.makeText(hActivity, "令牌无效（用户已改密码之类）",
                                    Toast.LENGTH_LONG).show();

                            return;

                        case "TOKEN_NOT_FOUND":

                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(hActivity, "找不到该令牌", Toast.LENGTH_LONG).show();
                            ((BaseActivity) hActivity).repeatToLogin(hActivity);
                            hrLvListView.onRefreshComplete();
                            return;

                    }
                    // Parses the whole reply into a Preach object with fastjson; its result list
                    // is used only in the non-empty branch.
                    preach = JSON.parseObject(response, Preach.class);
                    // A "[]" result means this page has no entries. With nothing loaded, the
                    // no-data container is shown with its image and text hidden; otherwise the
                    // earlier pages stay and the container is made invisible.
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
                        // Appends this page's entries after any earlier pages and refreshes the
                        // adapter.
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

            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                hrLvListView.onRefreshComplete();
                contextUtil.dismissProcessDialog();
                // Picks the network-failure message when InternetCollectUtil reports no mobile
                // connection, and a generic failure message otherwise.
                if (!InternetCollectUtil.isMobileConnected(hActivity)) {
                    Toast.makeText(hActivity, "网络连接失败，请检查网络", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        interfaceViaVolleys.stringRequest();
    }

    /**
     * The null check keeps repeated onStart calls from registering the receiver more than once; it
     * is unregistered in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.consult.frag");
        myIntentFilter.addAction("action.consult.frag1");
        if (consultIndexRecevier == null) {
            consultIndexRecevier = new ConsultFragment2.ConsultIndexRecevier();
            hActivity.registerReceiver(consultIndexRecevier, myIntentFilter);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hActivity.unregisterReceiver(consultIndexRecevier);

    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper, so
     * broadcast-driven updates to the views run on that thread.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A non-empty time updates both the header label and the popup label. An empty or
                // missing time resets the filter to "不限" and "无". Neither path reloads the list.
                case 2:
                    Intent data = (Intent) msg.obj;
                    time = data.getStringExtra("time");

                    if (!TextUtils.isEmpty(time)) {
                        st_consult_industy_tv.setText(time);
                        consult_time_tv.setText(time);
                    } else {
                        time = "";
                        st_consult_industy_tv.setText("不限");
                        consult_time_tv.setText("无");
                    }
                    break;
                // The intent must carry both school_name and school_id, since calling toString()
                // on a missing extra throws NullPointerException.
                case 3:
                    Intent data2 = (Intent) msg.obj;
                    if (data2 != null) {
                        consult_school_tv.setText(data2.getStringExtra(
                                "school_name").toString());
                        System.out.println("!==============="
                                + data2.getStringExtra("school_id").toString());
                        school_id = data2.getStringExtra("school_id");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
