/*
 * Shows a paged list of talent records for one job, fetched from a signed JSON API through Volley,
 * with two popup filters (education level and internship experience) that reset to page 1 and
 * reload. onCreate reads the job name and id from the launching intent, builds both popups,
 * requests the education options and then the first page. loadData fills the shared tList behind
 * adapter1, and the data_integrity value from each response decides what tapping a row or pulling
 * up does. A receiver registered in onStart passes collect and uncollect updates to a Handler,
 * which flips the matching row's collected flag; the same Handler also drives a download progress
 * dialog and install prompt.
 */
package com.altavio.zhiyou;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Header;
import com.example.swipeview.Talent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.HRIndexListViewAdapter;
import com.altavio.zhiyou.adapter.PopupAdapter;
import com.altavio.zhiyou.adapter.PopupButtonListener;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButton;
import com.altavio.zhiyou.custom.ProgressWheel;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so it gets separate pull-down and pull-up callbacks; onCreate sets
 * the list to Mode.BOTH so both gestures reach this class.
 */
public class HrIndex_StudentListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView hrLvListView;

    /**
     * adapter1 renders tList in the main list; adapter2 and adapter3 render the row lists of the
     * education and internship popups.
     */
    private HRIndexListViewAdapter adapter1;
    private PopupAdapter adapter2;
    private PopupAdapter adapter3;

    /**
     * Holds talents from every page loaded so far; loadData clears it only when a page-1 response
     * arrives and otherwise appends, so its order is page order.
     */
    private List<Talent> tList;
    /**
     * Education options from the server, each a map with "edu_id" and "edu_name"; an empty list
     * means they have not arrived yet, and the education popup then asks for them again.
     */
    private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
    private Map<String, String> eduMap;
    private SharedPreferences share = null;

    /**
     * Request parameters ("request" JSON and "sign") of the latest loadData or loadData2 call;
     * each call replaces it with a new map.
     */
    private Map<String, String> map;

    private String type;
    /**
     * 1-based page counter; a pull-up raises it before requesting, and loadData lowers it again
     * when that page is missing or the request fails.
     */
    private int pageNum = 1;

    private InterfaceViaVolleys interfaceViaVolleys;
    private HrIndexRecevier hrRecevier;
    private Handler handler;

    private View view3;

    private ListView lv3;

    private PopupButton btn;
    private PopupButton btn2;
    private PopupButton btn3;
    private View viewTwo;
    private ListView lv2;
    private List<String> eduList;
    private List<String> cValues;
    private ProgressWheel wheel;


    private List<String> internshipList;

    private RelativeLayout activityBack, fg_hr_opportunityRl;
    private TextView chat_new_version, titleInfo;
    private ImageView indusyselect;
    private TextView fg_hr_nodata_tv, title;
    private String job_name;
    /**
     * Replaced in onCreate by the "job_id" intent extra and then by the header's job id after each
     * successful page, so later requests send the server's value.
     */
    private String job_id = "0";
    private ProgressDialog pBar = null;

    private String currentVersionName = null;
    private int currentverCode = 0;
    private Integer newVersion = 0;
    private String newVersionName = "0.0";
    private String newVersionUrl = null;
    private String filePath = null;
    private String newVersionInfo = null;
    private int index = 0;


    /**
     * Education id the job requires, taken from the first successful page's header; while
     * non-empty, the education popup lists only the options from this id onwards.
     */
    private String edu_id = "";
    private Header header;
    /**
     * Status string sent with each page ("0" to "3"); it selects the behaviour of row taps and
     * pull-ups, and stays null until the first page arrives.
     */
    private String data_integrity;
    private AlertDialog aDialog;
    private String md5;
    ContextUtil contextUtil;
    private ArrayList<String> eduListId;
    /**
     * Filter values sent as "edu" and "work"; both are "0" until the user picks a row, after which
     * eduContent holds the chosen edu id (empty for the default row) and workContent the
     * internship row index.
     */
    private String eduContent = "0";
    private String workContent = "0";
    /**
     * Set on the first successful page so edu_id is taken from the header only once; later pages
     * do not change the popup's starting option.
     */
    private boolean isFirst = false;
    private boolean isFirstloadin = false;
    private InterfaceViaVolleys checkVersionsInterfaceViaVolley;

    /**
     * onStart runs every time the activity becomes visible; the null check keeps the receiver from
     * being registered twice, and onDestroy removes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.hr.detailtwo");
        // 注册广播
        if (hrRecevier == null) {
            hrRecevier = new HrIndexRecevier();
            registerReceiver(hrRecevier, myIntentFilter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_hr_opportunity);
        // Both extras come from the launching intent; the title shows job_name at once and is
        // replaced by the header's job name when the first page arrives.
        Intent data = getIntent();
        job_name = data.getStringExtra("job_name");
        job_id = data.getStringExtra("job_id");
        title = (TextView) findViewById(R.id.toutou_title);
        title.setText(job_name);
        LinearLayout screening_ll = (LinearLayout) findViewById(R.id.screening_ll);
        screening_ll.setVisibility(View.VISIBLE);
        // The education popup view is inflated before downloadEduList runs, because that method
        // shows the wheel found inside it.
        viewTwo = getLayoutInflater().inflate(R.layout.popup, null);
        wheel = (ProgressWheel) viewTwo.findViewById(R.id.progress_wheel);
        downloadEduList();
        btn2 = (PopupButton) findViewById(R.id.btn2);
        lv2 = (ListView) viewTwo.findViewById(R.id.lv);
        eduList = new ArrayList<String>();
        eduListId = new ArrayList<>();
        adapter2 = new PopupAdapter(this, R.layout.popup_item, eduList,
                R.drawable.normal, R.drawable.press);
        lv2.setAdapter(adapter2);
        // Picking an education row highlights it, puts its label on the button, stores its id as
        // the edu filter and reloads from page 1 so the list is replaced rather than appended.
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter2.setPressPostion(position);
                adapter2.notifyDataSetChanged();
                btn2.setText(eduList.get(position) + " ");
                btn2.hidePopup();
                eduContent = eduListId.get(position);
                pageNum = 1;
                loadData(pageNum);
            }
        });
        btn2.setListener(new PopupButtonListener() {

            // Reset on each opening; it turns true once the loop reaches edu_id and stays true, so
            // the popup lists that option and every later one. Example: ids [1, 2, 3, 4] with
            // edu_id "2" give rows default, 2, 3, 4; an edu_id not in the list leaves only the
            // default row.
            private boolean isEdu;

            @Override
            public void onShow() {
                isEdu = false;
                // Rows are rebuilt on each opening from listmap; when the options have not arrived
                // yet, a new request is made and its response rebuilds the rows.
                if (listmap.size() > 0) {
                    if (!TextUtils.isEmpty(edu_id)) {
                        eduList.clear();
                        eduListId.clear();
                        // The first row is always the default choice with an empty id, so eduList
                        // and eduListId stay index-aligned for the click handler.
                        eduList.add("默认");
                        eduListId.add("");
                        for (int i = 0; i < listmap.size(); i++) {
                            if (listmap.get(i).get("edu_id").equals(edu_id))
                                isEdu = true;
                            if (isEdu) {
                                eduList.add(listmap.get(i).get("edu_name"));
                                eduListId.add(listmap.get(i).get("edu_id"));
                            }
                        }
                        adapter2.notifyDataSetChanged();
                    } else {
                        eduList.clear();
                        eduListId.clear();
                        eduList.add("默认");
                        eduListId.add("");
                        for (int i = 0; i < listmap.size(); i++) {
                            eduList.add(listmap.get(i).get("edu_name"));
                            eduListId.add(listmap.get(i).get("edu_id"));
                        }
                        adapter2.notifyDataSetChanged();
                    }
                } else {
                    downloadEduList();
                }
            }

            @Override
            public void onHide() {
            }
        });
        btn2.setPopupView(viewTwo);
        // Second popup with two fixed rows; unlike the education popup, its values never come from
        // the server.
        view3 = getLayoutInflater().inflate(R.layout.popup, null);
        btn3 = (PopupButton) findViewById(R.id.btn3);

        lv3 = (ListView) view3.findViewById(R.id.lv);
        internshipList = new ArrayList<String>();
        internshipList.add("不限");
        internshipList.add("有实习经验");
        adapter3 = new PopupAdapter(this, R.layout.popup_item, internshipList,
                R.drawable.normal, R.drawable.press);
        lv3.setAdapter(adapter3);
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter3.setPressPostion(position);
                adapter3.notifyDataSetChanged();
                btn3.setText(internshipList.get(position) + " ");
                btn3.hidePopup();
                // Sends the row index as the work filter: 0 for no limit, 1 for has internship
                // experience.
                workContent = position + "";
                pageNum = 1;
                loadData(pageNum);
            }
        });
        btn3.setPopupView(view3);

        contextUtil = new ContextUtil(this);
        // 获取当前用户类型
        share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        type = share.getString("usertype", "");

        tList = new ArrayList<Talent>();

        // 获取控件
        LinearLayout back_index_new_house = (LinearLayout) findViewById(R.id.back_index_new_house);
        back_index_new_house.setVisibility(View.VISIBLE);
        fg_hr_nodata_tv = (TextView) findViewById(R.id.fg_hr_nodata_tv);
        fg_hr_nodata_tv.setText("目前没有人才数据哦");
        fg_hr_opportunityRl = (RelativeLayout) findViewById(R.id.fg_hr_tishi);

        hrLvListView = (PullToRefreshListView) findViewById(R.id.fg_hr_opportunity_lv);

        // 同时启用下拉刷新和上拉加载更多
        hrLvListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新监听
        hrLvListView.setOnRefreshListener(this);

        adapter1 = new HRIndexListViewAdapter(this, tList);
        hrLvListView.setAdapter(adapter1);

        // Row positions from the pull-to-refresh list count one header row ahead of the adapter,
        // hence arg2 - 1 when reading tList.
        hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Branches on the latest data_integrity: "0" shows a not-yet-approved notice; "1"
                // offers to open the profile screen; "2" and "3" open the talent preview with the
                // row's user id and position, "2" also passing the flag on. Any other value,
                // including null before the first page, does nothing.
                if ("0".equals(data_integrity)) {

                    aDialog = new AlertDialog(HrIndex_StudentListActivity.this)
                            .builder().setTitle("温馨提示")
                            .setMsg("您的账号还没有审核通过！")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    aDialog.show();
                    aDialog.setCancelable(false);
                    aDialog.setOnKeyListener();

                } else if ("1".equals(data_integrity)) {
                    aDialog = new AlertDialog(HrIndex_StudentListActivity.this)
                            .builder().setTitle("温馨提示")
                            .setMsg("您的个人资料未完善，请您去完善资料后执行此操作！")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            HrIndex_StudentListActivity.this,
                                            HrMessageActivity.class);
                                    intent.putExtra("data_integrity", "0");
                                    // Request code 0x170 makes onActivityResult reload page 1 on
                                    // return, so a completed profile changes data_integrity.
                                    startActivityForResult(intent, 0x170);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                }
                            });
                    aDialog.show();
                    aDialog.setCancelable(false);
                    aDialog.setOnKeyListener();

                } else if ("2".equals(data_integrity)) {
                    Intent intent = new Intent(HrIndex_StudentListActivity.this, HR_Talent_previewActivity.class);
                    intent.putExtra("user_id", tList.get(arg2 - 1).getUser_id());
                    intent.putExtra("data_integrity", "2");
                    intent.putExtra("position", (arg2 - 1) + "");
                    // onActivityResult checks only 0x170, so returning from the preview with
                    // request code 721 does not reload the list.
                    startActivityForResult(intent, 721);
                } else if ("3".equals(data_integrity)) {
                    Intent intent = new Intent(HrIndex_StudentListActivity.this, HR_Talent_previewActivity.class);
                    intent.putExtra("user_id", tList.get(arg2 - 1).getUser_id());
                    intent.putExtra("position", (arg2 - 1) + "");
                    startActivityForResult(intent, 721);

                }

            }
        });

        // The first page is requested before the Handler exists; the Handler is only used by the
        // receiver and the download messages.
        loadData(pageNum);

        // Created on the main thread with the no-argument constructor, so its messages are handled
        // on the main thread and may touch views and tList.
        handler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // what 1 comes from the receiver: obj is a user id and arg1 is 1 for collected or
                // 0 for uncollected; any other arg1, such as the receiver's default 2, changes
                // nothing.
                switch (msg.what) {

                    case 1:
                        // This local job_id holds the user id sent by the receiver and shadows the
                        // field of the same name.
                        String job_id = (String) msg.obj;
                        int arg1 = (int) msg.arg1;
                        if (arg1 == 1) {
                            for (int i = 0; i < tList.size(); i++) {
                                if (job_id.equals(tList.get(i).getUser_id())) {
                                    tList.get(i).setCollected("1");
                                    adapter1.notifyDataSetChanged();
                                }
                            }
                        } else if (arg1 == 0) {
                            for (int i = 0; i < tList.size(); i++) {
                                if (job_id.equals(tList.get(i).getUser_id())) {
                                    tList.get(i).setCollected("0");
                                    adapter1.notifyDataSetChanged();
                                }
                            }

                        }

                        break;
                    // what 15 ends a download: obj is parsed as a boolean; true offers to install
                    // the file at filePath as an APK and then finishes this activity, false shows
                    // a failure notice.
                    case 15:
                        pBar.cancel();
                        Boolean bool = Boolean.parseBoolean(msg.obj.toString());
                        if (bool) {
                            new android.app.AlertDialog.Builder(HrIndex_StudentListActivity.this).setTitle("安装").setMessage("下载已完成，是否安装更新")
                                    .setCancelable(false)
                                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                            installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                            startActivity(installIntent);
                                            finish();
                                        }
                                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        } else {
                            new android.app.AlertDialog.Builder(HrIndex_StudentListActivity.this).setTitle("安装").setMessage("下载失败，请稍后再试！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                        }

                        break;
                    case 16:
                        // what 16 adds its value to the current progress, so senders pass
                        // increments rather than totals.
                        int progress = Integer.parseInt(msg.obj.toString());
                        pBar.incrementProgressBy(progress);
                        break;
                    case 17:
                        // what 17 sets the dialog's maximum and shows it, so it is expected before
                        // the 16 and 15 messages of the same download.
                        int max = Integer.parseInt(msg.obj.toString());
                        pBar.setMax(max);
                        pBar.show();
                        break;

                    default:
                        break;
                }

            }

            ;

        };

    }


    /**
     * Requests the education options with {"page":"get_system_data_list","type":"edu"}, signed
     * like every request here; the response fills listmap and then rebuilds the popup rows exactly
     * as onShow does. The wheel is visible for the request and hidden on success, on a parse
     * failure and on error.
     */
    public void downloadEduList() {
        listmap.clear();
        wheel.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_system_data_list");
            obj.put("type", "edu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sign is the MD5 of the exact JSON text followed by a fixed suffix; that same JSON
        // text goes out as "request", so the two must be built from one string.
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        md5 = Md5.MD5(testmd5);
        map.put("request", obj.toString());
        map.put("sign", md5);
        new InterfaceViaVolleys(map, "https://api.service.example/api_1_1_6/", null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String str) {
                        try {
                            Log.e("tag", "response" + str);
                            JSONObject object = new JSONObject(str);
                            JSONArray rs = object.getJSONArray("result");
                            // Cleared again at response time so only this response's options
                            // remain, even if another request filled listmap in between.
                            listmap.clear();
                            for (int i = 0; i < rs.length(); i++) {
                                eduMap = new HashMap<String, String>();
                                JSONObject jsonObject2 = rs.getJSONObject(i);
                                eduMap.put("edu_id", jsonObject2.getString("edu_id"));
                                eduMap.put("edu_name", jsonObject2.getString("edu_name"));
                                listmap.add(eduMap);
                            }
                            // Same filtering as the popup's onShow: with edu_id set, options start
                            // at the first row whose id equals it.
                            boolean isEdu = false;
                            if (!TextUtils.isEmpty(edu_id)) {
                                eduList.clear();
                                eduListId.clear();
                                eduList.add("默认");
                                eduListId.add("");
                                for (int i = 0; i < listmap.size(); i++) {
                                    if (listmap.get(i).get("edu_id").equals(edu_id))
                                        isEdu = true;
                                    if (isEdu) {
                                        eduList.add(listmap.get(i).get("edu_name"));
                                        eduListId.add(listmap.get(i).get("edu_id"));
                                    }
                                }
                                adapter2.notifyDataSetChanged();
                            } else {
                                eduList.clear();
                                eduListId.clear();
                                eduList.add("默认");
                                eduListId.add("");
                                for (int i = 0; i < listmap.size(); i++) {
                                    eduList.add(listmap.get(i).get("edu_name"));
                                    eduListId.add(listmap.get(i).get("edu_id"));
                                }
                                adapter2.notifyDataSetChanged();
                            }
                            wheel.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            wheel.setVisibility(View.GONE);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                wheel.setVisibility(View.GONE);
                // On error the toast depends on InternetCollectUtil.isMobileConnected: true gives
                // the request-failed text, false the check-your-network text.
                if (InternetCollectUtil.isMobileConnected(HrIndex_StudentListActivity.this)) {
                    Toast.makeText(HrIndex_StudentListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HrIndex_StudentListActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }

        }).stringRequest();

    }

    /**
     * Requests one page of talents with token, page number, job id and both filters, signed like
     * the other requests, while a progress dialog shows. The "result" field holds either an error
     * code or the text of a JSON object with "list", "data_integrity" and "header"; page 1
     * replaces tList and later pages append to it.
     */
    private void loadData(final int paperNumber) {
        // 转json数据请求服务器
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_talents");
            obj.put("token", share.getString("tokenId", ""));
            obj.put("page_num", paperNumber);
            obj.put("job_id", job_id);
            Log.e("job_id", "job_id" + job_id);
            obj.put("edu", eduContent);
            Log.e("edu", "eduContent" + eduContent);
            obj.put("work", workContent);
            Log.e("workContent", "workContent" + workContent);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        Log.e("tag", "--->" + paperNumber);
        contextUtil.showProcessDialog(true);

        interfaceViaVolleys = new InterfaceViaVolleys(map,
                "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa222" + response);

                // Page 1 replaces the list; this clear runs before the result is examined.
                if (paperNumber == 1) {
                    tList.clear();
                }

                JSONObject jsonObj = null;

                try {
                    jsonObj = new JSONObject(response);
                    String resultString = jsonObj.getString("result");
                    Log.e("tag", "--->resultString" + resultString);

                    switch (resultString) {
                        case "PAGE_NOTE_FOUND":
                            // Rolls back the pull-up increment so the next pull-up asks for the
                            // same page again: pageNum 3, page 3 missing, pageNum becomes 2, the
                            // next pull-up requests 3. The pageNum == paperNumber check leaves a
                            // newer value alone, such as a pull-down that reset it to 1 meanwhile.
                            if (paperNumber > 1 && pageNum == paperNumber) pageNum--;
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(HrIndex_StudentListActivity.this,
                                    "页码超出范围或不正确", Toast.LENGTH_LONG).show();
                            hrLvListView.onRefreshComplete();
                            return;

                        // Each token code closes the dialog and the refresh indicator, hands off
                        // to its own handler (invalidToLogin, repeatToLogin or loseInvalidToLogin)
                        // and returns before the list is touched.
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(HrIndex_StudentListActivity.this);
                            Toast.makeText(HrIndex_StudentListActivity.this,
                                    "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;

                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(HrIndex_StudentListActivity.this,
                                    "找不到该令牌", Toast.LENGTH_LONG).show();
                            repeatToLogin(HrIndex_StudentListActivity.this);
                            hrLvListView.onRefreshComplete();
                            return;

                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(HrIndex_StudentListActivity.this);
                            Toast.makeText(HrIndex_StudentListActivity.this,
                                    "token失效", Toast.LENGTH_LONG).show();
                            return;
                        default:
                            break;
                    }

                    // Any other result is parsed as the page object; if it is not valid JSON, the
                    // catch below only closes the indicators and the list stays as it was.
                    JSONObject jsonObject = new JSONObject(resultString);
                    String result2 = jsonObject.getString("list");
                    Log.e("tag", "--->result2" + result2);
                    System.out.println(result2);
                    data_integrity = jsonObject.getString("data_integrity");
                    String headerString = jsonObject.getString("header");
                    Log.e("headerString", "--->headerString" + headerString);
                    // fastjson maps the header into a Header; its job name replaces the title and
                    // its job id replaces job_id for the requests that follow.
                    header = JSON.parseObject(headerString, Header.class);
                    title.setText(header.getJob_name());
                    job_id = header.getJob_id();
                    if (!isFirst) {
                        edu_id = header.getJob_edu_id();
                        isFirst = true;
                    }
                    Log.e("tag", "--->data_integrity" + data_integrity);
                    // An empty page leaves tList as it is; the no-data notice shows only when
                    // nothing has been loaded at all. Example: an empty page 1 (tList cleared
                    // above) shows the notice, while an empty page 4 after three full pages keeps
                    // it hidden.
                    if (result2.equals("[]") || result2 == null
                            || "".equals(result2)) {
                        adapter1.notifyDataSetChanged();
                        if (tList.size() == 0) {
                            fg_hr_opportunityRl.setVisibility(View.VISIBLE);
                        } else {
                            fg_hr_opportunityRl.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        fg_hr_opportunityRl.setVisibility(View.INVISIBLE);

                        // fastjson parses the "list" array into Talent objects, appended after the
                        // rows of earlier pages.
                        tList.addAll(JSON.parseArray(result2, Talent.class));

                        adapter1.notifyDataSetChanged();
                    }
                    contextUtil.dismissProcessDialog();
                    hrLvListView.onRefreshComplete();


                } catch (JSONException e) {
                    // Both catches only close the dialog and the refresh indicator; data_integrity
                    // and header keep whatever the parse had set before the failure.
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
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                // Same rollback as for a missing page, so a failed pull-up does not skip a page.
                if (paperNumber > 1 && pageNum == paperNumber) pageNum--;

                hrLvListView.onRefreshComplete();
                contextUtil.dismissProcessDialog();
                if (InternetCollectUtil.isMobileConnected(HrIndex_StudentListActivity.this)) {
                    Toast.makeText(HrIndex_StudentListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HrIndex_StudentListActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }

        });

        interfaceViaVolleys.stringRequest();

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onStart registered, so it does not outlive the activity.
        super.onDestroy();
        // 注销该广播
        unregisterReceiver(hrRecevier);
    }

    // 加载广播接收器
    private class HrIndexRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Reads "user_id" and "collect" (2 when absent) and posts them as a what 1 message, so
            // the tList update runs through the Handler on the main thread.
            if ("action.hr.detailtwo".equals(arg1.getAction())) {
                String job_id = arg1.getStringExtra("user_id");
                int collect = arg1.getIntExtra("collect", 2);
                Message message = new Message();
                message.what = 1;
                message.obj = job_id;
                message.arg1 = collect;
                handler.sendMessage(message);
                Log.e("tag", "HrRecevier--->" + job_id);

            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, and that response replaces the whole list.
        pageNum = 1;
        loadData(pageNum);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Pull-up depends on the latest data_integrity: "0" shows the not-approved notice and
        // stops the indicator; "3" loads the next page; "1" and "2" call loadData2, whose
        // callbacks stop the indicator, and show a prompt; any other value, including null, only
        // stops the indicator.
        if ("0".equals(data_integrity)) {

            aDialog = new AlertDialog(HrIndex_StudentListActivity.this).builder().setTitle("温馨提示")
                    .setMsg("您的账号还没有审核通过！").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            aDialog.show();
            aDialog.setCancelable(false);
            aDialog.setOnKeyListener();
            hrLvListView.onRefreshComplete();

        } else if ("3".equals(data_integrity)) {
            // Raised before the request; loadData lowers it again if the page is missing or the
            // request fails.
            pageNum++;
            loadData(pageNum);
        } else if ("1".equals(data_integrity)) {
            // Only the "1" prompt has a button to the profile screen (request 0x170); the "2"
            // prompt has just a cancel button.
            loadData2();
            aDialog = new AlertDialog(HrIndex_StudentListActivity.this)
                    .builder().setTitle("温馨提示")
                    .setMsg("您的个人资料未完善，请您去完善资料后执行此操作！")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    HrIndex_StudentListActivity.this,
                                    HrMessageActivity.class);
                            intent.putExtra("data_integrity", "0");
                            startActivityForResult(intent, 0x170);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    });
            aDialog.show();
            aDialog.setCancelable(false);
            aDialog.setOnKeyListener();

        } else if ("2".equals(data_integrity)) {
            loadData2();
            aDialog = new AlertDialog(HrIndex_StudentListActivity.this)
                    .builder().setTitle("温馨提示")
                    .setMsg("您未发布职位，请您去发布职位后再查看相关人才简历！")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    });
            aDialog.show();
            aDialog.setCancelable(false);
            aDialog.setOnKeyListener();

        } else {
            hrLvListView.onRefreshComplete();
        }
    }

    /**
     * Sends get_talents with only the token, no page, job or filters, and never touches tList; its
     * response is used only to react to token codes and to stop the refresh indicator. Every
     * branch, including parse failures and network errors, ends the refresh.
     */
    private void loadData2() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_talents");
            obj.put("token", share.getString("tokenId", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        interfaceViaVolleys = new InterfaceViaVolleys(map,
                "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaabbb" + response);

                JSONObject jsonObj = null;

                try {
                    jsonObj = new JSONObject(response);
                    String resultString = jsonObj.getString("result");

                    switch (resultString) {
                        case "NO_TALENTS_LIST":
                            hrLvListView.onRefreshComplete();
                            break;

                        case "PAGE_NOTE_FOUND":
                            hrLvListView.onRefreshComplete();
                            break;

                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(HrIndex_StudentListActivity.this);
                            Toast.makeText(HrIndex_StudentListActivity.this,
                                    "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;

                        case "TOKEN_NOT_FOUND":
                            // Here this code gets its own dialog, saying the account was signed in
                            // elsewhere; its button opens IndexActivity and finishes this screen.
                            new AlertDialog(HrIndex_StudentListActivity.this)
                                    .builder().setTitle("温馨提示")
                                    .setMsg("有人登陆了你的账号,请重新登陆!")
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            Intent intent = new Intent(
                                                    HrIndex_StudentListActivity.this,
                                                    IndexActivity.class);
                                            startActivity(intent);
                                            finish();

                                        }

                                    }).show();
                            hrLvListView.onRefreshComplete();
                            return;

                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            hrLvListView.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(HrIndex_StudentListActivity.this);
                            Toast.makeText(HrIndex_StudentListActivity.this,
                                    "token失效", Toast.LENGTH_LONG).show();
                            return;
                        // Any other result, including a normal page, only stops the refresh
                        // indicator, since this request exists to check the token.
                        default:
                             hrLvListView.onRefreshComplete();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hrLvListView.onRefreshComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    hrLvListView.onRefreshComplete();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hrLvListView.onRefreshComplete();
                if (InternetCollectUtil.isMobileConnected(HrIndex_StudentListActivity.this)) {
                    Toast.makeText(HrIndex_StudentListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HrIndex_StudentListActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }

        });

        interfaceViaVolleys.stringRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile screen's return reloads; page 1 is fetched again so data_integrity and
        // the list reflect the updated profile.
        if (requestCode == 0x170) {// 去完善资料回来：重新取资料完整度和列表
            pageNum = 1;
            loadData(pageNum);
        }
    }

    /**
     * Closes the screen; it takes a View so it can serve as a click handler.
     */
    public void redback(View view) {
        finish();
    }
}
