/*
 * Shows the user's collected jobs in a pull-to-refresh list that is loaded page by page from the
 * server. loadData builds a JSON request and signs it with an MD5 of the JSON text plus a fixed
 * suffix. On a successful response it appends the parsed JobCollect items to jobList, which the
 * adapter is given, and to jobList2, which keeps every loaded item along with a collect state. A
 * receiver registered in onStart turns collect and uncollect broadcasts into handler messages, and
 * the handler adds or removes rows by job id. Tapping a closed job offers collecting it again
 * through loadDataCollection; tapping any other job opens its detail screen.
 */
package com.altavio.zhiyou;

import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JobCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.StResdumeListAdapterTwo;
import com.altavio.zhiyou.custom.AlertDialog;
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

/***********************************************************************************************************************
 *
 *
 * 收藏的职位列表（Activity）
 *
 *
 *
 ***********************************************************************************************************************/
public class StCollectResumeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView resume_lv;//简历列表listView控件
    private StResdumeListAdapterTwo adapter;//适配器（自定义适配器）
    /**
     * Rows currently shown. After a collect broadcast it is rebuilt from the jobList2 items whose
     * collect state is "1".
     */
    private List<JobCollect> jobList;//从服务器返回的数据列表
    /**
     * Every item loaded since the last page-1 response, including ones marked "0" after an
     * uncollect broadcast, so a later collect broadcast for the same job id can bring the row
     * back.
     */
    private ArrayList<JobCollect> jobList2;
    /**
     * 1-based page number of the last page requested from the server.
     */
    private int pageNum = 1;
    private InterfaceViaVolleys interfaceViaVolleys;
    /**
     * Request parameters ("request" and "sign") built by the most recent loadData call.
     */
    private HashMap<String, String> map;
    private SharedPreferences share;
    private ContextUtil contextUtil;
    private RelativeLayout resume_rl_nodata;
    private StRecevier stRecevier;           //广播接收器
    private AlertDialog dialog1;
    //定义Handler对象
    private Handler handler;
    private StCollectResumeListActivity instance = null;
    private final static String TAG = "JPush";

    /**
     * Delegates to BaseActivity. Both response handlers call it when the server answers
     * TOKEN_NOT_FOUND.
     */
    @Override
    public void repeatToLogin(Activity activity) {
        super.repeatToLogin(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumelist);
        // Both lists must exist before the handler, the adapter and the first loadData call use
        // them.
        jobList = new ArrayList<>();
        jobList2 = new ArrayList<>();

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread in onCreate, so handleMessage may update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only StRecevier sends messages, always with what = 1. arg1 is the broadcast's
                // "collect" extra: 1 means collected, 0 means uncollected, and the default 2
                // (extra missing) matches neither branch, so the message is ignored.
                switch (msg.what) {
                    case 1:
                        String job_id = (String) msg.obj;
                        int collectFlag = msg.arg1;
                        if (collectFlag == 1) {
                            //保存成功接收到广播之后更新list
                            for (int i = 0; i < jobList2.size(); i++) {
                                if (job_id.equals(jobList2.get(i).getJob_id())) {
                                    jobList.clear();
                                    jobList2.get(i).setCollectstate("1");
                                    for (int j = 0; j < jobList2.size(); j++) {
                                        if ("1".equals(jobList2.get(j).getCollectstate())) {
                                            jobList.add(jobList2.get(j));
                                        }
                                    }
                                }
                            }
                            // With loaded items present, the adapter is refreshed and the empty
                            // view hidden, whether or not a match was found. With nothing loaded,
                            // page 1 is fetched again so the newly collected job can come from the
                            // server.
                            if (jobList2.size() > 0) {
                                resume_rl_nodata.setVisibility(View.INVISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (jobList.size() == 0) {
                                    pageNum = 1;
                                    loadData(pageNum);
                                }
                            }
                        } else if (collectFlag == 0) {
                            //取消收藏接收到广播之后更新list
                            if (jobList.size() > 0) {
                                // The jobList2 copy is kept and marked "0" rather than removed, so
                                // a later collect broadcast for the same job can restore it.
                                for (int i = 0; i < jobList2.size(); i++) {
                                    if (job_id.equals(jobList2.get(i).getJob_id())) {
                                        jobList2.get(i).setCollectstate("0");
                                    }
                                }
                                for (int d = 0; d < jobList.size(); d++) {
                                    if (job_id.equals(jobList.get(d).getJob_id())) {
                                        jobList.remove(jobList.get(d));
                                        adapter.notifyDataSetChanged();
                                        // When the last shown row goes, page 1 is requested again;
                                        // its response decides whether the empty view appears.
                                        if (jobList.size() == 0) {
                                            pageNum = 1;
                                            loadData(pageNum);
                                        } else {
                                            resume_rl_nodata.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        };

        // One dialog is built and reused for every tap on a closed job; each tap sets its title,
        // message and buttons again before showing it.
        dialog1 = new AlertDialog(this).builder();
        contextUtil = new ContextUtil(this);
        ((TextView) findViewById(R.id.toutou_title)).setText("收藏的职位");
        // Supplies the "tokenId" sent with every request here, or an empty string if none is
        // stored.
        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        Intent intent = getIntent();
        String job_id = intent.getStringExtra("name");
        if (TextUtils.isEmpty(job_id)) {
        }
        resume_rl_nodata = (RelativeLayout) findViewById(R.id.resume_rl_nodata);
        resume_lv = (PullToRefreshListView) findViewById(R.id.resume_lvtwo);
        // With both modes on, a pull-down calls onPullDownToRefresh and a pull-up calls
        // onPullUpToRefresh through the listener set on the next line.
        resume_lv.setMode(PullToRefreshBase.Mode.BOTH);//设置可以下拉刷新和上拉加载
        resume_lv.setOnRefreshListener(this);//给list添加刷新事件()
        adapter = new StResdumeListAdapterTwo(this, jobList, 2);
        resume_lv.setAdapter(adapter);
        resume_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions from this list are one higher than jobList indices, so position - 1
                // picks the tapped item. Job state "0" leads to the re-collect dialog; any other
                // state opens the detail screen.
                if ("0".equals(jobList.get(position - 1).getJob_state())) {
                    dialog1
                            .setTitle("简历已关闭")
                            .setMsg("是否对该职位收藏")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same signing scheme as loadData: the JSON text plus the
                                    // fixed suffix is hashed with MD5 and sent as "sign" next to
                                    // the raw JSON as "request".
                                    JSONObject obj3 = new JSONObject();
                                    try {
                                        obj3.put("page", "collect_job");
                                        obj3.put("token", share.getString("tokenId", ""));
                                        obj3.put("job_id", jobList.get(position - 1).getJob_id());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String testmd1 = obj3.toString() + "SIGN_SALT_PLACEHOLDER";
                                    String md1 = Md5.MD5(testmd1);
                                    Map<String, String> map2 = new HashMap<String, String>();
                                    map2.put("request", obj3.toString());
                                    map2.put("sign", md1);
                                    // The index passed here is the jobList index at click time.
                                    // COLLECT_JOB_OK removes the job found at this index now.
                                    loadDataCollection(map2, position - 1);
                                }

                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    // The detail screen gets the list index as a string, the job id and the flag
                    // "isCollectIn" = "ok". Collect changes made there reach this screen through
                    // the broadcast handled by StRecevier; onActivityResult does not act on the
                    // result.
                    Intent i = new Intent(StCollectResumeListActivity.this, StudentJobDetailActivity.class);
                    i.putExtra("position1", (position - 1) + "");
                    i.putExtra("job_id", jobList.get(position - 1).getJob_id());
                    i.putExtra("isCollectIn", "ok");
                    startActivityForResult(i, 250);
                }
            }
        });
        // First load; pageNum is 1 here.
        loadData(pageNum);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code falls through to default, which only breaks.
        switch (resultCode) {
            default:
                break;

        }
    }

    /**
     * 加载收藏的职位列表
     */
    private void loadData(final int paperNumber) {
        // The request names the "collect_job_list" page and carries the token and the 1-based page
        // number.
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "collect_job_list");
            obj.put("token", share.getString("tokenId", ""));
            obj.put("page_num", paperNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        // Shown here and dismissed in every branch of both listeners below, including the catch
        // blocks.
        contextUtil.showProcessDialog(true);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // jobList is cleared only when page 1 answers, so the old rows stay visible while
                // the request runs. jobList2 is cleared with it.
                if (paperNumber == 1) {
                    jobList.clear();
                    jobList2.clear();
                }
                Log.e("tag", "--->aaa" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // "result" holds either a status word or the JSON array text of this page's
                    // items. If the key is missing, getString throws a JSONException, which is
                    // caught below.
                    String resultString = obj.getString("result");
                    switch (resultString) {
                        // For page 1 both lists were already cleared above, so the empty view
                        // appears over an empty list.
                        case "NO_JOB_LIST":
                            resume_lv.onRefreshComplete();
                            resume_rl_nodata.setVisibility(View.VISIBLE);
                            contextUtil.dismissProcessDialog();
                            break;
                        // Each token status calls its own BaseActivity method (loseInvalidToLogin,
                        // invalidToLogin or repeatToLogin) before showing a toast.
                        case "TOKEN_EXPIRED":
                            resume_lv.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(StCollectResumeListActivity.this);
                            Toast.makeText(StCollectResumeListActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            break;
                        case "COLLECTION_OF_JOB_NOT_FOUND":
                            resume_lv.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            resume_rl_nodata.setVisibility(View.VISIBLE);
                            break;
                        case "TOKEN_CHECK_FAILED":
                            resume_lv.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(StCollectResumeListActivity.this);
                            Toast.makeText(StCollectResumeListActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            resume_lv.onRefreshComplete();
                            resume_rl_nodata.setVisibility(View.INVISIBLE);
                            contextUtil.dismissProcessDialog();
                            repeatToLogin(StCollectResumeListActivity.this);
                            Toast.makeText(StCollectResumeListActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            // "[]" or an empty string means the page has no items. The empty view
                            // is shown only if nothing at all is loaded: page 3 returning "[]"
                            // with 20 rows already shown keeps the rows and hides the empty view.
                            if (resultString.equals("[]") || resultString == null || "".equals(resultString)) {
                                if (jobList.size() == 0) {
                                    resume_rl_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    resume_rl_nodata.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                resume_rl_nodata.setVisibility(View.INVISIBLE);
                                Log.e("tag", "--->aaa" + String.valueOf(jobList));
                                // fastjson maps each array element to a JobCollect. Every item is
                                // marked "1" because everything on this list is collected. The
                                // items are added to both lists so jobList2 stays a superset of
                                // jobList.
                                List<JobCollect> list = JSON.parseArray(resultString, JobCollect.class);
                                for (JobCollect model : list) {
                                    model.setCollectstate("1");
                                }
                                jobList.addAll(list);
                                jobList2.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                            contextUtil.dismissProcessDialog();
                            break;
                    }
                    // Runs after every switch branch, so the pull indicator stops even in branches
                    // that did not call it.
                    resume_lv.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    resume_lv.onRefreshComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    resume_lv.onRefreshComplete();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                // Rolls back only if this request is still the latest page asked for. Example: a
                // pull-up requests page 3 and it fails, so pageNum goes back to 2 and the next
                // pull-up asks for 3 again. If a pull-down has since reset pageNum to 1, then 1 ≠
                // 3 and nothing changes.
                if (paperNumber > 1 && pageNum == paperNumber) {
                    pageNum--;
                }
                resume_rl_nodata.setVisibility(View.INVISIBLE);
                resume_lv.onRefreshComplete();
                contextUtil.dismissProcessDialog();
                // The toast text depends on InternetCollectUtil.isMobileConnected for this
                // context.
                if (!InternetCollectUtil.isMobileConnected(StCollectResumeListActivity.this)) {
                    Toast.makeText(StCollectResumeListActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StCollectResumeListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        interfaceViaVolleys.stringRequest();
    }

    /**
     * 点击标题头左侧返回，关闭当前页面
     *
     * @param v
     */
    public void redback(View v) {
        // Closing the screen leads to onDestroy, which unregisters the receiver.
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the response clear both lists before adding the new items.
        pageNum = 1;
        Log.e("tag", "--->" + pageNum);
        loadData(pageNum);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("tag", "--->" + pageNum);
        // pageNum goes up before the request is sent. An empty page does not roll it back, so the
        // next pull-up asks for the page after that; a failed request rolls it back.
        pageNum++;
        loadData(pageNum);
    }

    /**
     * Sends a signed "collect_job" request for the job at the given jobList index and updates the
     * list from the server's status word.
     */
    private void loadDataCollection(Map<String, String> map, final int position) {
        // The JobCollect object is taken now, before the request goes out. List.remove(Object)
        // later leaves jobList unchanged if no equal element is still present, for example after a
        // page-1 reload.
        final JobCollect job = jobList.get(position);
        contextUtil.showProcessDialog(true);
        new InterfaceViaVolleys(map, "https://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String resultString = obj.getString("result");
                    Log.e("tag", "--->" + response);
                    Log.e("tag", "--->" + resultString);
                    switch (resultString) {
                        case "JOBID_CAN_NOT_EMPTY":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StCollectResumeListActivity.this, "职位ID不能为空", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(StCollectResumeListActivity.this);
                            Toast.makeText(StCollectResumeListActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            break;
                        case "COLLECT_JOB_OK":
                            // Only jobList loses the row; the jobList2 copy keeps its collect
                            // state.
                            jobList.remove(job);
                            adapter.notifyDataSetChanged();
                            if (jobList.size() == 0) {
                                resume_rl_nodata.setVisibility(View.VISIBLE);
                            } else {
                                resume_rl_nodata.setVisibility(View.INVISIBLE);
                            }
                            contextUtil.dismissProcessDialog();
                            break;
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(StCollectResumeListActivity.this);
                            Toast.makeText(StCollectResumeListActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            break;
                        case "COLLECT_JOB_FAILED":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StCollectResumeListActivity.this, "收藏或取消失败（数据库错误）", Toast.LENGTH_LONG).show();
                            break;
                        // Neither list changes; the adapter is only redrawn.
                        case "CANCEL_COLLECT_JOB_OK":
                            adapter.notifyDataSetChanged();
                            contextUtil.dismissProcessDialog();
                            break;
                        case "JOB_HAS_BEEN_CLOSED":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StCollectResumeListActivity.this, "该职位已关闭，不能收藏", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            repeatToLogin(StCollectResumeListActivity.this);
                            Toast.makeText(StCollectResumeListActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves both lists unchanged.
                contextUtil.dismissProcessDialog();
                if (!InternetCollectUtil.isMobileConnected(StCollectResumeListActivity.this)) {
                    Toast.makeText(StCollectResumeListActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StCollectResumeListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册广播（只注册一次，onDestroy中注销）
        if (stRecevier == null) {
            // Only "action.student.detailtwo" is in the filter, so onReceive is called only for
            // that action.
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("action.student.detailtwo");
            stRecevier = new StRecevier();
            registerReceiver(stRecevier, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(stRecevier);
    }

    /**
     * Forwards each broadcast to the handler instead of editing the lists directly. The message
     * carries the job id in obj and the collect flag in arg1, and the list update runs when the
     * main looper handles the message.
     */
    private class StRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.student.detailtwo".equals(intent.getAction())) {
                String job_id = intent.getStringExtra("job_id");
                int collect = intent.getIntExtra("collect", 2);
                // 创建消息对象
                Message message = new Message();
                message.what = 1;
                message.arg1 = collect;
                message.obj = job_id;
                handler.sendMessage(message);
                Log.e("tag", "StRecevier--->" + job_id);
            } else if ("action.student.detail".equals(intent.getAction())) {
            }
        }
    }
}
