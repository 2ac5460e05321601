/*
 * Builds the "mine" (user centre) screen for the two user types stored under "usertype" in the
 * "saveInfo" preferences: "1" for a student and "2" for HR. onCreateView reads the preferences,
 * and initView binds and labels the views for the type and calls download, which sends a signed
 * "user_center" request and fills the views from the reply. download1 repeats the same request
 * without a dialog. It runs when the handler gets message 1 from the broadcast receiver, or when a
 * screen started with request code 368 returns. Clicks send the user to other screens based on the
 * user type and on the "data_integrity" value kept in result. On first run, two chat databases are
 * also copied from assets into the app's files directory.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.HRIndexActivity;
import com.altavio.zhiyou.HrCenter_MyResume_Activity;
import com.altavio.zhiyou.HrCollectionResumeActivity;
import com.altavio.zhiyou.HrCommResumeActivity;
import com.altavio.zhiyou.HrMessageActivity;
import com.altavio.zhiyou.MineActivityActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.SetPersonActivity;
import com.altavio.zhiyou.StCollectResumeListActivity;
import com.altavio.zhiyou.StCommResumeListActivity;
import com.altavio.zhiyou.StudenrResumeActivity;
import com.altavio.zhiyou.StudentMessageActivity;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HMineFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, stored by onAttach; it is the context for intents, toasts and receiver
     * registration.
     */
    private Activity hActivity;

    private TextView username_text;
    private TextView collection_job_text_number;
    private TextView line_job_textnumber;

    /**
     * Shows and hides the loading dialog around download.
     */
    private ContextUtil contextUtil;
    /**
     * The last parsed "result" object. It stays null until a reply parses, and loginmessage and
     * the resume click read its "data_integrity".
     */
    private JSONObject result;                      // 获取服务器端返回结果
    /**
     * Signature of the latest request; download and download1 both overwrite it.
     */
    private String md5;//MD5加密
    private Map<String,String> usermap;

    private TextView age_text;//年龄
    private TextView xingzuo_text;//星座
    private TextView job_text;//职位
    private TextView major_text;//专业
    private TextView company_text;//公司
    private View view;

    private RelativeLayout set_person_layout;

    private SharedPreferences share = null;
    private SharedPreferences.Editor sedit = null;
    private CircleImageview headimageview;
    private TextView mymessage_text;
    private TextView resume_text;
    /**
     * Raw string form of "result"; the resume click treats an empty value as "profile not loaded
     * yet".
     */
    private String result1;
    private RelativeLayout jianli_rl;
    private RelativeLayout geren_rl;
    /**
     * User type read in initView, "1" student or "2" HR; passed to both request methods.
     */
    private String type;
    private RelativeLayout type_student_layout;  // 学生类型
    private RelativeLayout type_hr_layout;     // hr类型
    /**
     * Created and registered once in onStart, and unregistered in onDestroy.
     */
    private HrIndexRecevier hrRecevier;
    /**
     * Built in onCreateView; it passes receiver broadcasts to download1 on the main thread.
     */
    private Handler handler;
    private RelativeLayout st_activity_rl;
    private TextView share_tv;
    private TextView chat_view_people;
    private TextView collent_all;
    private AlertDialog aDialog;
    ArrayList<String> hotSearch = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be HRIndexActivity; any other host throws
        // ClassCastException. onAttach runs before onCreateView, so hActivity and contextUtil are
        // ready when initView calls download.
        this.hActivity=(HRIndexActivity) activity;
        contextUtil = new ContextUtil(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine,null);
        // share must be assigned before initView, which reads "usertype" from it; mode 0 is the
        // private mode.
        share=hActivity.getSharedPreferences("saveInfo",0);
        initView();
        // Only what == 1 triggers the silent refresh; other messages are ignored. onStart
        // registers the receiver after this runs, so handler is set before any broadcast can reach
        // it.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    download1(type);
                }
            };
        };
        /**
         * copy数据库到本地
         */
        try
        {
            String path = getActivity().getFilesDir().getAbsolutePath() + "/hanjikeji_cache/Chat.db";
            String dbName=getActivity().getFilesDir().getAbsolutePath() + "/hanjikeji_cache/Chat_message.db";

            // Each database is copied only when its target file is missing, so an existing copy
            // keeps its stored data. mkdirs first creates the cache folder the copy writes into.
            File file=new File(path);
            file.getParentFile().mkdirs();
            if(!file.exists()){
                SDCardUtils.copyAssetToFile(getActivity(), "database/Chat.db", path);

            }

            File file2=new File(dbName);
            file2.getParentFile().mkdirs();
            if(!file2.exists()){

                SDCardUtils.copyAssetToFile(getActivity(), "database/Chat_message.db", dbName);
            }


        } catch (Exception e)
        {
            // A failed copy is only logged; the view is still returned and the screen still loads.
            e.printStackTrace();
            System.out.println("!===e"+e.toString());
        }
        return view;

    }

    /**
     * Binds the shared rows, then binds the type-specific views. For a type other than "1" or "2",
     * neither profile layout is shown and no request is sent.
     */
    private void initView() {

        chat_view_people=(TextView)view.findViewById(R.id.chat_view_people);
        collent_all=(TextView) view.findViewById(R.id.collent_all);
        set_person_layout = (RelativeLayout) view.findViewById(R.id.set_person_layout);
        set_person_layout.setOnClickListener(this);

        RelativeLayout st_comm_rl = (RelativeLayout) view.findViewById(R.id.st_comm_rl);
        st_comm_rl.setOnClickListener(this);

        RelativeLayout st_collection_rl = (RelativeLayout) view.findViewById(R.id.st_collection_rl);
        st_collection_rl.setOnClickListener(this);

        type = share.getString("usertype", "");
        resume_text=(TextView) view.findViewById(R.id.resume_text);//我的简历
        mymessage_text=(TextView) view.findViewById(R.id.mymessage_text);//我的
        geren_rl=(RelativeLayout)view.findViewById(R.id.geren_rl);//个人信息
        jianli_rl=(RelativeLayout)view.findViewById(R.id.jianli_rl);//简历
        line_job_textnumber=(TextView)view.findViewById(R.id.line_job_textnumber);
        st_activity_rl = (RelativeLayout) view.findViewById(R.id.st_activity_rl);
        // The activity row and its separator line are hidden for both user types.
        st_activity_rl.setVisibility(View.GONE);
        TextView view_line=(TextView)view.findViewById(R.id.view_line);
        view_line.setVisibility(View.GONE);
        collection_job_text_number=(TextView)view.findViewById(R.id.collection_job_text_number);//收藏数量
        // Any value except "1", including an empty type, gets the HR wording.
        if(share.getString("usertype", "").equals("1")){
            chat_view_people.setText("沟通中的职位");
            collent_all.setText("收藏过的职位");
        }else{
            chat_view_people.setText("沟通中的人才");
            collent_all.setText("收藏过的人才");
        }
        headimageview=(CircleImageview)view.findViewById(R.id.headimageview);
        switch (type) {
            case "1"://学生的职业选择
                // job_text and company_text are bound only in the HR branch and stay null for
                // students, which is why the response handlers check them for null.
                username_text=(TextView)view.findViewById(R.id.username_text);
                age_text=(TextView)view.findViewById(R.id.age_text);
                major_text=(TextView)view.findViewById(R.id.major_text);
                xingzuo_text=(TextView)view.findViewById(R.id.xingzuo_text);
                type_student_layout = (RelativeLayout) view.findViewById(R.id.type_student_layout);
                type_student_layout.setVisibility(View.VISIBLE);
                download(type);//http网络请求学生的个人信息
                break;

            case "2"://HR的职业选择
                resume_text.setText("招聘职位/发布职位");
                username_text=(TextView)view.findViewById(R.id.username_text);
                job_text=(TextView)view.findViewById(R.id.job_text);
                company_text=(TextView)view.findViewById(R.id.company_text);
                type_hr_layout = (RelativeLayout) view.findViewById(R.id.type_hr_layout);
                type_hr_layout.setVisibility(View.VISIBLE);
                download(type);//http网络请求Hr的个人信息
                break;
        }
        jianli_rl.setOnClickListener(this);
        headimageview.setOnClickListener(this);
        geren_rl.setOnClickListener(this);
    }
    /**
     * 请求用户中心信息（显示加载框）
     * @param type
     */
    private void download(String type) {
        // Shows the dialog, builds the JSON body {"page":"user_center","token":<tokenId>}, and
        // signs it with the MD5 of that JSON text plus a fixed suffix. If a put throws, md5 keeps
        // whatever the previous call left.
        contextUtil.showProcessDialog(false);
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page","user_center");
            obj.put("token", share.getString("tokenId", ""));
            // The signature covers the exact string that goes into "request" below, so both must
            // come from the same obj.toString().
            String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
            md5= Md5.MD5(testmd5);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        map.put("request", obj.toString());
        map.put("sign", md5);

        // The null argument is passed as is; stringRequest() sends the request, and one of the two
        // listeners below handles the outcome.
        new InterfaceViaVolleys(map, "https://a.app.example/api_1_1_6/", null,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // "result" must be a JSON object. result is assigned before any field
                            // is read, so a later missing key still leaves result set while
                            // usermap is only partly filled.
                            JSONObject jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONObject("result");//个人信息的类
                            usermap=new HashMap<String,String>();
                            result1=jsonObject.getString("result");
                            Log.e("tat", "-->"+result1);
                            usermap.put("avatar_image_id",result.getString("avatar_image_id"));

                            // Saves the avatar URL under "userPhoto"; commit writes it
                            // synchronously.
                            sedit=share.edit();//获取头像地址并保存到手机
                            sedit.putString("userPhoto", "http://a.app.example/file/header/" + result.getString("avatar_image_id"));
                            sedit.commit();

                            usermap.put("full_name", result.getString("full_name"));
                            usermap.put("user_job", result.getString("user_job"));
                            usermap.put("company_name", result.getString("company_name"));
                            // "data_integrity" is stored in usermap under the key "whole".
                            usermap.put("whole", result.getString("data_integrity"));
                            usermap.put("collected_talent_num", result.getString("collected_talent_num"));
                            usermap.put("communicate_talent_num", result.getString("communicate_talent_num"));
                            if (company_text != null) {
                                company_text.setText(usermap.get("company_name"));
                            }
                            username_text.setText(usermap.get("full_name").toString());
                            if (job_text != null) {
                                job_text.setText((usermap.get("user_job")));
                            }
                            if (company_text != null) {
                                company_text.setText(usermap.get("company_name"));
                            }
                            // The counts are shown with the suffix "个"; for example, a reply value
                            // of "3" is displayed as "3个".
                            line_job_textnumber.setText(usermap.get("communicate_talent_num")+"个");
                            collection_job_text_number.setText(usermap.get("collected_talent_num")+"个");
                            username_text.setText(usermap.get("full_name").toString());
                            ImageLoader imageLoader = ImageCacheManager
                                    .getInstance().getImageLoader();
                            imageLoader.get("http://a.app.example/file/header/"+usermap.get(share.getString(
                                    "http://a.imzhiyou.com/file/header/", "")+"avatar_image_id"),
                                    ImageLoader.getImageListener(headimageview, R.drawable.touxiang_two,
                                            R.drawable.touxiang_two));
                            // A "data_integrity" of "1" sends the user straight to
                            // HrMessageActivity with extra "0", whatever their user type. Request
                            // code 368 makes onActivityResult run download1 when that screen
                            // returns.
                            if("1".equals(result.get("data_integrity"))){
                                Intent intent=new Intent(hActivity,HrMessageActivity.class);
                                intent.putExtra("data_integrity", "0");
                                startActivityForResult(intent, 368);
                            }

                        } catch (JSONException e) {
                            // On a parse failure the dialog is dismissed here, and the dismiss
                            // after the catch also runs, so the dialog closes on both paths.
                            System.out.println("!===eeee"+e.toString());
                            contextUtil.dismissProcessDialog();
                            e.printStackTrace();
                        }
                        contextUtil.dismissProcessDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first. isMobileConnected then chooses the message: false
                // gives the "connection failed" toast, true gives the generic "request failed"
                // toast.
                contextUtil.dismissProcessDialog();// 取消loading加载框
                if (!InternetCollectUtil.isMobileConnected(hActivity)) {
                    // 如果为假提示用户网络链接失败
                    Toast.makeText(hActivity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();

                } else {// 服务器响就提示用户请求失败
                    Toast.makeText(hActivity, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }


    /**
     * 静默刷新用户中心信息
     *
     * @param type
     */
    private void download1(final String type) {

        // Sends the same signed request as download, but shows no dialog and does not redirect on
        // "data_integrity" "1". It still refreshes the fields, the saved avatar URL, result and
        // result1.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "user_center");
            obj.put("token",share.getString("tokenId",""));
            String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
            md5=Md5.MD5(testmd5);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        map.put("request", obj.toString());
        map.put("sign",md5);

        new InterfaceViaVolleys(map, "https://a.app.example/api_1_1_6/", null,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Logs the user type captured when the request was made.
                        System.out.println("!===" + type);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONObject("result");
                            usermap = new HashMap<String, String>();
                            result1 = jsonObject.getString("result");
                            Log.e("tat", "-->" + result1);
                            usermap.put("avatar_image_id", result.getString("avatar_image_id"));

                            sedit = share.edit();//修改
                            sedit.putString("userPhoto", "http://a.app.example/file/header/" + result.getString("avatar_image_id"));
                            sedit.commit();
                            usermap.put("full_name", result.getString("full_name"));
                            usermap.put("user_job", result.getString("user_job"));
                            usermap.put("company_name", result.getString("company_name"));
                            usermap.put("whole", result.getString("data_integrity"));
                            usermap.put("collected_talent_num", result.getString("collected_talent_num"));
                            usermap.put("communicate_talent_num", result.getString("communicate_talent_num"));
                            if (company_text != null) {
                                company_text.setText(usermap.get("company_name"));
                            }
                            username_text.setText(usermap.get("full_name").toString());
                            if (job_text != null) {
                                job_text.setText((usermap.get("user_job")));
                            }
                            if (company_text != null) {
                                company_text.setText(usermap.get("company_name"));
                            }
                            line_job_textnumber.setText(usermap.get("communicate_talent_num") + "个");
                            collection_job_text_number.setText(usermap.get("collected_talent_num") + "个");
                            username_text.setText(usermap.get("full_name").toString());
                            ImageLoader imageLoader = ImageCacheManager
                                    .getInstance().getImageLoader();
                            imageLoader.get("http://a.app.example/file/header/" + usermap.get(share.getString(
                                    "http://a.imzhiyou.com/file/header/", "") + "avatar_image_id"),
                                    ImageLoader.getImageListener(headimageview, R.drawable.touxiang_two,
                                            R.drawable.touxiang_two));
                        } catch (JSONException e) {
                            // A parse failure leaves the fields that were already updated on
                            // screen, with no toast.
                            System.out.println("!===eeee" + e.toString());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // The empty error handler makes a failed refresh silent; the screen keeps its previous
            // values.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).stringRequest();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 368 triggers a refresh, whatever the resultCode. Code 301 from the
        // settings screen is not handled here.
        switch (requestCode) {
            case 368:
                download1(type);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_person_layout:
                Intent set_intent = new Intent(hActivity, SetPersonActivity.class);
                // Started with code 301, which onActivityResult ignores, so returning from
                // settings does not reload the profile.
                startActivityForResult(set_intent, 301);
                break;

            case R.id.headimageview://进入各自用户信息编辑界面

                // The avatar and the personal-info row both go through loginmessage.
                loginmessage();
                break;
            case R.id.geren_rl://进入各自用户信息编辑界面
                loginmessage();
                break;
            case R.id.st_collection_rl://收藏过的职位/人才
                // Collection and communication rows open student or HR lists by user type; any
                // other type does nothing.
                if (share.getString("usertype", "").equals("1")) {
                    Intent intent = new Intent(hActivity, StCollectResumeListActivity.class);
                    startActivity(intent);
                } else if (share.getString("usertype", "").equals("2")) {
                    Intent intent = new Intent(hActivity, HrCollectionResumeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.st_comm_rl://沟通中的职位/人才
                if (share.getString("usertype", "").equals("1")) {
                    Intent intent = new Intent(hActivity, StCommResumeListActivity.class);
                    startActivity(intent);
                } else if (share.getString("usertype", "").equals("2")) {
                    Intent intent = new Intent(hActivity, HrCommResumeActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.jianli_rl://判断是添加简历还是将要发布职位
                // Before the first successful parse, result1 is empty and only a load-failure
                // toast is shown. After that: "data_integrity" "1" opens HrMessageActivity, "0"
                // shows the waiting-for-approval toast, and any other value opens the resume
                // screen for the user type. For example, a student with "2" gets
                // StudenrResumeActivity with code 368, so the profile refreshes on return. An HR
                // user gets HrCenter_MyResume_Activity without a result, so nothing refreshes.
                if (!TextUtils.isEmpty(result1)) {
                    try {
                        // result.get returns the stored object, and "1".equals matches only when
                        // the reply holds it as the string "1".
                        if ("1".equals(result.get("data_integrity"))) {
                            Intent intent = new Intent(hActivity, HrMessageActivity.class);
                            intent.putExtra("data_integrity", "0");
                            startActivityForResult(intent, 368);
                            return;
                        }
                        if ("0".equals(result.get("data_integrity"))) {
                            Toast.makeText(hActivity, "您还未认证通过，请耐心等候", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (share.getString("usertype", "").equals("1")) {
                            Intent jianli = new Intent(hActivity, StudenrResumeActivity.class);
                            startActivityForResult(jianli, 368);
                        } else if (share.getString("usertype", "").equals("2")) {
                            Intent intent = new Intent(hActivity, HrCenter_MyResume_Activity.class);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(hActivity, "网络加载数据失败", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.st_activity_rl://活动
                // Opens the activity list without expecting a result.
                Intent intent = new Intent(hActivity, MineActivityActivity.class);
                startActivity(intent);
                break;

        }
    }


    /**
     * 进入个人信息
     */
    private void loginmessage() {
        // A student always opens StudentMessageActivity, whether or not the profile has loaded. HR
        // needs result to be loaded first, then branches on "data_integrity" the same way the
        // resume click does. Every edit screen uses code 368, so returning triggers download1.
        if (share.getString("usertype", "").equals("1")) {//学生
            Intent stundent = new Intent(hActivity, StudentMessageActivity.class);
            startActivityForResult(stundent, 368);
        } else if (share.getString("usertype", "").equals("2")) {//Hr端
            // result is null until the first reply parses, so this check keeps result.get from
            // throwing.
            if (result == null) {
                // 用户信息尚未加载成功
                Toast.makeText(hActivity, "网络加载数据失败", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                if ("1".equals(result.get("data_integrity"))) {
                    Intent intent = new Intent(hActivity, HrMessageActivity.class);
                    intent.putExtra("data_integrity", "0");
                    startActivityForResult(intent, 368);
                } else if ("0".equals(result.get("data_integrity"))) {
                    Toast.makeText(hActivity, "您还未认证通过，请耐心等候", Toast.LENGTH_LONG).show();
                } else {
                    // Any other "data_integrity" value opens the HR edit screen without the
                    // "data_integrity" extra.
                    Intent Person = new Intent(hActivity, HrMessageActivity.class);
                    startActivityForResult(Person, 368);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens only for "action.hr.detailtwo".
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.hr.detailtwo");
        // The null check keeps a repeated onStart from registering a second receiver. Nothing
        // unregisters it in onStop, so it stays active until onDestroy.
        if (hrRecevier == null) {
            hrRecevier = new HrIndexRecevier();
            // 注册广播
            hActivity.registerReceiver(hrRecevier, myIntentFilter);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters from the same activity it was registered on in onStart.
        super.onDestroy();
        // 注销广播
        hActivity.unregisterReceiver(hrRecevier);
    }

    /**
     * 广播接收器
     */
    private class HrIndexRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the expected action, posts what = 1 to handler, which calls download1(type) on
            // the main thread.
            if ("action.hr.detailtwo".equals(intent.getAction())) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                Log.e("tag", "HrIndexRecevier--->");
            }
        }
    }
}
