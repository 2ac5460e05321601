/*
 * Hosts three consult pages (ConsultFragment, ConsultFragment1, ConsultFragment2) in a ViewPager
 * and keeps three tab labels and their indicator strips coloured to match the current page,
 * whether the user swipes or taps a label. A city picker started for a result updates the header
 * text, and the result is passed on to the child pages by result code. The class also carries a
 * pull-to-refresh internship list path: pull down or pull up builds a signed JSON request from the
 * filter flags, sends it through InterfaceViaVolleys, and replaces or extends tList0 from the
 * reply. onAttach must run before the other methods, because they rely on hActivity and
 * contextUtil.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.example.swipeview.ShiXi_Index;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentConsultReportActivity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.StudentIndusySelectCityActivity;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.altavio.zhiyou.adapter.St_ShiXi_Adapter;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButtonTwo;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so that the pull-down and pull-up callbacks below drive loadData0
 * with type 1 or type 2.
 */
public class StConsultFragment extends Fragment implements OnClickListener, OnRefreshListener2<ListView> {
    private LinearLayout back_index_new_city,search_tale_ll;
    private TextView search_tale_tv,consult_city_tv;
    private RelativeLayout back_index_new_house;
    private Button tButton;
    private ClearEditText ext_talent;
    private PopupButtonTwo consult_pop;
    private String serach_content;
    private Activity hActivity;
    private TextView city_tv;
    private TextView fg_hr_nodata_tv;
    private View view;
    private TextView st_consult_industy_tv;


    private FlowLayout st_consult_mul_time;
    private FlowLayout st_consult_mul_age;
    private FlowLayout st_consult_mul_other;
    private InterfaceViaVolleys interfaceViaVolleys;
    private HashMap<String, String> map;
    private ContextUtil contextUtil;
    private St_ShiXi_Adapter adapter;
    private ShiXi_Index shiXi_Index;
    private ArrayList<ShiXi_Index.ResultEntity.ListEntity> tList0;
    private SharedPreferences share;
    private String count;
    private ImageView talent_nodata_img;
    private Editor sedit = null;
    private PullToRefreshListView hrLvListView;
    private String city_name;
    private String category_name;
    private String editContent_temp;
    private TextView toutiaoinBtn;
    private TextView baikeinBtn;
    private TextView zixuninBtn;
    private ClearEditText talent_exit;
    private int intern_id;
    private ArrayList<String> keyList;
    private ArrayList<String> job_times = new ArrayList<String>();
    /**
     * Index of the chosen time filter; at its default of 0, loadData0 sends day "2".
     */
    private int job_time_flag;
    private TextView toutiaointv;
    private TextView baikeintv;
    private TextView zixunintv;
    private ViewPager pager;
    private ArrayList<String> job_ages = new ArrayList<String>();
    /**
     * Index of the chosen grade filter; at its default of 0, loadData0 sends grade "1".
     */
    private int job_ages_flag;
    private ArrayList<String> job_others = new ArrayList<String>();
    /**
     * Index of the single chosen "other" filter; -1 selects none, so loadData0 sends if_stay "0"
     * and empty if_famous and if_email.
     */
    private int job_others_flag = -1;
    private String city_id;
    private ConsultFragment frag;
    private ConsultFragment1 frag1;
    private ConsultFragment2 frag2;
    /**
     * Pages in ViewPager order: position 0, 1 and 2 map to frag, frag1 and frag2, matching the
     * INDEX argument each one gets.
     */
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
    /**
     * Sent as cate_id on every list request; it stays an empty string unless set elsewhere.
     */
    private String cate_id="";
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only attach to a StudentIndexActivity; any other host
        // throws ClassCastException here.
        hActivity = (StudentIndexActivity) activity;
        contextUtil = new ContextUtil(activity);
        share = (SharedPreferences) hActivity.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
    }

    /**
     * Shows the search hint text after a 1000 ms delay on a Handler bound to the calling thread's
     * looper, so it must be called from the UI thread.
     */
    private void initNotify(final String content) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                search_tale_tv.setText(content);
                search_tale_ll.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not applied
        // against the container.
        view = inflater.inflate(R.layout.fg_st_consult, null);
        TextView share_tv4 = (TextView) view.findViewById(R.id.share_tv4);
        share_tv4.setVisibility(View.VISIBLE);
        share_tv4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(hActivity, StudentConsultReportActivity.class);
                startActivity(intent);
            }
        });
        // 选择城市
        consult_city_tv = (TextView) view.findViewById(R.id.consult_city_tv);
        back_index_new_city = (LinearLayout) view.findViewById(R.id.back_index_new_city);
        back_index_new_city.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(hActivity, StudentIndusySelectCityActivity.class);
                // Request code 301; onActivityResult below switches on the result code instead, so
                // the picker must also return 301 as its result code for the city to be applied.
                startActivityForResult(intent, 301);
            }
        });
        //头条
        toutiaoinBtn = (TextView) view.findViewById(R.id.toutiaoin);
        //百科
        baikeinBtn = (TextView) view.findViewById(R.id.baikein);
        //资讯
        zixuninBtn = (TextView) view.findViewById(R.id.zixunin);
        //头条
        toutiaointv = (TextView) view.findViewById(R.id.toutiao);
        //百科
        baikeintv = (TextView) view.findViewById(R.id.baike);
        //资讯
        zixunintv = (TextView) view.findViewById(R.id.zixun);
        //viewPager
        pager = (ViewPager) view.findViewById(R.id.pager);
        toutiaointv.setOnClickListener(this);
        baikeintv.setOnClickListener(this);
        zixunintv.setOnClickListener(this);

        // fragList is a field, and onCreateView can run again when the view is rebuilt; clearing
        // first keeps it at exactly three pages.
        fragList.clear();
        // 头条
        frag = new ConsultFragment();
        Bundle bundle = new Bundle();
        // The INDEX argument equals the page position, so each child can tell which tab it is.
        bundle.putInt("INDEX", 0);
        frag.setArguments(bundle);
        fragList.add(frag);
        // 百科
        frag1 = new ConsultFragment1();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("INDEX", 1);
        frag1.setArguments(bundle1);
        fragList.add(frag1);
        // 资讯
        frag2 = new ConsultFragment2();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("INDEX", 2);
        frag2.setArguments(bundle2);
        fragList.add(frag2);

        // viewpager
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 3 exceeds the two off-screen pages, so all three children stay created and
        // the frag, frag1 and frag2 references stay live for result forwarding.
        pager.setOffscreenPageLimit(3);//多加载3个页面
        // 翻页时同步顶部标签的颜色
        pager.setOnPageChangeListener(new OnPageChangeListener() {
            /** 辅助标识 */
            private int viewPagerState;

            @Override
            public void onPageSelected(int position) {
                // Applies the same colouring as onClick, so a swipe and a tap leave the same
                // state: the selected strip is opaque white and its label white, the other strips
                // transparent and their labels gray #999999.
                switch (position) {
                    case 0:
                        toutiaoinBtn.setBackgroundColor(0xffffffff);
                        baikeinBtn.setBackgroundColor(0x00000000);
                        zixuninBtn.setBackgroundColor(0x00000000);
                        toutiaointv.setTextColor(0xffffffff);
                        baikeintv.setTextColor(Color.parseColor("#999999"));
                        zixunintv.setTextColor(Color.parseColor("#999999"));
                        break;
                    case 1:
                        toutiaoinBtn.setBackgroundColor(0x00000000);
                        baikeinBtn.setBackgroundColor(0xffffffff);
                        zixuninBtn.setBackgroundColor(0x00000000);
                        baikeintv.setTextColor(0xffffffff);
                        toutiaointv.setTextColor(Color.parseColor("#999999"));
                        zixunintv.setTextColor(Color.parseColor("#999999"));
                        break;
                    case 2:
                        toutiaoinBtn.setBackgroundColor(0x00000000);
                        baikeinBtn.setBackgroundColor(0x00000000);
                        zixuninBtn.setBackgroundColor(0xffffffff);
                        zixunintv.setTextColor(0xffffffff);
                        toutiaointv.setTextColor(Color.parseColor("#999999"));
                        baikeintv.setTextColor(Color.parseColor("#999999"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * 滑动状态改变时触发
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                //state：0 空闲，1 正在拖动，2 正在自动滑向目标页
                viewPagerState = state;
            }


        });
        return view;
    }

    /**
     * Dispatches on resultCode. 301 stores city_id and city_name, shows the name and forwards to
     * all three pages. 800 and 366 go only to frag2, 777 only to frag, and any other code is
     * ignored. In the 301 branch a null data intent would throw NullPointerException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 301: // 选择城市
                city_id = data.getStringExtra("city_id");
                city_name = data.getStringExtra("city_name");
                consult_city_tv.setText(city_name);
                // The picker was started from this parent fragment, so the children are given the
                // result by direct calls.
                frag.onActivityResult(requestCode, resultCode, data);
                frag1.onActivityResult(requestCode, resultCode, data);
                frag2.onActivityResult(requestCode, resultCode, data);
                break;
            case 800:
                frag2.onActivityResult(requestCode, resultCode, data);
                break;
            case 366:
                frag2.onActivityResult(requestCode, resultCode, data);
                break;
            case 777:
                frag.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh restarts from intern_id 0 and uses type 1, which makes the response handler
        // clear tList0 before adding rows.
        keyList.clear();
        intern_id = 0;
        loadData0(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The paging cursor is the last loaded item's intern_id parsed as an int. For example, if
        // the last id is "57", 57 is sent with type 2 and the new rows are appended. A non-numeric
        // id throws NumberFormatException.
        if (tList0.size() > 0) {
            intern_id = Integer.valueOf(tList0.get(tList0.size() - 1).getIntern_id());
        } else {
            intern_id = 0;
        }
        // loadData0 adds the current keyword, so clearing here leaves keyList holding only the
        // keyword of the latest request.
        keyList.clear();
        loadData0(2);
    }

    @Override
    public void onClick(View v) {
        // Tap path for the three tab labels: selects the page with smooth scrolling and recolours
        // the tabs the same way onPageSelected does.
        switch (v.getId()) {
            case R.id.toutiao: //头条
                pager.setCurrentItem(0,true);
                toutiaoinBtn.setBackgroundColor(0xffffffff);
                toutiaointv.setTextColor(0xffffffff);
                baikeintv.setTextColor(Color.parseColor("#999999"));
                zixunintv.setTextColor(Color.parseColor("#999999"));
                baikeinBtn.setBackgroundColor(0x00000000);
                zixuninBtn.setBackgroundColor(0x00000000);
                break;
            case R.id.baike://百科
                pager.setCurrentItem(1,true);
                toutiaoinBtn.setBackgroundColor(0x00000000);
                baikeinBtn.setBackgroundColor(0xffffffff);
                baikeintv.setTextColor(0xffffffff);
                toutiaointv.setTextColor(Color.parseColor("#999999"));
                zixunintv.setTextColor(Color.parseColor("#999999"));
                zixuninBtn.setBackgroundColor(0x00000000);
                break;
            case R.id.zixun://资讯
                pager.setCurrentItem(2,true);
                toutiaoinBtn.setBackgroundColor(0x00000000);
                baikeinBtn.setBackgroundColor(0x00000000);
                zixuninBtn.setBackgroundColor(0xffffffff);
                zixunintv.setTextColor(0xffffffff);
                toutiaointv.setTextColor(Color.parseColor("#999999"));
                baikeintv.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    //type=1刷新
    //type=2加载更多

    private void loadData0(final int type) {
        // type 1 means refresh and type 2 means load more; the handler uses it to decide whether
        // tList0 is replaced or extended.
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "intern_list");
            obj.put("city_id", city_id);
            obj.put("type", type);
            obj.put("intern_id", intern_id);
            keyList.add(ext_talent.getText().toString());
            obj.put("key_word", ext_talent.getText().toString());

            obj.put("cate_id", cate_id);
            Log.e("cate_id", cate_id);

            // The three "other" filters exclude each other because all come from job_others_flag.
            // For example, flag 1 sends if_stay "0", if_famous "1" and if_email "". Note that
            // if_stay sends "0" when off while the other two send an empty string.
            if (job_others_flag == 0) {
                obj.put("if_stay", "1");
                Log.e("if_stay", "1");
            } else {
                obj.put("if_stay", "0");
                Log.e("if_stay", "0");
            }
            if (job_others_flag == 1) {
                obj.put("if_famous", "1");
                Log.e("if_famous", "1");
            } else {
                obj.put("if_famous", "");
                Log.e("if_famous", "");
            }

            if (job_others_flag == 2) {
                obj.put("if_email", "1");
                Log.e("if_email", "1");
            } else {
                obj.put("if_email", "");
                Log.e("if_email", "");
            }

            // day is the time index plus 2, except index 4, which sends "0". For example, index 0
            // gives "2" and index 3 gives "5".
            if (job_time_flag == 4) {
                obj.put("day", "0");
                Log.e("day", "0");
            } else {
                obj.put("day", (job_time_flag + 2) + "");
                Log.e("day", (job_time_flag + 2) + "");
            }

            // Grade index mapping is 0→"1", 1→"2", 2→"4" and 3→"0"; any other index leaves grade
            // out of the request.
            if (job_ages_flag == 3) {
                obj.put("grade", "0");
                Log.e("grade", "0");
            } else if (job_ages_flag == 0) {
                obj.put("grade", "1");
                Log.e("grade", "1");
            } else if (job_ages_flag == 1) {
                obj.put("grade", "2");
                Log.e("grade", "2");
            } else if (job_ages_flag == 2) {
                obj.put("grade", "4");
                Log.e("grade", "4");
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The signature is the MD5 of the exact JSON text plus a fixed suffix, and that same text
        // goes out as "request"; changing obj between these two lines would break the match.
        String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        Log.e("json", obj.toString());
        map.put("request", obj.toString());
        map.put("sign", md5);

        // Every branch of both callbacks below dismisses this dialog and ends the pull-to-refresh
        // animation.
        contextUtil.showProcessDialog(true);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://a.example/api_1_1_6/", null, new Response.Listener<String>() {
            private String resultString;

            public void onResponse(String response) {
                Log.e("tag", "--->aaa222" + response);
                // On a refresh the old rows are dropped before parsing, so a reply that fails to
                // parse leaves the list empty.
                if (type == 1) {
                    tList0.clear();
                    search_tale_ll.setVisibility(View.GONE);
                }
                try {
                    JSONObject jb = new JSONObject(response);
                    resultString = jb.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    // Token errors end the request, hand off to the matching BaseActivity login
                    // method (so the host must also be a BaseActivity), show a toast and return
                    // without touching the list.
                    switch (resultString) {
                        case "TOKEN_EXPIRED":// token失效
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) hActivity).loseInvalidToLogin(hActivity);
                            Toast.makeText(hActivity, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_CHECK_FAILED":// (用户已改密码之类
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) hActivity).invalidToLogin(hActivity);
                            Toast.makeText(hActivity, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_NOT_FOUND":// 找不到该令牌
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(hActivity, "找不到该令牌", Toast.LENGTH_LONG).show();
                            ((BaseActivity) hActivity).repeatToLogin(hActivity);
                            hrLvListView.onRefreshComplete();
                            return;
                    }
                    // For any other result string getJSONObject throws JSONException, which the
                    // catch below handles by only stopping the progress indicators.
                    String lisString = jb.getJSONObject("result").getString("list");
                    shiXi_Index = JSON.parseObject(response, ShiXi_Index.class);
                    // An empty list shows back_index_new_house only when nothing is loaded at all;
                    // after earlier pages it stays invisible, so load-more at the end keeps the
                    // rows on screen.
                    if (lisString == null || lisString.equals("[]") || "".equals(lisString)) {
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
                    } else {// 搜索到数据
                        // Rows are appended in server order and the server count is kept; on a
                        // refresh the clear above has already run, so this replaces the list.
                        back_index_new_house.setVisibility(View.INVISIBLE);
                        Log.e("tag", "--->content222");
                        List<ShiXi_Index.ResultEntity.ListEntity> list = shiXi_Index.getResult().getList();
                        tList0.addAll(list);
                        adapter.notifyDataSetChanged();
                        count = shiXi_Index.getResult().getCount();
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
            // Network failures stop both indicators, then pick the toast by mobile connectivity:
            // not connected gives the network message, connected gives a generic failure.
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                hrLvListView.onRefreshComplete();
                contextUtil.dismissProcessDialog();
                if (!InternetCollectUtil.isMobileConnected(hActivity)) {
                    Toast.makeText(hActivity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sends the request; onResponse or onErrorResponse above runs when the reply arrives.
        interfaceViaVolleys.stringRequest();
    }

    /**
     * ViewPager 的页面适配器
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreateView rather than new ones, so the forwarding
            // calls in onActivityResult reach these pages.
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }
    }

}
