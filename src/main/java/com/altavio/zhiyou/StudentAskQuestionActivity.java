/*
 * Lets a student write a question and publish it. The description is capped at 50 characters, the
 * supplement at 200, and a category is picked from a dialog of six icon rows. A category pick
 * arrives through toRefreshArrayData, which records the server tag id and highlights the chosen
 * row. sendType sets the flag that makes loadData0 send that tag. loadData0 builds a JSON request,
 * signs it with an MD5 of the request text plus a key, and posts it through InterfaceViaVolleys.
 * It then turns the server's result code into a toast, a login redirect, or a broadcast followed
 * by closing the screen.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.AlertDialogQuestion;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.interfaces.IfSendTypeInterface;
import com.altavio.zhiyou.interfaces.RefreshDataInterface;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生提问界面
 */
public class StudentAskQuestionActivity extends BaseActivity implements View.OnClickListener, RefreshDataInterface, IfSendTypeInterface {
    /**
     * Backs the category dialog; its rows are the very map objects kept below, so editing a map
     * and calling notifyDataSetChanged is enough to redraw that row's icon.
     */
    private SimpleAdapter saImageItems;
    private AlertDialogQuestion alertDialogQuestion;
    private EditText edit_declare;// 补充说明的输入框
    private EditText edit_declare1;// 描述的输入框    
    private TextView edit_count1;// 显示输入的个数
    private TextView edit_count;// 显示输入的个数
    /**
     * Selection bounds read in the description watcher's afterTextChanged and used to work out
     * where to cut text that goes over the limit.
     */
    private int editStart1, editEnd1;
    /**
     * Same selection bounds for the supplement watcher.
     */
    private int editStart, editEnd;
    /**
     * Filled with six false entries in initView, one per category row.
     */
    private ArrayList<Boolean> sList = new ArrayList<Boolean>();
    private  ArrayList<HashMap<String, Object>> lstImageItem;
    /**
     * The six category rows map to map5 in dialog order, so toRefreshArrayData index 0 is map,
     * index 1 is map1, and so on up to index 5 and map5.
     */
    private HashMap<String, Object> map;
    private HashMap<String, Object> map1;
    private HashMap<String, Object> map2;
    private HashMap<String, Object> map3;
    private HashMap<String, Object> map4;
    private HashMap<String, Object> map5;
    /**
     * Form parameters for the publish call: "request" holds the JSON text and "sign" its MD5
     * signature.
     */
    private HashMap<String, String> map8;
    private TextView pro_type_tv;
    private ContextUtil contextUtil;
    private InterfaceViaVolleys interfaceViaVolleys;
    /**
     * Server category id chosen in toRefreshArrayData; stays null until a category is picked.
     */
    private String tag_id;
    /**
     * Set only by sendType; loadData0 sends the tag array when this is true and an empty tag
     * otherwise.
     */
    private boolean isLoad;
    /**
     * The "saveInfo" preferences, from which loadData0 reads the login token.
     */
    private SharedPreferences share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        initView();
    }

    /**
     * Wires the title bar, builds the category dialog and attaches the two length-limiting
     * watchers; onCreate must call it after setContentView because it looks views up by id.
     */
    private void initView() {
        contextUtil = new ContextUtil(this);
        share = getSharedPreferences("saveInfo", MODE_PRIVATE);
        pro_type_tv = (TextView) findViewById(R.id.pro_type_tv);
        // One false flag per category row, six in all, matching the six maps added below.
        for (int i = 0; i < 6; i++)
            sList.add(false);
        TextView title = (TextView) findViewById(R.id.toutou_title);
        TextView share_tv = (TextView) findViewById(R.id.share_tv);
        RelativeLayout ask_type_layout = (RelativeLayout) findViewById(R.id.ask_type_layout);
        ask_type_layout.setOnClickListener(this);
        title.setText("我要提问");
        share_tv.setText("发布");
        share_tv.setOnClickListener(this);

        // The order of the adds below fixes the index that toRefreshArrayData receives for each
        // category.
        lstImageItem = new ArrayList<HashMap<String, Object>>();

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.company_qes_false);
        map.put("ItemText", "公司答疑");
        lstImageItem.add(map);

        map1 = new HashMap<String, Object>();
        map1.put("ItemImage", R.drawable.industy_qes_false);
        map1.put("ItemText", "行业问答");
        lstImageItem.add(map1);

        map2 = new HashMap<String, Object>();
        map2.put("ItemImage", R.drawable.face_false);
        map2.put("ItemText", "面试技巧");
        lstImageItem.add(map2);

        map3 = new HashMap<String, Object>();
        map3.put("ItemImage", R.drawable.career_direction_false);
        map3.put("ItemText", "职业方向");
        lstImageItem.add(map3);

        map4 = new HashMap<String, Object>();
        map4.put("ItemImage", R.drawable.professional_knowledge_false);
        map4.put("ItemText", "专业知识");
        lstImageItem.add(map4);

        map5 = new HashMap<String, Object>();
        map5.put("ItemImage", R.drawable.otehr_qes_false);
        map5.put("ItemText", "其他");
        lstImageItem.add(map5);

        // Binds each row's "ItemImage" value to the R.id.ItemImage view and its "ItemText" value
        // to R.id.ItemText.
        saImageItems = new SimpleAdapter(this, lstImageItem,// 数据来源
                R.layout.night_item,// night_item的XML文件实现
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.ItemImage, R.id.ItemText});
        // The dialog is built and shown at once, so the type picker appears as soon as the screen
        // opens; its confirm handler is empty, so any closing is left to AlertDialogQuestion
        // itself.
        alertDialogQuestion = new AlertDialogQuestion(this);
        alertDialogQuestion.builder().setTitle("选择问题类型")
                .setMsg(saImageItems)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
        edit_declare1 = (EditText) this.findViewById(R.id.ask_edit_declare);
        edit_count1 = (TextView) this.findViewById(R.id.ask_edit_count);
        // Keeps the description at 50 characters and updates the "n/50" counter after every edit.
        edit_declare1.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp1;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Captures the whole current text here, since onTextChanged runs before
                // afterTextChanged, which reads it.
                temp1 = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Selection is read after the edit, so after typing the cursor sits just past the
                // newly inserted text.
                editStart1 = edit_declare1.getSelectionStart();
                editEnd1 = edit_declare1.getSelectionEnd();
                edit_count1.setText(temp1.length() + "/" + 50);
                if (temp1.length() > 50)
                {
                    Toast.makeText(StudentAskQuestionActivity.this, "您输入的字数已达到最大字数限制！", Toast.LENGTH_LONG).show();
                    // Cuts the overflow out just before the cursor. Example: the text is 53
                    // characters after a paste and the cursor is at 53, so tempSelection = 53 - 3
                    // = 50 and characters 50 to 53 are deleted. If the text is 52 with the cursor
                    // at 20, tempSelection is 18 and the two characters just typed are removed.
                    int tempSelection = editStart1 - (temp1.length() - 50);
                    s.delete(tempSelection, editEnd1);
                    // setText fires this watcher again; the text is now 50 characters, so that
                    // second pass only refreshes the counter.
                    edit_declare1.setText(s);
                    edit_declare1.setSelection(tempSelection);
                }
            }
        });
        edit_declare = (EditText) this.findViewById(R.id.ask_edit_declare_add);
        edit_count = (TextView) this.findViewById(R.id.ask_edit_count_add);
        // Same scheme for the supplement, with a limit of 200 and an "n/200" counter.
        edit_declare.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Holds the full text for afterTextChanged, as in the description watcher.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                editStart = edit_declare.getSelectionStart();
                editEnd = edit_declare.getSelectionEnd();
                edit_count.setText(temp.length() + "/" + 200);

                if (temp.length() > 200)
                {
                    Toast.makeText(StudentAskQuestionActivity.this, "您输入的字数已达到最大字数限制！", Toast.LENGTH_LONG).show();
                    // Example: the text is 205 characters and the cursor is at 205, so
                    // tempSelection is 200 and the last five characters are dropped. The cursor is
                    // then put back at 200.
                    int tempSelection = editStart - (temp.length() - 200);
                    s.delete(tempSelection, editEnd);
                    edit_declare.setText(s);
                    edit_declare.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Closes the screen; it takes a View so it can serve as a click handler.
     */
    public void redback(View v) {
        finish();
    }

    //监听事件
    @Override
    public void onClick(View v) {
        // Routes the category row to reopen the type dialog and the publish button to validation
        // and then sending.
        switch (v.getId()) {
            case R.id.ask_type_layout:

                alertDialogQuestion.show();
                break;
            case R.id.share_tv:
                // Only the description is required; the supplement may be empty, and no category
                // check is made here.
                if (!TextUtils.isEmpty(edit_declare1.getText().toString())) {
                    loadData0();
                } else {
                    Toast.makeText(this, "提问内容不能为空", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Part of RefreshDataInterface; this screen needs no work on a plain refresh.
     */
    @Override
    public void toRefreshData() {

    }

    // adapter数据刷新
    @Override
    public void toRefreshArrayData(int index) {
        // Maps dialog index to server tag id: 0 gives "8", 1 gives "7", 2 gives "9", 3 gives "10",
        // 4 gives "11" and 5 gives "12". Every row's icon is set back to its "false" drawable and
        // the chosen row gets its "true" drawable. Example: index 3 sets tag_id "10", shows 职业方向
        // and switches map3 to career_direction_true. Any other index changes nothing.
        switch (index) {
            case 0:
                tag_id = "8";
                pro_type_tv.setText("公司答疑");
                map.remove("ItemImage");
                map.put("ItemImage", R.drawable.company_qes_true);
                map1.remove("ItemImage");
                map1.put("ItemImage", R.drawable.industy_qes_false);
                map2.remove("ItemImage");
                map2.put("ItemImage", R.drawable.face_false);
                map3.remove("ItemImage");
                map3.put("ItemImage", R.drawable.career_direction_false);
                map4.remove("ItemImage");
                map4.put("ItemImage", R.drawable.professional_knowledge_false);
                map5.remove("ItemImage");
                map5.put("ItemImage", R.drawable.otehr_qes_false);
                // The adapter holds these same map objects, so this call alone redraws the dialog
                // with the new highlight.
                saImageItems.notifyDataSetChanged();


                break;
            case 1:
                tag_id = "7";
                pro_type_tv.setText("行业问答");
                map.remove("ItemImage");
                map.put("ItemImage", R.drawable.company_qes_false);
                map1.remove("ItemImage");
                map1.put("ItemImage", R.drawable.industy_qes_true);
                map2.remove("ItemImage");
                map2.put("ItemImage", R.drawable.face_false);
                map3.remove("ItemImage");
                map3.put("ItemImage", R.drawable.career_direction_false);
                map4.remove("ItemImage");
                map4.put("ItemImage", R.drawable.professional_knowledge_false);
                map5.remove("ItemImage");
                map5.put("ItemImage", R.drawable.otehr_qes_false);
                saImageItems.notifyDataSetChanged();
                break;
            case 2:
                pro_type_tv.setText("面试技巧");
                tag_id = "9";
                map.remove("ItemImage");
                map.put("ItemImage", R.drawable.company_qes_false);
                map1.remove("ItemImage");
                map1.put("ItemImage", R.drawable.industy_qes_false);
                map2.remove("ItemImage");
                map2.put("ItemImage", R.drawable.face_true);
                map3.remove("ItemImage");
                map3.put("ItemImage", R.drawable.career_direction_false);
                map4.remove("ItemImage");
                map4.put("ItemImage", R.drawable.professional_knowledge_false);
                map5.remove("ItemImage");
                map5.put("ItemImage", R.drawable.otehr_qes_false);
                saImageItems.notifyDataSetChanged();
                break;
            case 3:
                pro_type_tv.setText("职业方向");
                tag_id = "10";
                map.remove("ItemImage");
                map.put("ItemImage", R.drawable.company_qes_false);
                map1.remove("ItemImage");
                map1.put("ItemImage", R.drawable.industy_qes_false);
                map2.remove("ItemImage");
                map2.put("ItemImage", R.drawable.face_false);
                map3.remove("ItemImage");
                map3.put("ItemImage", R.drawable.career_direction_true);
                map4.remove("ItemImage");
                map4.put("ItemImage", R.drawable.professional_knowledge_false);
                map5.remove("ItemImage");
                map5.put("ItemImage", R.drawable.otehr_qes_false);
                saImageItems.notifyDataSetChanged();
                break;
            case 4:
                pro_type_tv.setText("专业知识");
                tag_id = "11";
                map.remove("ItemImage");
                map.put("ItemImage", R.drawable.company_qes_false);
                map1.remove("ItemImage");
                map1.put("ItemImage", R.drawable.industy_qes_false);
                map2.remove("ItemImage");
                map2.put("ItemImage", R.drawable.face_false);
                map3.remove("ItemImage");
                map3.put("ItemImage", R.drawable.career_direction_false);
                map4.remove("ItemImage");
                map4.put("ItemImage", R.drawable.professional_knowledge_true);
                map5.remove("ItemImage");
                map5.put("ItemImage", R.drawable.otehr_qes_false);
                saImageItems.notifyDataSetChanged();
                break;
            case 5:
                pro_type_tv.setText("其他");
                tag_id = "12";
                map.remove("ItemImage");
                map.put("ItemImage", R.drawable.company_qes_false);
                map1.remove("ItemImage");
                map1.put("ItemImage", R.drawable.industy_qes_false);
                map2.remove("ItemImage");
                map2.put("ItemImage", R.drawable.face_false);
                map3.remove("ItemImage");
                map3.put("ItemImage", R.drawable.career_direction_false);
                map4.remove("ItemImage");
                map4.put("ItemImage", R.drawable.professional_knowledge_false);
                map5.remove("ItemImage");
                map5.put("ItemImage", R.drawable.otehr_qes_true);
                saImageItems.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void sendType() {
        // Marks that a category was chosen, so loadData0 includes the tag array in the request.
        isLoad = true;
    }

    // 问题---摘要
    private void loadData0() {
        // obj is the request body; obj2 wraps the tag id and jsonArray holds it, giving a tag
        // value such as [{"tag_id":"10"}].
        JSONObject obj2 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();


        try {
            // With org.json, putting a null value removes the key, so if no category was picked
            // obj2 stays empty and the array serializes as [{}].
            obj2.put("tag_id", tag_id);
            jsonArray.put(obj2);
            obj.put("page", "ask_questions");
            // Falls back to an empty token when none is stored; the server then answers with one
            // of the token result codes handled below.
            obj.put("token", share.getString("tokenId", ""));
            obj.put("description", edit_declare1.getText().toString());
            Log.e("tagdescription", edit_declare1.getText().toString());
            obj.put("supplement", edit_declare.getText().toString());
            Log.e("supplement", edit_declare.getText().toString());
            Log.e("isload",isLoad+"");
            if (isLoad) {
                // The tag array goes in as its string form, not as a nested JSON array.
                obj.put("tag", jsonArray.toString());
                Log.e("jsonArray",jsonArray.toString());
            } else {
                obj.put("tag", "");
                Log.e("jsonArray2","22");
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // 请求内容加签名密钥后取MD5作为sign
        String testmd5 = obj.toString() + "SIGN_KEY_PLACEHOLDER";

        String md5 = Md5.MD5(testmd5);

        map8 = new HashMap<>();
        map8.put("request", obj.toString());
        map8.put("sign", md5);
        // The progress dialog shown here is dismissed on every response branch, on both parse
        // failures and in the error listener.
        contextUtil.showProcessDialog(true);
        // Posts map8 to the publish endpoint with the given success and error listeners; nothing
        // is sent until stringRequest is called at the end of this method.
        interfaceViaVolleys = new InterfaceViaVolleys(map8, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("tag", "--->aaa222" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if "result" is missing; the JSONException handler below
                    // then only closes the progress dialog, with no message for the user.
                    String resultString = jsonObject.getString("result");
                    Log.e("tag", "--->resultString" + resultString);
                    // Each server result code is matched exactly; any unlisted code falls to the
                    // generic "提问失败" toast.
                    switch (resultString) {
                        case "PUBLISH_SUCCESS":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentAskQuestionActivity.this, "提问成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            // On success an empty intent is broadcast under "action.mainfragment",
                            // result code 758 is returned to the caller, and the screen closes.
                            SendBroadCastUtil.getInstance().sendBroadCast(StudentAskQuestionActivity.this, intent, "action.mainfragment");
                            setResult(758);
                            finish();
                            break;
                        case "PUBLISH_FAILED":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentAskQuestionActivity.this, "提问失败（数据库错误）", Toast.LENGTH_LONG).show();
                            break;
                        // Each token failure leads to its own login route: expired tokens go to
                        // loseInvalidToLogin, failed checks to invalidToLogin, and missing tokens
                        // to repeatToLogin.
                        case "TOKEN_EXPIRED":
                            contextUtil.dismissProcessDialog();
                            contextUtil.dismissProcessDialog();
                            loseInvalidToLogin(StudentAskQuestionActivity.this);
                            Toast.makeText(StudentAskQuestionActivity.this, "token失效", Toast.LENGTH_LONG).show();
                            break;
                        case "DATA_INVOLVING_SENSITIVE_WORDS":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentAskQuestionActivity.this, "问题的回答中有敏感词", Toast.LENGTH_LONG).show();
                            break;
                        case "INCOMPLETE_INFORMATION":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentAskQuestionActivity.this, "信息不完整", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_CHECK_FAILED":
                            contextUtil.dismissProcessDialog();
                            contextUtil.dismissProcessDialog();
                            invalidToLogin(StudentAskQuestionActivity.this);
                            Toast.makeText(StudentAskQuestionActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentAskQuestionActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
                            repeatToLogin(StudentAskQuestionActivity.this);
                            break;
                        default:
                            contextUtil.dismissProcessDialog();
                            Toast.makeText(StudentAskQuestionActivity.this, "提问失败", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", "--->" + error.getMessage());
                contextUtil.dismissProcessDialog();
                // Uses the connectivity check only to choose between a network-error toast and a
                // generic request-failed toast; the request is not retried either way.
                if (!InternetCollectUtil.isMobileConnected(StudentAskQuestionActivity.this)) {
                    Toast.makeText(StudentAskQuestionActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentAskQuestionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Sends the signed request; the result comes back through the listeners above.
        interfaceViaVolleys.stringRequest();

    }

}
