/*
 * Shows a pull-to-refresh list of questions fetched page by page from a remote endpoint, and opens
 * a detail screen when a row is tapped. onCreateView builds the list and, when the INDEX argument
 * is 2, loads page 1; pulling down reloads page 1 and pulling up asks for the next page, both
 * through loadData0. loadData0 signs a JSON request, sends it with InterfaceViaVolleys, and its
 * callbacks either replace or append to tList0, hand token errors to BaseActivity, or roll pageNum
 * back on failure. A broadcast with action "action.mainfragment" reaches MainRecevier, which posts
 * message 1 to handler so page 1 reloads on the main thread.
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
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Question;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentQuestionDetailActivity;
import com.altavio.zhiyou.adapter.St_fg_AskQuestionAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment2 extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private Activity activity;
    private PullToRefreshListView fg_ask_quest_lv;
    private St_fg_AskQuestionAdapter st_fg_AskQuestionAdapter;
    private ArrayList<Question> tList0;
    private InterfaceViaVolleys interfaceViaVolleys;
    /**
     * Holds the "INDEX" argument; it decides whether the list is wired up and is passed as the
     * type to loadData0 on pull refresh.
     */
    private int index;
    private MainRecevier hrRecevier;
    private Handler handler;
    private ContextUtil contextUtil;
    private HashMap<String, String> map;
    private SharedPreferences share;
    private ViewPager mVp;
    private String[] titles;
    private int[] images;
    private LinearLayout llPoints;
    private ArrayList<ImageView> list;
    private TextView tvTitle;
    private int mposition = 0;
    private RadioButton btn1, btn2, btn3;
    private ViewPager headPager;
    private int jj = 0;
    private ArrayList<Fragment> headList = new ArrayList<Fragment>();
    private RelativeLayout job_st_rl_nodata;
    /**
     * Last page number requested: reset to 1 on refresh, raised by one on pull-up, and lowered
     * again when that page's request fails.
     */
    private int pageNum = 1;
    private ProgressBar pbar1;
    private ProgressBar pbar2;
    private boolean isLoop = true;
    // advances the ViewPager by one page on message 0
    private Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    int currentItem = mVp.getCurrentItem();
                    mVp.setCurrentItem(currentItem + 1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, or this throws; a missing INDEX key reads as 0, and then no
        // adapter or click listener is set up.
        index = getArguments().getInt("INDEX");
    }

    public void onStart() {
        super.onStart();
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.mainfragment");
        // The null check keeps a single registration when onStart runs again after onStop; the
        // receiver stays registered until onDestroy.
        if (hrRecevier == null) {
            hrRecevier = new MainRecevier();
            activity.registerReceiver(hrRecevier, myIntentFilter);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // 解除广播
        activity.unregisterReceiver(hrRecevier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextUtil = new ContextUtil(getActivity());
        share = getActivity().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.myfragment, container, false);
        tList0 = new ArrayList<Question>();
        fg_ask_quest_lv = (PullToRefreshListView) view.findViewById(R.id.fg_ask_quest_lv);
        // BOTH turns on pull-down and pull-up, which route to onPullDownToRefresh and
        // onPullUpToRefresh below.
        fg_ask_quest_lv.setMode(PullToRefreshBase.Mode.BOTH); //刷新的全在
        fg_ask_quest_lv.setOnRefreshListener(this); //刷新的监听
        job_st_rl_nodata = (RelativeLayout) view.findViewById(R.id.st_problem_st_rl_nodata);
        TextView noDataTextView = (TextView) view.findViewById(R.id.nodatast_tv);
        noDataTextView.setText("暂无数据");

        // Only INDEX 2 creates the adapter and starts the first load; loadData0 here is given type
        // 2, so an empty first page shows the no-data layout.
        switch (index) {
            case 2: {
                loadData0(pageNum, 2);
                st_fg_AskQuestionAdapter = new St_fg_AskQuestionAdapter(tList0, getActivity());

                fg_ask_quest_lv.setAdapter(st_fg_AskQuestionAdapter);
                fg_ask_quest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), StudentQuestionDetailActivity.class);
                        // Position is shifted by one because the refreshable list's header view
                        // occupies position 0; row 1 maps to tList0 element 0.
                        intent.putExtra("problem_id", tList0.get(position - 1).getProblem_id());
                        intent.putExtra("title", tList0.get(position - 1).getAnswer().getFull_name());
                        startActivity(intent);
                    }
                });
                break;
            }
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        // Resetting to page 1 makes the response callback clear tList0 first, so
                        // the broadcast replaces the list instead of appending to it.
                        pageNum = 1;
                        loadData0(pageNum, 2);
                        contextUtil.dismissProcessDialog(); //去掉刷新
                    }
                }
            }
        };
        return view;
    }


    private void loadData0(final int paperNumber, final int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "problem_square");
            obj.put("page_num", paperNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is the MD5 of exactly the string sent as "request" with a fixed suffix
        // appended, so both map entries come from the same obj.toString().
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        Log.e("tag", "--->" + paperNumber);
        // The dialog stays up until a response or error callback dismisses it, unless the fragment
        // is detached when the callback runs.
        contextUtil.showProcessDialog(true);
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A detached fragment has no activity for Toasts or BaseActivity calls, so the
                // response is dropped.
                if (getActivity() == null) {
                    return;
                }
                Log.e("tag", "--->aaa222" + response);
                // Page 1 means a fresh load, so old rows are removed before parsing; later pages
                // append to what is already shown.
                if (paperNumber == 1) {
                    tList0.clear(); //清楚原有数据
                    st_fg_AskQuestionAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultString = jsonObject.getString("result");
                    Log.e("tag", "--->resultString" + resultString);


                    switch (resultString) {
                        case "PAGE_NOTE_FOUND":
                            // Rolls back only if no newer page was requested meanwhile and this
                            // was not page 1; e.g. pageNum 3 failing sets it to 2, so the next
                            // pull-up asks for 3 again.
                            if (pageNum == paperNumber && paperNumber > 1) {
                                pageNum--;
                            }
                            contextUtil.dismissProcessDialog();
                            fg_ask_quest_lv.onRefreshComplete(); //刷新停止
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(getActivity(), "页码超出范围或不正确", Toast.LENGTH_LONG).show();
                            fg_ask_quest_lv.onRefreshComplete(); //刷新停止
                            return;
                        // Each token result shows a message, passes control to a BaseActivity
                        // login method, and returns before any list parsing.
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            fg_ask_quest_lv.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(getActivity(), "找不到该令牌", Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).repeatToLogin(getActivity());

                            fg_ask_quest_lv.onRefreshComplete(); //刷新停止
                            return;

                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            fg_ask_quest_lv.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) getActivity()).invalidToLogin(getActivity());
                            Toast.makeText(getActivity(), "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;

                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            fg_ask_quest_lv.onRefreshComplete();
                            contextUtil.dismissProcessDialog();
                            ((BaseActivity) getActivity()).loseInvalidToLogin(getActivity());
                            Toast.makeText(getActivity(), "token失效", Toast.LENGTH_LONG).show();

                            return;
                        default:
                            break;
                    }


                    // An empty JSON array or empty string counts as no more rows; the list is kept
                    // and only the placeholder visibility is updated.
                    if (resultString.equals("[]") || resultString == null || "".equals(resultString)) {
                        st_fg_AskQuestionAdapter.notifyDataSetChanged();
                        if (tList0.size() == 0) {
                            // With type 0 the placeholder stays hidden even when the list is
                            // empty; any other type, such as 2, shows it.
                            if (type == 0) {
                                job_st_rl_nodata.setVisibility(View.INVISIBLE);
                            } else {
                                job_st_rl_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            job_st_rl_nodata.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        job_st_rl_nodata.setVisibility(View.INVISIBLE);
                        Log.e("tag", "--->Questioan111");
                        Log.e("tag", "--->Question" + JSON.parseArray(resultString, Question.class).size());
                        // On success the result string is parsed by fastjson into Question objects
                        // and appended, so page 2 adds its rows after page 1's.
                        tList0.addAll(JSON.parseArray(resultString, Question.class));
                        st_fg_AskQuestionAdapter.notifyDataSetChanged();
                    }

                    contextUtil.dismissProcessDialog();
                    fg_ask_quest_lv.onRefreshComplete(); //刷新停止
                } catch (JSONException e) {
                    e.printStackTrace();
                    fg_ask_quest_lv.onRefreshComplete();
                    contextUtil.dismissProcessDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                    fg_ask_quest_lv.onRefreshComplete(); //刷新停止
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page rollback runs before the detached check, so pageNum stays in step with
                // what was actually loaded even if the fragment is gone.
                if (pageNum == paperNumber && paperNumber > 1) {
                    pageNum--;
                }
                if (getActivity() == null) {
                    return;
                }
                Log.e("tag", "--->" + error.getMessage());
                fg_ask_quest_lv.onRefreshComplete(); //刷新停止
                contextUtil.dismissProcessDialog();
                // The message depends on whether InternetCollectUtil reports a mobile connection:
                // without one the user is told to check the network, otherwise the request is
                // reported as failed.
                if (InternetCollectUtil.isMobileConnected(getActivity()) == false) {
                    Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The request goes out only here, after both listeners are attached.
        interfaceViaVolleys.stringRequest();

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1, which clears the list when the response arrives.
        pageNum = 1;
        loadData0(pageNum, index);

    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNum is raised before the request, so a failure callback can find it equal to
        // paperNumber and undo the increment.
        pageNum++;
        loadData0(pageNum, index);

    }

    private class MainRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, and a Message with what 1 is sent so the reload runs
            // through handler, which onCreateView must have created first.
            if ("action.mainfragment".equals(intent.getAction())) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

}
