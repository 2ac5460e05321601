/*
 * Shows a student's job list with filters and checks for a newer app version. With no stored token
 * it only shows a login prompt. Otherwise it reads filter values from the arguments and loads page
 * 1 through a signed Volley request into sIndexs, which the list adapter displays. Pull down
 * reloads page 1 and pull up requests the next page. New filters arrive either as an activity
 * result with code 999 or as a broadcast that the receiver forwards to the main-thread handler as
 * message 99. The version check can download an APK on a background thread that reports to the
 * same handler with messages 17, 16 and 15, and it keeps the file only when its signatures equal
 * the installed package's.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.example.swipeview.StudnetIndex;
import com.example.swipeview.Talent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.IndexActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.Select_job_Activity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.StudentJobDetailActivity;
import com.altavio.zhiyou.adapter.HRIndexListViewAdapter;
import com.altavio.zhiyou.adapter.St_fg_Question_Item_Adapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.util.StaticProperty;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生界面的主页
 */
public class IndexFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private boolean f;
    private boolean flag = false;
    /**
     * Main-thread handler created at the end of onCreateView in both branches. Broadcast receivers
     * and the download thread post to it, so it must exist before either runs; onStart, which
     * registers the receivers, follows onCreateView.
     */
    private Handler handler;
    private HRIndexListViewAdapter adapter1;
    /**
     * Both receivers are registered together in onStart and unregistered in onDestroy.
     */
    private IndexRecevier hrRecevier;
    private StIndexRecevier stIndexRecevier;
    /**
     * Editor used when switching fragments to store SWITCHFRAGMENT as "2" before the switch is
     * requested.
     */
    private SharedPreferences.Editor sedit;
    private List<Talent> tList;
    private Activity activity;
    private PullToRefreshListView hrLvListView;
    private RelativeLayout fg_hr_opportunityRl;
    private InterfaceViaVolleys interfaceViaVolleys;
    private View view;
    /**
     * The same host as activity, cast in onAttach; attaching to any other activity class throws
     * ClassCastException there.
     */
    private StudentIndexActivity sActivity;

    /**
     * The pull-to-refresh job list, despite its name. It is assigned only in the logged-in branch
     * of onCreateView.
     */
    private PullToRefreshListView mPullToRefreshViewPager;
    private ViewPager mJazzy, headPager;
    ;
    /**
     * Current result page, starting at 1. A filter change or pull down resets it to 1 and pull up
     * increments it. The response callback reads it to decide whether to clear the list before
     * adding results.
     */
    private int pageNum = 1;
    private Map<String, String> map;
    private String type;
    /**
     * Filter values sent as position_type and city_id. They come from the arguments, an activity
     * result or a broadcast.
     */
    private String unit;
    private String city_id;
    private String industry;
    private String industry_id;
    private String industryname;
    private TextView titleInfo;
    /**
     * Job type id sent as job_type_id. It defaults to "0" and an argument replaces it only when
     * non-empty.
     */
    private String indus = "0";
    private TextView ft_student_collect_tv;

    private InterfaceViaVolleys checkVersionsInterfaceViaVolley;
    private ProgressDialog pBar = null;
    private String currentVersionName = null;
    /**
     * Installed versionCode. It is compared with the server's code in checkVersions.
     */
    private int currentverCode = 0;
    private Integer newVersion = 0;
    private String newVersionName = "0.0";
    private String newVersionUrl = null;
    /**
     * Local path of the downloaded APK, set before the download thread starts and read by the
     * install button.
     */
    private String filePath = null;
    private String newVersionInfo = null;
    private TextView chat_new_version;

    /**
     * The "saveInfo" preferences, holding tokenId, usertype and SWITCHFRAGMENT.
     */
    private SharedPreferences share = null;
    /**
     * Signature of the version-check request, computed in checkVersions.
     */
    private String md5;

    private int index = 0;
    private String city_name;

    private RelativeLayout activityBack;
    private ImageView indusyselect;
    private TextView title2;
    private View view3;
    private View view2;
    /**
     * Search keyword, null until an activity result supplies it. Android's JSONObject.put with a
     * null value leaves the key out of the request, which also applies to a null city_id or unit.
     */
    private String key_word;
    /**
     * Search scope sent as word_type. It starts as "all" and an activity result with code 999
     * overwrites it with whatever extra it carries.
     */
    private String word_type="all";


    /**
     * Backing list shared with st_fg_AskQuestionAdapter. Every change here is followed by a notify
     * call so the list view stays in step.
     */
    private List<StudnetIndex> sIndexs;
    private St_fg_Question_Item_Adapter st_fg_AskQuestionAdapter;
    ContextUtil contextUtil;
    /**
     * Empty-state view, shown when a query returns no jobs.
     */
    private RelativeLayout job_st_rl_nodata;


    private static final String TAG = "JPush";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        sActivity = (StudentIndexActivity) activity;

        Log.e("tag", "onAttach");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e("tag", "onCreate");

        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("tag", "onActivityCreated");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("tag", "onCreateView");
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against a parent.
        view = inflater.inflate(R.layout.ft_st_index, null);
        contextUtil = new ContextUtil(activity);


        ImageView share_img = (ImageView) view.findViewById(R.id.share_img);
        share_img.setVisibility(View.VISIBLE);
        share_img.setBackgroundResource(R.drawable.switch_index_one);
        LinearLayout back_index_new_house = (LinearLayout) view.findViewById(R.id.back_index_new_house);
        back_index_new_house.setVisibility(View.GONE);

        // Mode 0 is Context.MODE_PRIVATE.
        share = activity.getSharedPreferences("saveInfo", 0);
        final LinearLayout login_isshow_ll = (LinearLayout) view.findViewById(R.id.login_isshow_ll);
        //获得当前用户类型
        type = share.getString("usertype", "");

        sIndexs = new ArrayList<StudnetIndex>();

        title2 = (TextView) view.findViewById(R.id.toutou_title);
        title2.setTextColor(Color.WHITE);
        title2.setText("找职位");
        indusyselect = (ImageView) view.findViewById(R.id.industry_select);
        indusyselect.setImageResource(R.drawable.xiala);
        //是否显示  未登录的状态
        TextView is_show_tv = (TextView) view.findViewById(R.id.is_show_tv);
        is_show_tv.setText("你还没有登陆\n登陆后可以查看更多精品职位哦~");
        final LinearLayout ft_st_index_ll = (LinearLayout) view.findViewById(R.id.ft_st_index_ll);
        //如果tokenid等于null，就显示没登陆的状态，否则显示的是已经登陆的状态
        if (TextUtils.isEmpty(share.getString("tokenId", ""))) {
            login_isshow_ll.setVisibility(View.VISIBLE);
            ft_st_index_ll.setVisibility(View.GONE);
            //马上登陆
            Button login_isshow_btn = (Button) view.findViewById(R.id.login_isshow_btn);
            login_isshow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the host after starting the login screen keeps back navigation
                    // from returning to this logged-out page.
                    startActivity(new Intent(activity, IndexActivity.class));
                    activity.finish();
                }
            });
        } else {
            ft_st_index_ll.setVisibility(View.VISIBLE);
            share_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The fragment choice is committed synchronously before the switch, so whoever
                    // reads SWITCHFRAGMENT next already sees "2".
                    sedit = share.edit();
                    sedit.putString("SWITCHFRAGMENT", "2");
                    sedit.commit();

                    // The current filters go both into the "action.fg_st.detailtwo" broadcast and
                    // into the intent handed to switchfg, so the fragment being switched to can
                    // run the same query.
                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("unit", unit);
                    bundle.putString("city_id", city_id);
                    bundle.putString("indus", indus);
                    bundle.putString("city_name", city_name);
                    bundle.putString("title", title2.getText().toString());
                    intent1.putExtras(bundle);
                    SendBroadCastUtil.getInstance().sendBroadCast(getActivity(), intent1, "action.fg_st.detailtwo");
                    sActivity.switchfg("2", intent1);
                }
            });
            login_isshow_ll.setVisibility(View.GONE);


            RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.toutou_rl);
            rLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the filter picker with the current filters. The title is passed only
                    // when it differs from the default "找职位", so the picker never receives the
                    // placeholder text as a chosen title.
                    Intent intent = new Intent(activity, Select_job_Activity.class);
                    intent.putExtra("position", industry_id);
                    intent.putExtra("unit", unit);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("indus", indus);
                    if (!"找职位".equals(title2.getText().toString())) {
                        intent.putExtra("title", title2.getText().toString());
                    }
                    intent.putExtra("city_name", city_name);
                    // Request code 999. onActivityResult, however, switches on the result code, so
                    // the picker has to return 999 as its result code.
                    startActivityForResult(intent, 999);
                }
            });

            /**职位为空的时候*/
            job_st_rl_nodata = (RelativeLayout) view.findViewById(R.id.job_st_rl_nodata);
            TextView nodatast_tv = (TextView) view.findViewById(R.id.nodatast_tv);
            nodatast_tv.setText("目前没有职位发布哦");

            //首先获取到Bundle
            Bundle bundle = this.getArguments();
            try {
                if (!TextUtils.isEmpty(bundle.getString("title"))) {
                    title2.setText(bundle.getString("title"));
                }

            } catch (Exception e) {
            }

            try {
                unit = bundle.getString("unit");

            } catch (Exception e) {
            }
            try {
                city_id = bundle.getString("city_id");
            } catch (Exception e) {
            }
            try {
                if (!TextUtils.isEmpty(bundle.getString("indus"))) {
                    indus = bundle.getString("indus");
                }
            } catch (Exception e) {
            }
            try {
                city_name = bundle.getString("city_name");
            } catch (Exception e) {
            }

            //加载初始的职位数据
            loadData(pageNum);
            mPullToRefreshViewPager = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
            mPullToRefreshViewPager.setOnRefreshListener(this);
            // BOTH enables pull down, which reloads page 1, and pull up, which loads the next
            // page.
            mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshViewPager.setOnRefreshListener(this);
            st_fg_AskQuestionAdapter = new St_fg_Question_Item_Adapter(sIndexs, getActivity(), 0);
            mPullToRefreshViewPager.setAdapter(st_fg_AskQuestionAdapter);
            mPullToRefreshViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(activity, StudentJobDetailActivity.class);
                    intent.putExtra("person", "student");
                    // PullToRefreshListView puts its refresh header at position 0, so item
                    // positions are shifted by one. For example, position 1 maps to
                    // sIndexs.get(0).
                    intent.putExtra("job_id", sIndexs.get(arg2 - 1).getJob_id());
                    startActivity(intent);
                }
            });
            //检查版本更新
            checkVersions();
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 comes from StIndexRecevier and currently triggers nothing.
                    case 1:// 收到广播

                        break;

                    /** 下载apk */
                    case 16:
                        // Adds the byte count of one read to the bar. Because message 17 set the
                        // maximum to the content length, progress is measured in bytes; for
                        // example, a read of 1024 bytes advances the bar by 1024.
                        int count = Integer.parseInt(msg.obj.toString());
                        pBar.incrementProgressBy(count);
                        break;
                    case 17:
                        // Arrives first from the download thread and carries the entity's content
                        // length, boxed as a Long and parsed here as an int.
                        int max = Integer.parseInt(msg.obj.toString());
                        pBar.setMax(max);
                        pBar.show();
                        break;
                    // Final download message. Its obj is the result of the signature check, true
                    // only when the file was fully written and its signatures match.
                    case 15: {
                        pBar.cancel();
                        boolean success = Boolean.parseBoolean(msg.obj.toString());
                        if (success) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("安装")
                                    .setMessage("下载已完成，是否安装更新")
                                    .setCancelable(false)
                                    .setPositiveButton("安装",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Hands the saved file to the system installer using
                                                    // the package-archive MIME type. The host is then
                                                    // finished so the app is not left running during
                                                    // installation.
                                                    Intent intent = new Intent(
                                                            Intent.ACTION_VIEW);
                                                    intent.setDataAndType(
                                                            Uri.fromFile((new File(
                                                                    filePath))),
                                                            "application/vnd.android.package-archive");
                                                    startActivity(intent);
                                                    activity.finish();
                                                }
                                            })
                                    .setNegativeButton("退出",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).create().show();
                        } else {
                            new AlertDialog.Builder(activity)
                                    .setTitle("安装")
                                    .setMessage("下载失败，请稍后再试！")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                }
                                            }).create().show();
                        }

                    }
                    break;

                    // Filter change forwarded by IndexRecevier. The list is emptied, the title and
                    // filters are taken from the broadcast intent and page 1 is reloaded. key_word
                    // and word_type keep whatever values they had before.
                    case 99:
                        sIndexs.clear();
                        st_fg_AskQuestionAdapter.notifyDataSetInvalidated();
                        Intent intent = (Intent) msg.obj;
                        title2.setText(intent.getStringExtra("title"));
                        unit = intent.getStringExtra("unit");
                        city_id = intent.getStringExtra("city_id");
                        indus = intent.getStringExtra("indus");
                        city_name = intent.getStringExtra("city_name");
                        pageNum = 1;
                        //请求数据
                        loadData(pageNum);
                        contextUtil.dismissProcessDialog();
                        break;
                }

            }

        };
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case 999: {
                //重新加载数据
                //第一步:清除数据
                sIndexs.clear();
                st_fg_AskQuestionAdapter.notifyDataSetChanged();
                //第二步:重新绑定
                Bundle bundle = intent.getExtras();
                String title = bundle.getString("title");
                city_name = intent.getStringExtra("city_name");
                // The job type arrives under the key "industry", not "indus". getExtras and
                // getStringExtra read the same extras bundle.
                indus = bundle.getString("industry");
                unit = intent.getStringExtra("unit");
                city_id = intent.getStringExtra("city_id");
                word_type = intent.getStringExtra("word_type");
                key_word = intent.getStringExtra("key_word");
                // An empty title restores the default heading "找职位", which the filter click
                // listener treats as meaning no title was chosen.
                if (!TextUtils.isEmpty(title)) {
                    title2.setText(title);

                } else {
                    title2.setText("找职位");
                }

                //第三步:刷新数据
                pageNum = 1;
                //请求数据
                loadData(pageNum);
            }
            break;
        }
    }

    /**
     * Builds the "index_job_list" request from the current filters, the page number and the stored
     * token, signs it and sends it. The response is applied to sIndexs, the empty view and the
     * refresh state.
     */
    private void loadData(int page_num) {

        //初始化加载对话框
        contextUtil.showProcessDialog(true);
        JSONObject obj = new JSONObject();

        try {
            obj.put("page", "index_job_list");
            // 工作类型
            obj.put("job_type_id", indus);
            Log.e("job_type_id", "job_type_id--->" + indus);
//          城市
            obj.put("city_id", city_id);
            Log.e("city_id", "city_id--->" + city_id);
//		    求职类型
            obj.put("position_type", unit);
            Log.e("position_type", "position_type--->" + unit);
//		    页码
            obj.put("page_num", page_num);
            //令牌
            obj.put("token", share.getString("tokenId", ""));
            obj.put("key_word", key_word);
            obj.put("word_type", word_type);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The sign is the MD5 of the exact JSON text followed by a fixed suffix. The same
        // obj.toString() is sent as "request" so the server can recompute it, which means every
        // put has to happen before this line.
        String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa" + response);
                // A page-1 response replaces the list, which is how pull down refreshes it. Later
                // pages are appended below the earlier ones.
                if (pageNum == 1) {
                    sIndexs.clear();
                    st_fg_AskQuestionAdapter.notifyDataSetChanged();
                }

                try {
                    JSONObject obj = new JSONObject(response);
                    // getString also returns a JSON array as its text. A page with no jobs
                    // therefore arrives as "[]", which the default branch checks for.
                    String resultString = obj.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    switch (resultString) {
                        // The server found no jobs for these filters, so the list is emptied and
                        // the empty view is shown.
                        case "JOB_ISNOT_FOUND":
                        /**清除数据*/
                            sIndexs.clear();
                            st_fg_AskQuestionAdapter.notifyDataSetChanged();
                            job_st_rl_nodata.setVisibility(View.VISIBLE);
                            mPullToRefreshViewPager.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            break;
                        // The host must be a BaseActivity. That class decides how an expired token
                        // leads back to login.
                        case "TOKEN_EXPIRED":
                            mPullToRefreshViewPager.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) activity).loseInvalidToLogin(activity);
                            Toast.makeText(activity, "token失效", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            job_st_rl_nodata.setVisibility(View.INVISIBLE);
                            mPullToRefreshViewPager.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(activity, "找不到该令牌", Toast.LENGTH_LONG).show();
                            /**重复登陆*/
                            ((BaseActivity) activity).repeatToLogin(activity);
                            break;
                        // This branch does not end the refresh itself; the onRefreshComplete call
                        // after the switch covers it.
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) activity).invalidToLogin(activity);
                            Toast.makeText(activity, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            // "[]" means the requested page is beyond the last one. Earlier pages
                            // stay on screen and the empty view appears only when nothing was
                            // loaded. For example, an empty page 3 after two full pages keeps
                            // those results and just shows the "没有数据了" toast.
                            if ("[]".equals(resultString) || resultString == null || "".equals(resultString)) {
                                contextUtil.dismissProcessDialog();
                                if ("[]".equals(resultString)) {
                                    if (sIndexs.size() == 0) {
                                        job_st_rl_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        job_st_rl_nodata.setVisibility(View.INVISIBLE);
                                    }
                                    Toast.makeText(activity, "没有数据了", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                job_st_rl_nodata.setVisibility(View.INVISIBLE);
                                // fastjson turns the array text into StudnetIndex objects and
                                // appends them to the list.
                                sIndexs.addAll(JSON.parseArray(resultString, StudnetIndex.class));
                                st_fg_AskQuestionAdapter.notifyDataSetChanged();
                                contextUtil.dismissProcessDialog();
                            }
                            break;

                    }
                    // Ends the pull animation for every path that did not throw; the two catch
                    // blocks end it themselves.
                    mPullToRefreshViewPager.onRefreshComplete();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    job_st_rl_nodata.setVisibility(View.INVISIBLE);
                    mPullToRefreshViewPager.onRefreshComplete();
                    contextUtil.dismissProcessDialog();

                } catch (Exception e1) {
                    job_st_rl_nodata.setVisibility(View.INVISIBLE);
                    mPullToRefreshViewPager.onRefreshComplete();
                    e1.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                job_st_rl_nodata.setVisibility(View.INVISIBLE);
                mPullToRefreshViewPager.onRefreshComplete();
                contextUtil.dismissProcessDialog();
                if (!InternetCollectUtil.isMobileConnected(activity)) {
                    Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        interfaceViaVolleys.stringRequest();
    }

    @Override
    public void onStart() {

        Log.e("tag", "onStart");
        super.onStart();
        if (stIndexRecevier != null) {
            return;
        }

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.student.detailtwo");
        stIndexRecevier = new StIndexRecevier();
        activity.registerReceiver(stIndexRecevier, myIntentFilter);

//		注册广播信息
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("action.fg_st.detailone");
        hrRecevier = new IndexRecevier();
        activity.registerReceiver(hrRecevier, myIntentFilter2);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registrations in onStart.
        activity.unregisterReceiver(stIndexRecevier);
        activity.unregisterReceiver(hrRecevier);
    }

    /**
     * Sends a signed "upgrade_version" request and compares the server's version code with the
     * installed one. When the server's code is higher, it offers to download the new APK with
     * progress and then install it.
     */
    public void checkVersions() {

        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "upgrade_version");
            // Signed the same way as loadData, with the sign taken from the finished JSON text.
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }


        map.put("request", obj.toString());
        map.put("sign", md5);

        System.out.println("!===map" + map.toString());

        try {
            // Reads the installed package's versionCode and versionName for the comparison and for
            // the prompt text.
            currentverCode = activity.getPackageManager().getPackageInfo(
                    "com.altavio.zhiyou", 0).versionCode;
            currentVersionName = activity.getPackageManager().getPackageInfo(
                    "com.altavio.zhiyou", 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        checkVersionsInterfaceViaVolley = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("!===response" + response);
                Log.d("savvy", "登录：" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    // The server sends the code as a string. For example, installed 12 and server
                    // "13" gives 12 < 13, so the update prompt appears; "12" gives no prompt.
                    newVersion = Integer.valueOf(result.getString("code"));// 版本码
                    newVersionName = result.getString("version");// 版本名
                    newVersionUrl = result.getString("download_url");
                    newVersionInfo = result.getString("update_info");// 更新说明


                    System.out.println("!===" + newVersionInfo + newVersionName
                            + newVersionUrl + String.valueOf(newVersion));

                    // A prompt appears only when the server's code is higher and a download URL
                    // was parsed.
                    if (currentverCode < newVersion && newVersionUrl != null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("当前版本为：");
                        sb.append(currentVersionName);
                        sb.append("，发现新版本：");
                        sb.append(newVersionName);
                        sb.append("，是否更新？");
                        Dialog dialog = new AlertDialog.Builder(activity).setTitle("软件更新").setMessage(sb.toString())
                                .setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs SDCardUtils.deleteChatDatabases before the download
                                        // begins.
                                        SDCardUtils.deleteChatDatabases(getActivity());

                                        pBar = new ProgressDialog(activity);
                                        pBar.setTitle("下载");
                                        // The server's update notes become the progress message
                                        // when present; otherwise a generic "downloading" text is
                                        // shown.
                                        if (newVersionInfo != null
                                                && !"".equals(newVersionInfo)) {
                                            pBar.setMessage(newVersionInfo);
                                        } else {
                                            pBar.setMessage("正在下载中......");
                                        }
                                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        pBar.setProgress(30);
                                        pBar.setCancelable(false);// 不能取消
                                        // This button dismisses the dialog but leaves the download
                                        // thread running, and its later messages still reach the
                                        // handler.
                                        pBar.setButton("后台处理", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                pBar.dismiss();
                                            }
                                        });

                                        // The file name is a fixed prefix plus the last path
                                        // segment of the version name plus ".apk". For example,
                                        // version "2.1" gives a name ending in "2.1.apk"; a name
                                        // such as "a/2.1" keeps only "2.1".
                                        filePath = StaticProperty.FILEPATH + "Hanjikeji"
                                                + new File(newVersionName).getName() + ".apk";

                                        // The download runs off the main thread because it does
                                        // blocking network and file I/O. Every UI update goes back
                                        // through the handler.
                                        Thread downLoadThread = new Thread() {

                                            @Override
                                            public void run() {
                                                boolean f = false;
                                                HttpClient client = new DefaultHttpClient();
                                                HttpGet get = new HttpGet(newVersionUrl);
                                                InputStream is = null;
                                                FileOutputStream fileOutputStream = null;
                                                try {
                                                    HttpResponse response = client.execute(get);
                                                    HttpEntity entity = response.getEntity();
                                                    long length = entity.getContentLength();
                                                    Log.isLoggable("DownTag", (int) length);

                                                    // The content length is posted before any data, so
                                                    // the bar's maximum is set before the first
                                                    // increment arrives.
                                                    Message myMsg01 = handler.obtainMessage(17, length);
                                                    handler.sendMessage(myMsg01);

                                                    is = entity.getContent();
                                                    if (is != null) {
                                                        File file = new File(filePath);
                                                        // Creates the target directory when it does not
                                                        // exist yet, so opening the output stream does not
                                                        // fail.
                                                        if (!file.getParentFile().exists()) {
                                                            file.getParentFile().mkdirs();
                                                        }

                                                        fileOutputStream = new FileOutputStream(file);
                                                        // Reads in 1 KB chunks and posts each chunk's size
                                                        // as message 16. For example, a 2500-byte body gives
                                                        // reads adding up to 2500, which fills a bar whose
                                                        // maximum is 2500.
                                                        byte[] buf = new byte[1024];
                                                        int ch = -1;
                                                        while ((ch = is.read(buf)) > 0) {
                                                            fileOutputStream.write(buf, 0, ch);
                                                            System.out.println(length + "!!!" + file.length());
                                                            Message myMsg = handler.obtainMessage();
                                                            if (ch > 0) {
                                                                myMsg.what = 16;
                                                                System.out.println(ch + "," + length + (new Long(ch).longValue() / length));
                                                                myMsg.obj = ch;
                                                                handler.sendMessage(myMsg);
                                                            }
                                                        }

                                                        // 5、Turn off IO流
                                                        is.close();
                                                        fileOutputStream.close();
                                                        // The signature check runs after both streams are
                                                        // closed, so the archive on disk is complete. A file
                                                        // that fails the check is deleted so it cannot be
                                                        // installed.
                                                        f = matchesInstalledSignature(filePath);
                                                        if (!f) {
                                                            file.delete();
                                                        }
                                                    } else {
                                                        throw new RuntimeException("isStream is null");
                                                    }
                                                } catch (ClientProtocolException e) {
                                                    f = false;
                                                    e.printStackTrace();
                                                    Log.e("savvy", "下载新版本ClientProtocol:" + e.toString());
                                                } catch (IOException e) {
                                                    // Network or file errors leave the result false, so
                                                    // the handler shows the "download failed" dialog.
                                                    f = false;
                                                    e.printStackTrace();
                                                    Log.e("savvy", "下载新版本IO:" + e.toString());
                                                } finally {
                                                    // Closes both streams on the error paths as well. On
                                                    // success they were already closed above.
                                                    SDCardUtils.closeQuietly(fileOutputStream);
                                                    SDCardUtils.closeQuietly(is);
                                                }

                                                // Reports the final result as message 15, which
                                                // cancels the bar and offers installation only when
                                                // the result is true.
                                                Message myMsg = handler.obtainMessage();
                                                myMsg.what = 15;
                                                myMsg.obj = f;
                                                handler.sendMessage(myMsg);
                                            }
                                        };
                                        downLoadThread.start();

                                    }
                                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("!===e" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("savvy", error.toString());
            }
        });
        checkVersionsInterfaceViaVolley.stringRequest();
    }

    /**
     * Returns true only when the downloaded archive parses, declares the same package name as the
     * installed app, carries at least one signature, and its signature array equals the installed
     * package's. Arrays.equals compares element by element in order. If the installed package
     * cannot be found, it returns false.
     */
    private boolean matchesInstalledSignature(String apkPath) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !"com.altavio.zhiyou".equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo("com.altavio.zhiyou", PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //	下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Resetting to page 1 makes the response callback clear the list before adding the fresh
        // results.
        pageNum = 1;
        Log.e("tag", "pageNmuber" + pageNum);
        loadData(pageNum);

    }

    //	上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The next page's results are appended. For example, after pages 1 and 2, a pull up
        // requests page_num 3.
        pageNum++;
        Log.e("tag", "pageNmuber" + pageNum);
        loadData(pageNum);

    }

    /**
     * Receives "action.student.detailtwo" and posts message 1, which the handler's case 1 ignores.
     */
    private class StIndexRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            if ("action.student.detailtwo".equals(intent.getAction())) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                Log.e("tag", "stIndexRecevier--->");
            }
        }
    }

    /**
     * Receives "action.fg_st.detailone" and forwards the broadcast intent itself as message 99.
     * The handler then reads the title, unit, city_id, indus and city_name extras from it and
     * reloads page 1.
     */
    private class IndexRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            if ("action.fg_st.detailone".equals(arg1.getAction())) {
                Message message = new Message();
                message.what = 99;
                message.obj = arg1;

                handler.sendMessage(message);
            }
        }
    }
}
