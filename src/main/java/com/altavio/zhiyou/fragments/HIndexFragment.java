/*
 * Shows the user's published jobs in a pull-to-refresh list and checks the server for a newer app
 * build, which it can download and offer to install. onCreateView sets up the list and starts both
 * requests. loadData posts a signed JSON request through InterfaceViaVolleys and fills the list
 * from the parsed jobs. checkVersions compares the installed version code with the server's and,
 * if the user agrees, runs a background thread that streams the package to disk. That thread
 * reaches the UI only through handler messages 17, 16 and 15, which drive the pBar dialog and the
 * final install prompt; downloadEduList builds the education filter lists from another signed
 * request.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PublishedJob;
import com.example.swipeview.Header;
import com.example.swipeview.Talent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.HRIndexActivity;
import com.altavio.zhiyou.HrIndex_StudentListActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.adapter.HRIndexListViewAdapter;
import com.altavio.zhiyou.adapter.HR_IndexSelect_positionAdapterSmall;
import com.altavio.zhiyou.adapter.PopupAdapter;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.PopupButton;
import com.altavio.zhiyou.custom.ProgressWheel;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own pull-to-refresh listener, so pulling the list down calls back into this
 * class and reloads the job list.
 */
public class HIndexFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    /**
     * The host activity, set in onAttach. It is the context for dialogs, toasts, preferences and
     * the package manager, and it is null until the fragment is attached.
     */
    private Activity hActivity;
    /**
     * Raw education rows, each a map with edu_id and edu_name keys. Each downloadEduList call
     * clears it, and its response fills it again.
     */
    private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
    private RelativeLayout fg_hr_opportunityRl;
    private HRIndexListViewAdapter adapter1;
    private PullToRefreshListView hrLvListView;
    private Header header;
    private Map<String, String> map;
    /**
     * The saveInfo preferences file, opened in onCreateView. loadData reads the login token from
     * it.
     */
    private SharedPreferences share = null;
    private int pageNum = 1;
    private String job_name;
    private String job_id = "0";
    /**
     * Created in onActivityCreated. The download thread posts its progress here so that dialogs
     * are only touched on the main thread, which means it must exist before any download starts.
     */
    private Handler handler;
    /**
     * Built only when the user accepts an update. The handler cases 17, 16 and 15 use it, and only
     * the download thread started after it is built sends them.
     */
    private ProgressDialog pBar = null;
    private AlertDialog aDialog;
    private String currentVersionName = null;// 当前软件版本名字
    private int currentverCode = 0;// 当前软件版本号
    /**
     * Holds the last computed request signature. checkVersions and downloadEduList both overwrite
     * it, while loadData uses a local variable instead.
     */
    private String md5;
    /**
     * The version code reported by the server. It is compared with currentverCode to decide
     * whether to offer the update.
     */
    private Integer newVersion = 0;
    private String newVersionName = "0.0";
    private String newVersionUrl = null;
    /**
     * Where the downloaded package is written. It is set just before the download thread starts,
     * and the install button reads it again later.
     */
    private String filePath = null;
    private String newVersionInfo = null;
    private int index = 0;
    /**
     * When this is non-empty, downloadEduList keeps only the education entries from the matching
     * id onward.
     */
    private String edu_id = "";
    private String eduContent = "0";
    private String workContent = "0";
    private boolean isFirst = false;
    private boolean isFirstloadin = false;

    private String data_integrity;
    private String type;

    private InterfaceViaVolleys interfaceViaVolleys;

    private RelativeLayout activityBack;
    private TextView title, titleInfo;

    private PullToRefreshListView st_indusy_lv;
    private LayoutInflater inflater;

    private RelativeLayout fg_hr_tishi;

    private View viewTwo;

    /**
     * The jobs from the last successful loadData. The list adapter is built from this same list,
     * so a row's position maps straight into it on click.
     */
    private List<PublishedJob> jobList;

    private List<Talent> tList;

    private View view2;
    private View view3;

    private TextView chat_new_version;
    private View insert_job_ll;
    private ImageView indusyselect;
    private PopupButton btn3;
    private ListView lv3;

    private PopupAdapter adapter2;
    private PopupButton btn2;
    private List<String> eduList;
    private ArrayList<String> eduListId;
    private PopupAdapter adapter3;
    private List<String> cValues;
    private ListView lv2;
    private List<String> internshipList;
    private PopupButton btn;

    private ProgressWheel wheel;

    private InterfaceViaVolleys checkVersionsInterfaceViaVolley;

    private Map<String, String> eduMap;

    private ListView st_indusy_lv2;
    private TextView fg_hr_nodata_tv;
    ContextUtil contextUtil;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Because of this cast, the fragment can only be attached to HRIndexActivity; any other
        // host throws ClassCastException here.
        hActivity = (HRIndexActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Main-thread handler for the download thread. Message 17 carries the content length and
        // sizes and shows the dialog. Message 16 carries the bytes just written. Message 15 closes
        // the dialog and reports whether the download succeeded.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 17:
                        // obj is the Long content length, converted to text and then parsed as an
                        // int. For example, a 2500000-byte package sets the bar's maximum to
                        // 2500000.
                        int max = Integer.parseInt(msg.obj.toString());
                        pBar.setMax(max);
                        pBar.show();
                        break;

                    case 16:
                        int progress = Integer.parseInt(msg.obj.toString());
                        // Progress is counted in bytes. Each full 1024-byte read moves the bar
                        // forward by 1024, so the bar reaches its maximum when the whole entity
                        // has been written.
                        pBar.incrementProgressBy(progress);
                        break;
                    case 15:
                        // This runs even after the user has sent the dialog to the background. obj
                        // is the boolean result posted by the download thread.
                        pBar.cancel();
                        boolean b = Boolean.parseBoolean(msg.obj.toString());
                        if (b) {
                            new android.app.AlertDialog.Builder(hActivity).setTitle("安装")
                                    .setMessage("下载已完成，是否安装更新").setCancelable(false)
                                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Passes the saved file to the system installer using
                                            // the APK MIME type, then finishes the host activity.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                                    "application/vnd.android.package-archive");
                                            startActivity(intent);
                                            hActivity.finish();
                                        }
                                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();


                        } else {
                            // Reached when the request failed, an I/O error occurred, or the
                            // signature check rejected the file and deleted it.
                            new android.app.AlertDialog.Builder(hActivity).setTitle("安装")
                                    .setMessage("下载失败，请稍后再试！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the st_indusy layout. The code hides the back-home row, the st_indusy_rlyout row
        // and the plain ListView, and shows the container that holds the pull-to-refresh list.
        view2 = inflater.inflate(R.layout.st_indusy, container, false);

        fg_hr_nodata_tv = (TextView) view2.findViewById(R.id.fg_hr_nodata_tv);
        // The text for the state where the server reports that no jobs have been published.
        fg_hr_nodata_tv.setText("你还没发布过职位哦~~");

        LinearLayout layout = (LinearLayout) view2.findViewById(R.id.screening_ll);
        LinearLayout st_layout_ll = (LinearLayout) view2.findViewById(R.id.st_layout_ll);
        LinearLayout back_index_new_house = (LinearLayout) view2.findViewById(R.id.back_index_new_house);
        back_index_new_house.setVisibility(View.GONE);

        st_layout_ll.setBackgroundColor(Color.WHITE);
        // This must be opened before loadData runs further down, because loadData reads the token
        // from it.
        share = hActivity.getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
        fg_hr_tishi = (RelativeLayout) view2.findViewById(R.id.fg_hr_tishi);
        // Also required before loadData, which shows and dismisses its progress dialog through
        // this helper.
        contextUtil = new ContextUtil(hActivity);

        RelativeLayout st_indusy_rlyout = (RelativeLayout) view2.findViewById(R.id.st_indusy_rlyout);
        st_indusy_rlyout.setVisibility(View.GONE);

        TextView title = (TextView) view2.findViewById(R.id.toutou_title);

        insert_job_ll = (LinearLayout) view2.findViewById(R.id.insert_job_ll);
        insert_job_ll.setOnClickListener(this);

        st_indusy_lv2 = (ListView) view2.findViewById(R.id.st_indusy_lv);
        st_indusy_lv2.setVisibility(View.GONE);

        final RelativeLayout st_indusy_lv_rl = (RelativeLayout) view2.findViewById(R.id.st_indusy_lv_rl);
        st_indusy_lv_rl.setVisibility(View.VISIBLE);

        title.setText("智能推荐");
        title.setTextColor(Color.WHITE);

        //刷新
        st_indusy_lv = (PullToRefreshListView) view2.findViewById(R.id.st_indusy_lv6);
        //设置可以下拉刷新
        st_indusy_lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Only pull-down mode is enabled, so only onPullDownToRefresh is reached, and it simply
        // calls loadData again.
        st_indusy_lv.setOnRefreshListener(this);

        st_indusy_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(hActivity, HrIndex_StudentListActivity.class);
                // The pull-to-refresh list counts its refresh header as position 0, so row
                // position 1 is jobList index 0. The job's name, its id and the whole PublishedJob
                // are all passed to the student list screen.
                intent.putExtra("job_name", jobList.get(arg2 - 1).getJob_name());
                intent.putExtra("job_id", jobList.get(arg2 - 1).getJob_id());

                intent.putExtra("PublishedJob", jobList.get(arg2 - 1));
                startActivity(intent);
            }

        });

        //网络查询数据库刷新界面
        loadData();


        //下载更新系统版本号
        checkVersions();

        return view2;
    }


    /**
     * Posts get_published_job_list with the saved token and type 2. It is used both on first
     * display and on every pull-down.
     */
    private void loadData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_published_job_list");
            Log.e("token", "tokenId");
            // If no token is saved, an empty string is sent; the server's TOKEN_NOT_FOUND reply
            // then sends the user back to log in.
            obj.put("token", share.getString("tokenId", ""));
            obj.put("type", "2");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The signature is the MD5 of the exact JSON text followed by a fixed suffix. It must be
        // computed after all fields are added, because the request sends that same text.
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        String md5 = Md5.MD5(testmd5);
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        Log.e("sign", md5);

        // Every branch of both listeners, including the exception handlers, dismisses this dialog
        // and ends the refresh animation, so neither stays on screen after a reply.
        contextUtil.showProcessDialog(true);
        new InterfaceViaVolleys(map, "https://api.service.example/api_1_1_6/", null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("tag", "--->aaa" + response);

                        try {
                            JSONObject json = new JSONObject(response);
                            // The result field holds either a status word or, on success, the job
                            // array. getString returns the array's JSON text, which fastjson then
                            // parses below.
                            String resultString = json.getString("result");
                            switch (resultString) {
                                // No jobs: shows the empty hint and removes the current adapter so
                                // that old rows disappear.
                                case "JOB_IS_NOT_FOUND":
                                    contextUtil.dismissProcessDialog();
                                    fg_hr_tishi.setVisibility(View.VISIBLE);
                                    st_indusy_lv.setAdapter(null);
                                    st_indusy_lv.onRefreshComplete();
                                    return;
                                case "TOKEN_NOT_FOUND":
                                    // Token rejected: repeatToLogin is called on the host cast to
                                    // BaseActivity, so the host must extend it. The current list
                                    // is left unchanged.
                                    contextUtil.dismissProcessDialog();
                                    ((BaseActivity) hActivity).repeatToLogin(hActivity);
                                    Toast.makeText(hActivity, "找不到该令牌", Toast.LENGTH_LONG).show();
                                    st_indusy_lv.onRefreshComplete();
                                    return;

                            }
                            // 解析成功
                            if (!TextUtils.isEmpty(resultString)) {
                                fg_hr_tishi.setVisibility(View.INVISIBLE);

                                // Kept in the field so that item clicks can find the tapped job.
                                jobList = JSON.parseArray(resultString, PublishedJob.class);
                                ArrayList<String> jobLisArrayList = new ArrayList<>();
                                for (int i = 0; i < jobList.size(); i++) {
                                    jobLisArrayList.add(jobList.get(i).getJob_name());
                                }
                                Log.e("tag", "--->aaa" + jobList);

                                HR_IndexSelect_positionAdapterSmall adapter = new HR_IndexSelect_positionAdapterSmall(hActivity, jobList, 4);
                                st_indusy_lv.setAdapter(adapter);
                            }

                            contextUtil.dismissProcessDialog();
                            st_indusy_lv.onRefreshComplete();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            contextUtil.dismissProcessDialog();
                            st_indusy_lv.onRefreshComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            contextUtil.dismissProcessDialog();
                            st_indusy_lv.onRefreshComplete();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                st_indusy_lv.onRefreshComplete();
                Log.e("tag", "--->" + error.getMessage());
                // On a transport failure the empty hint is hidden, so the toast below is the only
                // sign of the failure.
                fg_hr_tishi.setVisibility(View.INVISIBLE);

                contextUtil.dismissProcessDialog();

                // Chooses between a connectivity message and a generic request-failed message,
                // depending on InternetCollectUtil.isMobileConnected.
                if (!InternetCollectUtil.isMobileConnected(hActivity)) {
                    Toast.makeText(hActivity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG).show();
                }

            }
        }).stringRequest();
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新
        loadData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * @方法 checkVersions 描述 从网络下载 软件新版本号
     */
    public void checkVersions() {
        // Sends the signed upgrade_version request and compares the returned version code with the
        // installed one. If the server's code is higher and a download URL is present, it asks
        // whether to download. Called once from onCreateView.
        Map<String, String> map;
        map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "upgrade_version");
            String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
            // The result goes into the md5 field. If building the JSON fails, the field keeps its
            // earlier value.
            md5 = Md5.MD5(testmd5);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("request", obj.toString());

        map.put("sign", md5);
        System.out.println("!===map" + map.toString());

        // 1.获得软件当前版本
        try {
            // Reads the installed version code and name using the app's own package name. If
            // NameNotFoundException is thrown they stay 0 and null, so any positive server code
            // triggers the prompt.
            currentverCode = hActivity.getPackageManager().getPackageInfo("com.altavio.zhiyou", 0).versionCode;
            currentVersionName = hActivity.getPackageManager().getPackageInfo("com.altavio.zhiyou", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 2.从网络获得软件最新版本
        checkVersionsInterfaceViaVolley = new InterfaceViaVolleys(map,
                "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===response" + response);
                Log.d("savvy", "登录：" + response);
                try {
                    JSONObject json;
                    JSONObject result;
                    json = new JSONObject(response);
                    result = json.getJSONObject("result");
                    // The server fields code, version, download_url and update_info are all
                    // required; if one is missing, JSONException is thrown and no dialog appears.
                    // code arrives as text and is converted to Integer.
                    newVersion = Integer.valueOf(result.getString("code"));
                    newVersionName = result.getString("version");
                    newVersionUrl = result.getString("download_url");
                    newVersionInfo = result.getString("update_info");

                    System.out.println("!===" + newVersionInfo + newVersionName + newVersionUrl + String.valueOf(newVersion));
                    // 3.判断，如果最新版本大于当前版本，提示升级
                    if ((currentverCode < newVersion) && (newVersionUrl != null)) {

                        StringBuffer sb = new StringBuffer();
                        sb.append("当前版本为：");
                        sb.append(currentVersionName);
                        sb.append("，发现新版本：");
                        sb.append(newVersionName);
                        sb.append("，是否更新？");

                        // 弹出对话框通知用户更新
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hActivity)
                                .setTitle("软件更新")
                                .setMessage(sb.toString())
                                .setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        SDCardUtils.deleteChatDatabases(getActivity()); // 首先删除旧版本缓存
                                        pBar = new ProgressDialog(hActivity);    //进度条，在下载的时候实时更新进度，提高用户友好度
                                        pBar.setTitle("下载");
                                        // Shows the server's update notes as the message when they
                                        // are non-empty; otherwise it shows a generic downloading
                                        // text.
                                        pBar.setMessage((newVersionInfo != null) && !"".equals(newVersionInfo) ? newVersionInfo : "正在下载中......");
                                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        pBar.setProgress(30);
                                        //如果不设置cancel为false,则触发Cancel事件
                                        pBar.setCancelable(false);
                                        // Dismissing only hides the dialog. The thread keeps
                                        // downloading, and message 15 still closes the dialog and
                                        // shows the result.
                                        pBar.setButton("后台处理", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pBar.dismiss();
                                            }
                                        });
                                        // The target file is FILEPATH, then a fixed prefix, then
                                        // the last path segment of the version name, then .apk.
                                        // For example, version 2.3 gives a file name ending in
                                        // 2.3.apk.
                                        filePath = StaticProperty.FILEPATH + "Hanjikeji" + new File(newVersionName).getName() + ".apk";
                                        // Network and file I/O run off the main thread. The thread
                                        // reaches the UI only by posting messages to handler.
                                        Thread thread = new Thread() {
                                            @Override
                                            public void run() {
                                                HttpClient client = new DefaultHttpClient();
                                                HttpGet get = new HttpGet(newVersionUrl);
                                                // The result flag posted with message 15. It starts
                                                // true and is cleared by a protocol or I/O error, or
                                                // by a failed signature check.
                                                boolean b = true;
                                                InputStream is = null;
                                                FileOutputStream fileOutputStream = null;
                                                try {
                                                    HttpResponse response = client.execute(get);
                                                    HttpEntity entity = response.getEntity();


                                                    // The content length from the response, which is
                                                    // negative when the server does not send one.
                                                    long length = entity.getContentLength();


                                                    Log.isLoggable("DownTag", (int) length);

                                                    // Message 17 sizes and shows the progress dialog
                                                    // before any bytes are read.
                                                    Message myMsg01 = handler
                                                            .obtainMessage(17, length);
                                                    handler.sendMessage(myMsg01);
                                                    is = entity.getContent();


                                                    if (is == null) {
                                                        throw new RuntimeException("isStream is null");
                                                    }
                                                    File file = new File(filePath);
                                                    // Creates the target directory on first use so that
                                                    // FileOutputStream can open the file.
                                                    if (!file.getParentFile().exists())
                                                        file.getParentFile().mkdirs();
                                                    fileOutputStream = null;


                                                    fileOutputStream = new FileOutputStream(file);


                                                    // Copies in 1024-byte chunks until read returns -1
                                                    // or 0, and posts each chunk's size as message 16.
                                                    byte[] buf = new byte[1024];
                                                    int ch = -1;
                                                    do {


                                                        ch = is.read(buf);
                                                        if (ch <= 0)
                                                            break;
                                                        fileOutputStream.write(buf, 0, ch);


                                                        System.out.println(length + "!!!" + file.length());


                                                        Message myMsg = handler.obtainMessage();
                                                        if (ch > 0) {
                                                            myMsg.what = 16;
                                                            System.out.println(ch + "," + length + (new Long(ch)).longValue() / length);
                                                            myMsg.obj = ch;
                                                            handler.sendMessage(myMsg);
                                                        }
                                                    } while (true);


                                                    // The streams are closed before the signature check
                                                    // so that the whole file is on disk when the package
                                                    // manager parses it. The finally block closes them
                                                    // again quietly, which also covers failures that
                                                    // happen partway through.
                                                    is.close();


                                                    fileOutputStream.close();

                                                    // A package whose signature or package name does not
                                                    // match the installed app is deleted and reported as
                                                    // a failed download.
                                                    if (!hasInstalledSignature(filePath)) {
                                                        b = false;
                                                        file.delete();
                                                        Log.e("savvy", "下载新版本签名不一致");
                                                    }


                                                } catch (ClientProtocolException e) {
                                                    b = false;
                                                    e.printStackTrace();
                                                    Log.e("savvy", "下载新版本ClientProtocol:" + e.toString());
                                                } catch (IOException e) {
                                                    b = false;
                                                    e.printStackTrace();
                                                    Log.e("savvy", "下载新版本IO:" + e.toString());
                                                } finally {
                                                    SDCardUtils.closeQuietly(is);
                                                    SDCardUtils.closeQuietly(fileOutputStream);
                                                }
                                                // Posts the outcome as message 15 once the copy
                                                // attempt has ended, whether it succeeded or not.
                                                Message myMsg = handler.obtainMessage();
                                                myMsg.what = 15;
                                                myMsg.obj = b;
                                                handler.sendMessage(myMsg);
                                            }


                                        };
                                        thread.start();
                                    }
                                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        Dialog dialog = builder.create();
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
                // A failed version check is only logged; the user sees nothing.
                Log.e("savvy", error.toString());
            }

        });
        checkVersionsInterfaceViaVolley.stringRequest();
    }

    /**
     * Returns true only when the file at apkPath parses as a package, carries signatures, has the
     * app's own package name, and has a signature array equal to the installed app's, element by
     * element and in order. Any missing piece returns false, including the installed package not
     * being found.
     */
    private boolean hasInstalledSignature(String apkPath) {
        PackageManager pm = hActivity.getPackageManager();
        // GET_SIGNATURES makes the returned info include the archive's signing certificates;
        // without this flag the signatures field would be empty and the check could not pass.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !"com.altavio.zhiyou".equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo("com.altavio.zhiyou", PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the edu system list and rebuilds eduList and eduListId for the education filter.
     * Each list starts with a default entry whose id is empty. It uses wheel, eduList, eduListId
     * and adapter2, so those must be set before it is called.
     */
    public void downloadEduList() {
        // Cleared before the request so that a repeated call does not keep rows from the previous
        // response.
        listmap.clear();
        wheel.setVisibility(View.VISIBLE);
        Map<String, String> map;
        map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_system_data_list");
            obj.put("type", "edu");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
        md5 = Md5.MD5(testmd5);
        map.put("request", obj.toString());
        map.put("sign", md5);
        new InterfaceViaVolleys(map, "https://api.service.example/api_1_1_6/", null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("tag", "response" + response);
                            JSONObject json = new JSONObject(response);
                            JSONArray result = json.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                eduMap = new HashMap<String, String>();
                                JSONObject jsonObject2 = result.getJSONObject(i);
                                eduMap.put("edu_id", jsonObject2.getString("edu_id"));
                                eduMap.put("edu_name", jsonObject2.getString("edu_name"));
                                listmap.add(eduMap);
                            }
                            boolean isEdu = false;
                            // With edu_id set, rows are kept from the first row whose id matches
                            // onward. For example, ids 1, 2, 3, 4 with edu_id 2 give default, 2,
                            // 3, 4. If no row matches, only the default entry remains.
                            if (!TextUtils.isEmpty(edu_id)) {
                                eduList.clear();
                                eduListId.clear();
                                eduList.add("默认");
                                eduListId.add("");
                                for (int i = 0; i < listmap.size(); i++) {
                                    if (listmap.get(i).get("edu_id").equals(edu_id)) {
                                        isEdu = true;
                                    }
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
                            }
                            // The loading wheel is hidden after a successful parse and also in the
                            // parse-error handler.
                            wheel.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            wheel.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same connectivity check as loadData to choose between a network message
                // and a generic request-failed message.
                if (!InternetCollectUtil.isMobileConnected(hActivity)) {
                    Toast.makeText(hActivity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

}
