/*
 * Lets a student pick personal highlight tags. onCreate requests the tag list from the server; the
 * reply becomes company_tag entries plus a trailing add-custom-tag entry, and MultipleTextView
 * shows one TextView per entry in the same order as hotSearch. Clicking a tag toggles its state
 * between 0 and 1, repaints it, recounts selections against a cap of 8 and stores the whole list
 * as the activity result. The last child opens a dialog for a custom tag, and the save button
 * posts the full signed list and finishes on success. The tag list, hotSearch and the child views
 * must stay index-aligned, so every insertion or rename rebuilds all three.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.MultipleTextView;
import com.altavio.zhiyou.module.Companybean;
import com.altavio.zhiyou.module.company_tag;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the save button, share_tv, which initView registers after
 * the tags have loaded.
 */
public class StudentAdvantageActivity extends BaseActivity implements View.OnClickListener  {
    /**
     * Result codes passed to setResult: STATE_SAVE carries the serialized tag list, and
     * STATE_CANCEL is set without data once the server confirms the update.
     */
    protected static final int STATE_CANCEL = 466;
    protected static final int STATE_SAVE = 370;
    private MultipleTextView companyadvantage;
    private TextView share_tv;
    private TextView toutou_title;
    private List<Map<String, String>> listdate = new ArrayList<Map<String, String>>();
    /**
     * Display names in the same order as the tag list, with one child per name, so index i here,
     * tag i and child i refer to the same tag.
     */
    private ArrayList<String> hotSearch = new ArrayList<String>();
    private Companybean Companybean = new Companybean(); // 数据来源
    /**
     * Opened in onCreate and read for tokenId by both requests.
     */
    private SharedPreferences share = null;
    /**
     * Signature of the most recent request, written just before each request map is built.
     */
    private String md5;
    /**
     * Number of tags whose state is 1, recomputed by Judgelength() and compared with 8 to cap
     * selections.
     */
    private int Judgelength = 0;
    /**
     * Collects the parsed tags and the appended add-custom-tag entry; the dialog edits it and
     * hands it back to Companybean.
     */
    private List<company_tag> company_tags = new ArrayList<company_tag>();
    /**
     * Scratch reference for the tag currently being built.
     */
    private company_tag company_tagss;

    /**
     * Delegates to BaseActivity and is called when either request reports TOKEN_NOT_FOUND.
     */
    @Override
    public void repeatToLogin(Activity activity) {
        super.repeatToLogin(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyadvantages);
        companyadvantage = (MultipleTextView) findViewById(R.id.companyadvantage);
        // Must be opened before download(), which reads tokenId from it.
        share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        toutou_title = (TextView) findViewById(R.id.toutou_title);
        toutou_title.setText("个人亮点");
        // The save button, tag views and listeners are set up only in the success path of this
        // request.
        download();
    }

    /**
     * Fetches the system tags (page get_system_tag, type 1) and, on success, fills the model,
     * renders it and wires the clicks. An error code, an empty array or a malformed reply renders
     * nothing.
     */
    private void download() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_system_tag");
            obj.put("type", "1");
            obj.put("token", share.getString("tokenId", ""));
            // The sign is the MD5 of the exact request text followed by a fixed suffix, and the
            // same obj.toString() text is sent as request, so the hash covers exactly what is
            // sent.
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            // Held by the listener and stays null if the reply cannot be parsed or lacks a result
            // key.
            String resultString;

            @Override
			public void onResponse(String response) {
            	System.out.println("!===response"+response);
                JSONObject resJsonObject = null;
                try {
                    resJsonObject = new JSONObject(response);
                    resultString = resJsonObject.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Null here means parsing failed and resJsonObject is also null, so returning
                // avoids using it below.
                if (resultString == null) {
                    return;
                }
                // Error codes arrive as plain strings in result; each shows a message or sends the
                // user to login, then stops.
                switch (resultString) {
                    case "ERROR_TYPE":
                        Toast.makeText(StudentAdvantageActivity.this, "错误的标签类型，请参考type", Toast.LENGTH_LONG).show();
                        return;
                    case "TOKEN_EXPIRED":
                        loseInvalidToLogin(StudentAdvantageActivity.this);
                        Toast.makeText(StudentAdvantageActivity.this, "令牌已过期（默认一年有效）", Toast.LENGTH_LONG).show();
                        return;
                    case "SYSTEM_TAG_NOT_FOUNT":
                        Toast.makeText(StudentAdvantageActivity.this, "该分类下暂时没有可用标签", Toast.LENGTH_LONG).show();
                        return;
                    case "TOKEN_CHECK_FAILED":
                        invalidToLogin(StudentAdvantageActivity.this);
                        Toast.makeText(StudentAdvantageActivity.this, "令牌无效", Toast.LENGTH_LONG).show();
                        return;
                    case "TOKEN_NOT_FOUND":
                        repeatToLogin(StudentAdvantageActivity.this);
                        return;
                }
                // A tag list arrives as a JSON array whose text getString returned, so "[]" means
                // no tags; any other non-array string makes getJSONArray throw, and that is only
                // logged.
                if (!"[]".equals(resultString) && !TextUtils.isEmpty(resultString)) {
                    try {
                        JSONArray result = resJsonObject.getJSONArray("result");
                        // Example: three server tags give four entries, indexes 0 to 2 from the
                        // server and index 3 the add-custom-tag entry, so hotSearch holds four
                        // names and initListen attaches to child 3.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            company_tagss = new company_tag();
                            company_tagss.setState(jsonObject.getInt("state"));
                            company_tagss.setTag_id(jsonObject.getString("tag_id"));
                            company_tagss.setTag_name(jsonObject.getString("tag_name"));
                            company_tags.add(company_tagss);
                            // after the last server tag, append the "add custom tag" entry
                            if (result.length()-1==i) {
                                // Uses tag_id "0" and state 0; initListen expects this entry to
                                // stay last.
                                company_tagss = new company_tag();
                                company_tagss.setState(0);
                                company_tagss.setTag_id("0");
                                company_tagss.setTag_name("添加个性标签");
                                company_tags.add(company_tagss);
                            }
                        }
                        Companybean.setCompany_tag(company_tags);
                        System.out.println("!===CompanybeanCompanybean"+Companybean.getCompany_tag().toString());
                        if (Companybean != null) {
                            for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
                                hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
                            }
                        }
                        // The children are created here; background() and initListen() look them
                        // up by index, so they must run after this.
                        companyadvantage.setTextViews(hotSearch);
                        // Order matters: background paints from the states, Judgelength counts
                        // preselected tags so the cap applies from the first click, and initView
                        // adds listeners to the new children.
                        background();
                        Judgelength();
                        initView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only chooses which message to show: no mobile connection versus any other
                // failure.
                if (!InternetCollectUtil.isMobileConnected(StudentAdvantageActivity.this)) {
                    Toast.makeText(StudentAdvantageActivity.this,
                            "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentAdvantageActivity.this, "请求失败",
                            Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    /**
     * Shows the save button and adds per-tag toggling; it runs once, after the first render.
     */
    private void initView() {
        share_tv = (TextView) findViewById(R.id.share_tv);
        share_tv.setVisibility(View.VISIBLE);
        share_tv.setText("保存");
        share_tv.setOnClickListener(this);
        companyadvantage
                .setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {

                    @Override
                    public void onMultipleTVItemClick(View view, int position) {
                        // Below the cap a click toggles the tag: state 0 becomes 1 with the dark
                        // border and white text, and state 1 returns to 0 with the plain border
                        // and black text.
                        if (Judgelength != 8) {
                            ((TextView) view).setTextColor(Color.WHITE);
                            if (Companybean.getCompany_tag().get(position).getState() == 0) {
                                view.setBackgroundResource(R.drawable.textview_border_shen);
                                Companybean.getCompany_tag().get(position)
                                        .setState(1);
                            } else if (Companybean.getCompany_tag().get(position)
                                    .getState() == 1) {
                                ((TextView) view).setTextColor(Color.BLACK);
                                view.setBackgroundResource(R.drawable.textview_border);
                                Companybean.getCompany_tag().get(position)
                                        .setState(0);
                            }
                        } else {
                            // At the cap only deselecting is allowed; selecting another tag shows
                            // the limit message and changes nothing.
                            if (Companybean.getCompany_tag().get(position)
                                    .getState() == 1) {
                                view.setBackgroundResource(R.drawable.textview_border);
                                Companybean.getCompany_tag().get(position)
                                        .setState(0);
                                ((TextView) view).setTextColor(Color.BLACK);
                            } else {
                                Toast.makeText(StudentAdvantageActivity.this, "同学，标签只能有8个。", Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Recounts so the next click sees the new total, then stores the list as
                        // the activity result, so leaving through finish() returns the current
                        // selection even without pressing save.
                        Judgelength();
                        try {
                            savedate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Gives the last child, the add-custom-tag entry, its own click handling.
        initListen();
    }

    /**
     * Attaches the custom-tag handler to the last child. It must run again after every rebuild,
     * because removeAllViews discards the child it was attached to.
     */
    private void initListen() {
		// Assumes the children match hotSearch in count; hotSearch.size() - 1 is the
		// add-custom-tag entry.
		companyadvantage.getChildAt(hotSearch.size() - 1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("!===" + Companybean.getCompany_tag().toString());
						// A selected last entry is reset instead: state 0 and a new name, then
						// names, views, colours and this listener are rebuilt.
						if (Companybean.getCompany_tag().get(Companybean.getCompany_tag().size() - 1).getState() == 1) {
							Companybean.getCompany_tag().get(
									Companybean.getCompany_tag().size() - 1).setState(0);
							Companybean.getCompany_tag().get(
									Companybean.getCompany_tag().size() - 1).setTag_name("自定义标签2");
							// Rebuilt from the model so the rename appears once the views are
							// recreated.
							hotSearch.clear();
							for (int i = 0; i < Companybean.getCompany_tag()
									.size(); i++) {
								hotSearch.add(Companybean.getCompany_tag()
										.get(i).getTag_name());
							}
							clear();
							companyadvantage.setTextViews(hotSearch);
							background();
							initListen();
						} else {
							// Otherwise asks for a custom tag name.
							final EditText et = new EditText(StudentAdvantageActivity.this);
							new AlertDialog.Builder(StudentAdvantageActivity.this)
									.setTitle("请输入")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setView(et)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// A new custom tag counts as selected, so it is
													// refused once 8 tags are selected.
													if (Judgelength != 8) {
													// Only exactly empty input is refused; text of
													// spaces alone is accepted.
													if (!et.getText().toString().equals("")) {
													// Counted directly because the new tag is added with
													// state 1 and Judgelength() is not rerun on this
													// path.
													Judgelength++;
													companyadvantage
													.removeAllViews();
													// Drops the add-custom-tag entry so the new tag can
													// take its place before a fresh entry is appended.
													company_tags
                                                            .remove(company_tags.size() - 1);
													hotSearch.set(hotSearch.size() - 1, et.getText().toString());
													// the custom tag is added on the second pass, followed by a new "add custom tag" entry
													for (int i = 0; i < 2; i++) {
													// Example: [A, B, add] with input X becomes [A, B]
													// after the remove, then [A, B, X with state 1, add
													// with state 0]; the object built when i is 0 is not
													// added.
													company_tagss = new company_tag();
													company_tagss.setState(1);
													company_tagss.setTag_id("0");
													company_tagss.setTag_name(et.getText().toString());
												if (i==1) {
													company_tags.add(company_tagss);
													company_tagss = new company_tag();
													company_tagss.setState(0);
													company_tagss.setTag_id("0");
													company_tagss.setTag_name("添加个性标签");
													company_tags.add(company_tagss);
												}
													}
													// The list goes back to the model before hotSearch
													// is rebuilt from it.
													Companybean
													.setCompany_tag(company_tags);
													hotSearch.clear();
													for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
											hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
													}
													companyadvantage
													.removeAllViews();
													companyadvantage
													.setTextViews(hotSearch);
													// background and initListen must follow setTextViews
													// because both look up the newly created children by
													// index.
													background();
													initListen();
												} else {
											Toast.makeText(StudentAdvantageActivity.this,
													"自定义标签不可为空。",
													Toast.LENGTH_SHORT).show();
												}
												} else {
												Toast.makeText(StudentAdvantageActivity.this,
								"同学，标签只能有8个。",
						Toast.LENGTH_SHORT).show();
													
												}
												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
									dialog.dismiss();
										}
									}).show();
								}
								
							}
						});
	}


    /**
     * Counts entries with state 1, including the last entry if it is selected. Example: states [1,
     * 0, 1, 0] give 2.
     */
    private void Judgelength() {
        Judgelength =  0;
        for (int d = 0; d < Companybean.getCompany_tag().size(); d++) {
            if (Companybean.getCompany_tag().get(d).getState() == 1) {
                Judgelength =  Judgelength + 1;
            }
        }
    }

    /**
     * Stores the current tags as the activity result without finishing; the caller receives it
     * when the activity later finishes.
     */
    private void savedate() throws JSONException {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
            JSONObject obj2 = new JSONObject();
            obj2.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
            obj2.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
            obj2.put("state", Companybean.getCompany_tag().get(i).getState());
            arrayList.add(obj2);
        }
        ArrayList<String> asdsaArrayList = new ArrayList<String>();
        for (int i = 0; i < arrayList.size(); i++) {
            asdsaArrayList.add(arrayList.get(i).toString());
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Sent as a serialized ArrayList of JSON object strings, one per tag in display order,
        // each with tag_id, tag_name and state, so the reader must parse each string.
        bundle.putSerializable("data", asdsaArrayList);
        data.putExtras(bundle);
        setResult(STATE_SAVE, data);
    }

    /**
     * Sends the whole tag list to the server (page set_system_tag, type 1) inside the signed
     * request.
     */
    private void savedate2() throws JSONException {
        JSONObject obj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
            JSONObject obj2 = new JSONObject();
            obj2.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
            obj2.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
            obj2.put("state", Companybean.getCompany_tag().get(i).getState());
            jsonArray.put(obj2);
        }
        try {
            obj.put("page", "set_system_tag");
            obj.put("type", "1");
            obj.put("token", share.getString("tokenId", ""));
            // value holds the array as a string, not as a nested array, so it is escaped inside
            // the request text.
            obj.put("value", jsonArray.toString());
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        System.out.println("!===map"+map.toString());
        new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs before parsing, so the result holds the current tags with STATE_SAVE
                // whatever the server answers, error codes and malformed replies included.
                saveforresult();
                try {
                    JSONObject resJsonObject = new JSONObject(response);
                    String resultString = resJsonObject.getString("result");
                    // A code not listed here leaves the activity open with no message.
                    switch (resultString) {
                        case "ERROR_TYPE":
                            Toast.makeText(StudentAdvantageActivity.this, "错误的标签类型，请参考type", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_EXPIRED":
                            loseInvalidToLogin(StudentAdvantageActivity.this);
                            Toast.makeText(StudentAdvantageActivity.this, "令牌已过期（默认一年有效）", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_CHECK_FAILED":
                            invalidToLogin(StudentAdvantageActivity.this);
                            Toast.makeText(StudentAdvantageActivity.this, "令牌无效", Toast.LENGTH_LONG).show();
                            break;
                        case "TOKEN_NOT_FOUND":
                            repeatToLogin(StudentAdvantageActivity.this);
                            break;
                        case "VALUE_CAN_NOT_EMPTY":
                            Toast.makeText(getApplicationContext(), " 标签不能为空", Toast.LENGTH_SHORT).show();
                            break;
                        case "ERROR_VALUE":
                            Toast.makeText(StudentAdvantageActivity.this, "错误的值或格式不正确", Toast.LENGTH_LONG).show();
                            break;
                        case "UPDATE_TAG_FAILED":
                            Toast.makeText(StudentAdvantageActivity.this, "标签更新失败（数据库写入失败）", Toast.LENGTH_LONG).show();
                            break;
                        case "DATA_INVOLVING_SENSITIVE_WORDS":
                            Toast.makeText(getApplicationContext(), " 标签内容涉及敏感词汇", Toast.LENGTH_SHORT).show();
                            break;
                        case "UPDATE_TAG_OK":
                        	// On success the result is replaced with STATE_CANCEL and no Intent,
                        	// so the caller receives that code rather than the STATE_SAVE data set
                        	// just before, and the activity closes.
                        	setResult(STATE_CANCEL);
                        	finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!InternetCollectUtil.isMobileConnected(StudentAdvantageActivity.this)) {
                    Toast.makeText(StudentAdvantageActivity.this,
                            "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentAdvantageActivity.this, "请求失败",
                            Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }
    /**
     * Repaints each child from its tag state: 1 gets the dark border and white text, 0 the plain
     * border and black text. The setState calls write back the value just tested, so other states
     * leave a child unpainted.
     */
    private void background() {
        for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
            if (Companybean.getCompany_tag().get(i).getState() == 1) {
                companyadvantage.getChildAt(i).setBackgroundResource(
                        R.drawable.textview_border_shen);
                ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.WHITE);
                Companybean.getCompany_tag().get(i).setState(1);
            } else if (Companybean.getCompany_tag().get(i).getState() == 0) {
                ((TextView) companyadvantage.getChildAt(i))
                        .setTextColor(Color.BLACK);
                companyadvantage.getChildAt(i).setBackgroundResource(
                        R.drawable.textview_border);
                Companybean.getCompany_tag().get(i).setState(0);
            }
        }
    }
    /**
     * Removes all tag children, which initListen must then reattach to once they are recreated.
     */
    private void clear() {
        companyadvantage.removeAllViews();
    }

    /**
     * Takes a View so it can serve as a click handler; finishing returns whichever result was set
     * last, or the default result if no tag was clicked and nothing was saved.
     */
    public void redback(View v) {
        finish();
    }

   /**
    * Builds the same result as savedate() but catches JSON errors per tag, skipping a tag that
    * fails; it is called from the save response.
    */
   public void saveforresult() {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
            JSONObject obj2 = new JSONObject();
            try {
                obj2.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
                obj2.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
                obj2.put("state", Companybean.getCompany_tag().get(i).getState());
                arrayList.add(obj2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> asdsaArrayList = new ArrayList<String>();
        for (int i = 0; i < arrayList.size(); i++) {
            asdsaArrayList.add(arrayList.get(i).toString());
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", asdsaArrayList);
        data.putExtras(bundle);
        setResult(STATE_SAVE, data);
    }
    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener.
        switch (v.getId()) {
            case R.id.share_tv:
                try {
                    savedate2();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
