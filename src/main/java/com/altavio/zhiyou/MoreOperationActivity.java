/*
 * Chat settings screen for the chat partner whose id is stored under "heid". On creation it reads
 * that partner's BlackFriend column from a local chat database to set the switch, then fetches the
 * list of report reasons from the server. Flipping the switch writes YES or NO to the local row
 * and then asks the server to add or remove the do-not-disturb entry. Tapping the report row shows
 * the fetched reasons in an action sheet and sends the chosen one. Every request builder
 * overwrites the shared md5 field just before using it.
 */
package com.altavio.zhiyou;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.ActionSheetDialog;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面更多操作
 */
public class MoreOperationActivity extends BaseActivity implements View.OnClickListener{

    private String md5;
    private SharedPreferences share;
    private SwitchButton sb_default;
    private SQLiteDatabase db;
    private ContextUtil contextUtil;
    private Cursor cursor;
    private TextView toutou_title;
    private InterfaceViaVolleys InterfaceViaVolleys;
    /**
     * mString and mStringId are parallel arrays filled by getData; mString stays null until a
     * response with a result array arrives, and onClick checks that.
     */
    private String[] mString;
    private String[] mStringId;
    private SQLiteOpenHelper openHelper;
    /**
     * True only while onCreate sets the switch from the database, so the change listener does not
     * write back or call the server for that programmatic change.
     */
    private boolean initializing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreoperation);
        share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        contextUtil = new ContextUtil(this);
        // This dialog is dismissed in each of getData's callbacks.
        contextUtil.showProcessDialog(false);
        System.out.println("!===333contextUtil"+contextUtil.getDeviceId());
        System.out.println("!===222333share"+share.getInt("heid",0));
        String Path = getFilesDir().getAbsolutePath() + "/hanjikeji_cache/Chat.db";

         // The helper is given an absolute path, so it opens that file. Its empty onCreate and
         // onUpgrade leave the chat table's schema to whatever created the file.
         openHelper = new SQLiteOpenHelper(
                this, Path, null, 1){
             @Override
             public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

             }
             @Override
             public void onCreate(SQLiteDatabase db) {
             }
         };
         db = openHelper.getReadableDatabase();
         cursor = db
                .rawQuery(
                        "select UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend from chat  where UserId=?",
                       new String[]{String.valueOf(share.getInt("heid",0))});
         // With no matching row, hasRow is false and the switch is set off below; column 8 is
         // BlackFriend from the select list.
         boolean hasRow = cursor.moveToFirst();
        System.out.println("!===333"+(hasRow ? cursor.getString(8) : null));
        initView();
        initializing = true;
        if (hasRow && "YES".equals(cursor.getString(8))) {
            sb_default.setChecked(true);

        }else {
            sb_default.setChecked(false);

        }
        initializing = false;
        // The cursor is only needed for the initial switch state, so it is closed here.
        cursor.close();
        getData();
        // Result code 355 is set once at creation, so the caller receives it however this screen
        // is closed.
        setResult(355);

    }
    /**
     * 返回按钮
     */
    public void redback(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closing the helper closes the database handles it opened, including the one reassigned
        // in the switch listener.
        openHelper.close();
        super.onDestroy();
    }
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_system_data_list");
            // Here a missing usertype defaults to "", so it falls into the hr_report branch.
            if (share.getString("usertype","").equals("1")) {
                obj.put("type","student_report");
            }else {
                obj.put("type","hr_report");
            }
            System.out.println("!===222share"+share.getString("usertype",""));
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("request", obj.toString());
        map.put("sign", md5);
        System.out.println("!===222"+map.toString());
       InterfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===333resopn"+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = jsonObject.getJSONArray("result");
                    // The arrays are sized to the result count. Index i pairs a reason name with
                    // its id.
                    mString = new String[result.length()];
                    mStringId = new String[result.length()];
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jsonObject2 = result.getJSONObject(i);
                        // The key names must match the type chosen in the request:
                        // student_report_* for usertype "1", hr_report_* otherwise.
                        if (share.getString("usertype","").equals("1")) {
                            mString[i] = jsonObject2.getString("student_report_name");
                            mStringId[i] = jsonObject2.getString("student_report_id");
                        }else {
                            mString[i] = jsonObject2.getString("hr_report_name");
                            mStringId[i] = jsonObject2.getString("hr_report_id");
                        }
                    }
                    // The dialog is dismissed on success and on a parse failure; if parsing fails
                    // before the arrays are assigned, mString stays null.
                    contextUtil.dismissProcessDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    contextUtil.dismissProcessDialog();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                contextUtil.dismissProcessDialog();
                requestFailed();
            }
        });
        InterfaceViaVolleys.stringRequest();
    }
    /** 请求没到服务器：没网时说网络连接失败，否则说请求失败 */
    private void requestFailed() {
        // Only the mobile connection check decides the wording; otherwise the generic failure text
        // is shown.
        if (!InternetCollectUtil.isMobileConnected(MoreOperationActivity.this)) {
            Toast.makeText(MoreOperationActivity.this,
                    "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MoreOperationActivity.this,
                    "请求失败", Toast.LENGTH_LONG).show();
        }
    }
    private void initView() {
        RelativeLayout layout_moreoperation = (RelativeLayout) findViewById(R.id.layout_moreoperation);
        sb_default = (SwitchButton) findViewById(R.id.sb_default);
        toutou_title = (TextView) findViewById(R.id.toutou_title);
        toutou_title.setText("聊天设置");
        layout_moreoperation.setOnClickListener(this);
        sb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (initializing) {
                    return;
                }
                db = openHelper.getReadableDatabase();
                    ContentValues cv = new ContentValues();
                if (isChecked) {
                    cv.put("BlackFriend", "YES");
                    // The local row is updated before the server call, so it keeps the new value
                    // even if the request below fails.
                    db.update("chat",cv,"UserId=?",new String[]{String.valueOf(share.getInt("heid",0))});
                    prevent_harassment();
                }else{
                    cv.put("BlackFriend", "NO");
                    db.update("chat",cv,"UserId=?",new String[]{String.valueOf(share.getInt("heid",0))});
                    remove_prevent_harassment();
                }
            }
        });
    }
    /**
     * number is treated as 1-based: which = 1 sends mString[0]. Only the reason name is sent;
     * mStringId is not used here.
     */
    private void Report(final int number) {
        Map<String, String> maps = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "user_report");
            obj.put("token", share.getString("tokenId", ""));
            obj.put("user_id", share.getInt("heid",0));
            obj.put("reason_name", mString[number-1]);
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        maps.put("request", obj.toString());
        maps.put("sign", md5);
        InterfaceViaVolleys InterfaceViaVolleys = new InterfaceViaVolleys(maps, "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String report = jsonObject.getString("result");
                        // Result codes other than the four listed show nothing.
                        switch (report){
                            case "REPORT_OK":
                                Toast.makeText(MoreOperationActivity.this,"举报成功",Toast.LENGTH_LONG).show();
                                break;
                            case "TOKEN_NOT_FOUND":
                                Toast.makeText(MoreOperationActivity.this,"找不到该令牌",Toast.LENGTH_LONG).show();
                                break;
                            case "REPORT_FAILED":
                                Toast.makeText(MoreOperationActivity.this,"举报失败",Toast.LENGTH_LONG).show();
                                break;
                            case "SAME_USER_MIN_TIME":
                                Toast.makeText(MoreOperationActivity.this,"对同一个用户举报间隔时间太短",Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike requestFailed, this always shows the generic message without checking
                // connectivity.
                Toast.makeText(MoreOperationActivity.this,
                        "请求失败", Toast.LENGTH_LONG).show();
            }
        });
        InterfaceViaVolleys.stringRequest();
    }
  @Override
  public void onClick(View v) {
      switch (v.getId()) {
          case R.id.layout_moreoperation:
              // Until getData has filled mString, a tap only shows the network-failure message
              // instead of the sheet.
              if (mString != null) {
                  new ActionSheetDialog(MoreOperationActivity.this).builder().setTitle("举报对方")
                          .setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(mString, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                      @Override
                      public void onClick(int which) {
                          Report(which);

                      }
                  }).show();
              }else {
                  Toast.makeText(MoreOperationActivity.this,"网络连接失败，请检查网络",Toast.LENGTH_LONG).show();
              }
              break;
      }
  }

    /**
     * 防打扰
     */
    private void prevent_harassment() {
        // Asks the server to add partner heid to do-not-disturb; only the two listed result codes
        // produce a toast, and transport errors go to requestFailed.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "add_prevent_harassment");
            obj.put("token", share.getString("tokenId", ""));
            obj.put("user_id", share.getInt("heid", 0));
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("request", obj.toString());
        map.put("sign", md5);
        InterfaceViaVolleys InterfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===444resopnse444"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String report = jsonObject.getString("result");
                    switch (report){
                        case "ADD_PREVENT_HARASSMENT_OK":
                            Toast.makeText(MoreOperationActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            break;
                        case "ADD_PREVENT_HARASSMENT_FAILED":
                            Toast.makeText(MoreOperationActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestFailed();
            }
        });
        InterfaceViaVolleys.stringRequest();
    }
    /**
     * 取消防打扰
     */
    private void remove_prevent_harassment() {
        // Mirror of prevent_harassment for removal, called when the switch is turned off; other
        // result codes are silent.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "remove_prevent_harassment");
            obj.put("token", share.getString("tokenId", ""));
            obj.put("user_id", share.getInt("heid", 0));
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("request", obj.toString());
        map.put("sign", md5);
        InterfaceViaVolleys InterfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.service.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String report = jsonObject.getString("result");
                    switch (report){
                        case "REMOVE_PREVENT_HARASSMENT_OK":
                            Toast.makeText(MoreOperationActivity.this,"取消成功",Toast.LENGTH_LONG).show();
                            break;
                        case "REMOVE_PREVENT_HARASSMENT_FAILED":
                            Toast.makeText(MoreOperationActivity.this,"取消失败",Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestFailed();
            }
        });
        InterfaceViaVolleys.stringRequest();
    }
}
