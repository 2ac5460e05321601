/*
 * Shows a half-screen bottom dialog for choosing a part-time job category from two linked lists.
 * onCreate sizes the window and wires both lists in init(), then loadData() posts a signed request
 * and fills the left list with categories and the right list with the first category's
 * subcategories. Tapping a left row swaps the right list to that category's subcategories. Tapping
 * a right row broadcasts the chosen id and name and closes the dialog. The fields result and list2
 * carry the loaded data between the response callback and the two click listeners.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.PartTimeType;
import com.altavio.zhiyou.adapter.ConsultMainAdapter;
import com.altavio.zhiyou.adapter.ConsultMoreAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.ProgressWheel;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职类型选择的的dialog
 */
public class DialogActivityOne extends BaseActivity implements View.OnClickListener {
    private ListView dialog_lv;
    /**
     * Static, so every instance of this activity shares it; init() overwrites it with the current
     * display height before each use.
     */
    private static int screenHeight;
    private Button button_cancle;
    private ConsultMainAdapter mainAdapter;
    private ConsultMoreAdapter moreAdapter;
    private InterfaceViaVolleys interfaceViaVolleys;
    private HashMap<String, String> map;
    private ListView mainlist;
    private ListView morelist;
    /**
     * Categories from the last successful response; left-list row positions index straight into
     * it, so the left click listener reads it by position.
     */
    private List<PartTimeType.ResultEntity> result;
    /**
     * Subcategories of the currently selected category; it is replaced on every left-row tap, and
     * right-row positions index into it when the choice is broadcast.
     */
    private List<PartTimeType.ResultEntity.ListEntity> list2;
    private ProgressWheel progress_wheel_dialog;
    private PartTimeType partTimeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView, so these lines
        // must stay in this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dlogone);
        // init() must run before loadData(), because loadData() shows the progress wheel and its
        // callback fills the lists that init() looks up.
        init();

        //获取数据
        loadData();
    }

    /**
     * Fits the window to the lower half of the screen at full width, then finds the views and
     * attaches the click listeners for both lists.
     */
    private void init() {
        // 获取Dialog布局
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 设置宽度
        lp.gravity = Gravity.BOTTOM;
        // For example, a 1920-pixel-high display gives a 960-pixel dialog, and the cancel button
        // below gets 960 / 6 = 160 pixels.
        lp.height = screenHeight / 2; // 设置高度
        this.getWindow().setAttributes(lp);

        button_cancle = (Button) findViewById(R.id.button_cancle);
        button_cancle.setOnClickListener(this);
        button_cancle.setHeight(lp.height / 6);
        progress_wheel_dialog = (ProgressWheel) findViewById(R.id.progress_wheel_dialog);

        mainlist = (ListView) findViewById(R.id.classify_mainlist);
        morelist = (ListView) findViewById(R.id.classify_morelist);
        mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new ConsultMoreAdapter is built for the tapped category rather than refilling
                // the old one, so moreAdapter and list2 always refer to the same list.
                list2 = result.get(position).getList();
                moreAdapter = new ConsultMoreAdapter(DialogActivityOne.this, list2);
                morelist.setAdapter(moreAdapter);
                moreAdapter.notifyDataSetChanged();
                // setSelectItem marks the tapped row in the left adapter, and the notify call
                // redraws it so the highlight moves.
                mainAdapter.setSelectItem(position);
                mainAdapter.notifyDataSetChanged();
            }
        });
        mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row is highlighted, but the dialog finishes right after, so the
                // highlight shows only briefly.
                moreAdapter.setSelectItem(position);
                moreAdapter.notifyDataSetChanged();
                Intent i = new Intent();
                // The id and name come from list2, the subcategory list shown at tap time, and
                // travel as extras on a broadcast rather than as an activity result.
                i.putExtra("partime_category_id", list2.get(position).getPartime_category_id());
                i.putExtra("category_name", list2.get(position).getCategory_name());
                // The intent carries no action of its own; the action string passed here is what
                // receivers must match to get the chosen category.
                SendBroadCastUtil.getInstance().sendBroadCast(DialogActivityOne.this, i, "action.jianzhi.frag");
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Runs on every close path (cancel button, list choice, back), so the dialog_exit
        // animation always plays. The 0 means no enter animation for the screen being revealed.
        super.finish();
        // dialog退出动画
        this.overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancle:
                finish();
                break;

            default:
                break;
        }
    }

    //加载数据
    private void loadData() {
        // Shown at once; every branch of both callbacks below hides it again, so the wheel never
        // stays up after a reply or an error.
        progress_wheel_dialog.setVisibility(View.VISIBLE);

        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_partime_cate_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sign value is Md5.MD5 of the request JSON text with a fixed key appended. The JSON
        // object is turned to text once for the signature and again for the request field, and
        // both texts must match for the signature to line up.
        String testmd5 = obj.toString() + "YOUR_SIGN_KEY";
        String md5 = Md5.MD5(testmd5);

        map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);

        // The map holds request and sign. stringRequest() at the end starts the call, and the two
        // listeners receive either the body text or a VolleyError.
        interfaceViaVolleys = new InterfaceViaVolleys(map, "http://api.jobapp.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "--->aaa" + response);
                try {
                    JSONObject shiJSON = new JSONObject(response);
                    String resultString = shiJSON.getString("result");
                    // The result field holds either a status string or the category data.
                    // getString turns an array into its JSON text, so an empty array arrives here
                    // as "[]". The known status strings return early; anything else falls through
                    // to parsing.
                    switch (resultString) {
                        case "TOKEN_EXPIRED":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            loseInvalidToLogin(DialogActivityOne.this);
                            Toast.makeText(DialogActivityOne.this, "token失效", Toast.LENGTH_LONG).show();
                            return;
                        case "TOKEN_CHECK_FAILED":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            invalidToLogin(DialogActivityOne.this);
                            Toast.makeText(DialogActivityOne.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            return;
                        // Only hides the wheel, leaving both lists empty with no message.
                        case "INVITED_LIST_IS_NOT_FOUND":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            return;
                        case "TOKEN_NOT_FOUND":
                            progress_wheel_dialog.setVisibility(View.GONE);
                            repeatToLogin(DialogActivityOne.this);
                            Toast.makeText(DialogActivityOne.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            return;
                        default:
                            break;
                    }
                    // Non-empty data is parsed again in full with fastjson into PartTimeType; the
                    // org.json parse above is used only to read the status.
                    if (!resultString.equals("[]") && resultString != null && !"".equals(resultString)) {
                        partTimeType = JSON.parseObject(response, PartTimeType.class);
                        result = partTimeType.getResult();
                        mainAdapter = new ConsultMainAdapter(DialogActivityOne.this, result); //左侧listview
                        // The first category is preselected and its subcategories fill the right
                        // list, so the dialog opens with both columns showing. An empty result
                        // list makes get(0) throw, which the general catch below handles by hiding
                        // the wheel.
                        mainAdapter.setSelectItem(0);
                        mainlist.setAdapter(mainAdapter);
                        list2 = result.get(0).getList(); //右侧listview
                        moreAdapter = new ConsultMoreAdapter(DialogActivityOne.this, list2);
                        morelist.setAdapter(moreAdapter);
                        moreAdapter.notifyDataSetChanged();
                        progress_wheel_dialog.setVisibility(View.GONE);

                    } else {
                        progress_wheel_dialog.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    progress_wheel_dialog.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    progress_wheel_dialog.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here; the message depends on
                // InternetCollectUtil.isMobileConnected, naming a connection problem when it
                // reports false and a plain request failure otherwise.
                Log.e("tag", "--->" + error.getMessage());
                progress_wheel_dialog.setVisibility(View.GONE);
                if (!InternetCollectUtil.isMobileConnected(DialogActivityOne.this)) {
                    Toast.makeText(DialogActivityOne.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DialogActivityOne.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });

        interfaceViaVolleys.stringRequest();
    }
}
