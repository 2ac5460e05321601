/*
 * Lets an HR user mark up to eight job tags in a MultipleTextView and returns the choice to the
 * calling screen through setResult. onCreate picks a loader from the "flag" and "f2" extras:
 * download and download2 send a signed "get_system_tag" request, and download3 reuses tags passed
 * in the "tag" extra. Every loader fills company_tags, stores it in Companybean, copies the names
 * into hotSearch in the same order and renders them, so tag i, name i and child view i line up.
 * initView and initListen then wire selection and custom-tag entry, Judgelength keeps the selected
 * count, and the save button returns the result through savedate2.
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
import android.util.Log;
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
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  hr 职位标签选择
 */
public class HrAdvantageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag container; child view i shows the tag at index i of Companybean's list, and the last
     * child is the custom-tag slot.
     */
    private MultipleTextView companyadvantage;
    private List<Map<String, String>> listdate = new ArrayList<Map<String, String>>();
    /**
     * Tag names in display order, rebuilt from Companybean's list whenever the tags change so that
     * indexes stay aligned with the child views.
     */
    private ArrayList<String> hotSearch = new ArrayList<String>();
    private Companybean Companybean = new Companybean();
    /**
     * Preferences file "saveInfo", read only for the "tokenId" sent with each request.
     */
    private SharedPreferences share = null;
    /**
     * Number of tags whose state is 1, refreshed by Judgelength() and compared against the limit
     * of 8 before any tag can be selected.
     */
    private int Judgelength = 0;
    /**
     * Signature of the most recent request body, sent as the "sign" parameter.
     */
    private String md5;
    /**
     * Working tag list. Server loads end it with an "add custom tag" placeholder, and initListen
     * replaces or extends that last entry.
     */
    private List<company_tag> company_tags = new ArrayList<company_tag>();
    /**
     * Scratch reference reused for every tag object built while parsing or adding custom tags.
     */
    private company_tag company_tagss;
    /**
     * Tags passed in through the "tag" extra; download3 copies them, and background1 reads their
     * states by index.
     */
    private List<company_tag> tag2;
    
    private ContextUtil contextUtil;
    /**
     * Job identifier from the intent, sent only by download2.
     */
    private String job_id;
     private TextView share_tv;
    /**
     * Set from the "ff" extra only when "f2" is present; when true, background1 restores the
     * selection from tag2.
     */
    private boolean ff;
    private int num;
    private TextView toutou_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyadvantages);
        
        contextUtil = new ContextUtil(this);
        companyadvantage = (MultipleTextView) this.findViewById(R.id.companyadvantage);
		this.toutou_title=(TextView)findViewById(R.id.toutou_title);
		toutou_title.setText("职位标签");
        share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        share_tv=(TextView) findViewById(R.id.share_tv);
        share_tv.setVisibility(View.VISIBLE);
        share_tv.setText("保存");
        share_tv.setOnClickListener(this);
        // A "flag" of "1" selects the job-specific request in download2. In either branch a
        // non-empty "f2" skips the network and uses the passed tags, so the "tag" extra must be
        // present whenever "f2" is.
        if ("1".equals(getIntent().getStringExtra("flag"))) {
            tag2 = (List<company_tag>) getIntent().getSerializableExtra("tag");
            job_id = getIntent().getStringExtra("job_id");
            String f2 = getIntent().getStringExtra("f2");
            if (!TextUtils.isEmpty(f2)) {
                ff = getIntent().getBooleanExtra("ff", false);
                download3();
            } else {
                download2();
            }
        } else {
            String f2 =  getIntent().getStringExtra("f2");
            tag2 = (List<company_tag>) getIntent().getSerializableExtra("tag");
            if (!TextUtils.isEmpty(f2)) {
                ff = getIntent().getBooleanExtra("ff", false);
                download3();
            } else {
                download();
            }
        }

    }

    /**
     * Requests the type "3" system tags without a job id, parses them into the shared lists,
     * renders them and hides the progress dialog on every exit path.
     */
    private void download() {
        contextUtil.showProcessDialog(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "get_system_tag");
            obj.put("type", "3");
            // Falls back to an empty token when none is stored, and the server answers with one of
            // the token error codes handled below.
            obj.put("token", share.getString("tokenId", ""));

            // The signature covers the exact JSON text sent as "request", so obj must not change
            // after this point or the two will no longer match.
            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===response" + response);
                try {
                    JSONObject resJsonObject = new JSONObject(response);
                    
                    String resultString = resJsonObject.getString("result");
                	// "result" holds either a status code or the tag array. getString returns the
                	// array's JSON text, so the status codes are checked first, and each of them
                	// dismisses the dialog before returning.
                	switch (resultString) {
					case "ERROR_TYPE":
                        contextUtil.dismissProcessDialog();
						Toast.makeText(HrAdvantageActivity.this, "错误的标签类型，请参考type", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_EXPIRED":

                        contextUtil.dismissProcessDialog();
						loseInvalidToLogin(HrAdvantageActivity.this);
						Toast.makeText(HrAdvantageActivity.this, "令牌已过期（默认一年有效）", Toast.LENGTH_LONG).show();
						return;
					case "SYSTEM_TAG_NOT_FOUNT":

                        contextUtil.dismissProcessDialog();
						Toast.makeText(HrAdvantageActivity.this, "该分类下暂时没有可用标签", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_CHECK_FAILED":
                        contextUtil.dismissProcessDialog();
						invalidToLogin(HrAdvantageActivity.this);
						Toast.makeText(HrAdvantageActivity.this, "令牌无效", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_NOT_FOUND":
                        contextUtil.dismissProcessDialog();
						repeatToLogin(HrAdvantageActivity.this);
						return;
					}
                	// An empty array such as "[]" skips rendering, leaving the screen without
                	// tags, and only dismisses the dialog.
                	if(!"[]".equals(resultString)&&!TextUtils.isEmpty(resultString)){
                        JSONArray result = resJsonObject.getJSONArray("result");
						for (int i = 0; i < result.length(); i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							company_tagss = new company_tag();
							company_tagss.setState(jsonObject.getInt("state"));
							company_tagss.setTag_id(jsonObject.getString("tag_id"));
							company_tagss.setTag_name(jsonObject.getString("tag_name"));
							company_tags.add(company_tagss);
							// After the last server tag a placeholder with id "0" and state 0 is
							// added. For example, 3 server tags give a list of 4 with the
							// placeholder at index 3, which becomes the custom-tag slot.
							if ((result.length() - 1) == i) {
								company_tagss = new company_tag();
								company_tagss.setState(0);
								company_tagss.setTag_id("0");
								company_tagss.setTag_name("添加个性标签");
								company_tags.add(company_tagss);
							}
						}
						Companybean.setCompany_tag(company_tags);
						System.out.println("!===CompanybeanCompanybean"+ Companybean.getCompany_tag().toString());
						if (Companybean != null) {
							// Copies the names in list order so that hotSearch index i, tag i and
							// child view i refer to the same tag.
							for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
								hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
							}
						}
						companyadvantage.setTextViews(hotSearch);
						// The count is computed before initView so the limit of 8 holds from the
						// first click. background1 runs after setTextViews because it styles the
						// child views that call creates.
						Judgelength();
						initView();
						background1();
                	}
                    contextUtil.dismissProcessDialog();
                } catch (JSONException e) {
                    contextUtil.dismissProcessDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                contextUtil.dismissProcessDialog();
                if(!InternetCollectUtil.isMobileConnected(HrAdvantageActivity.this)){
                    Toast.makeText(HrAdvantageActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(HrAdvantageActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    /**
     * Builds the screen from the passed tag2 list without a request and appends no placeholder, so
     * the custom-tag handler binds to whatever tag is last in tag2.
     */
    private void download3() {

        for (int i = 0; i < tag2.size(); i++) {
            company_tags.add(tag2.get(i));
        }
        Companybean.setCompany_tag(company_tags);
        System.out.println("!===CompanybeanCompanybean"+ Companybean.getCompany_tag().toString());
        if (Companybean != null) {
            for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
                hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
            }
        }
        companyadvantage.setTextViews(hotSearch);
        // Views must exist before background1 styles them. The count is taken last, after
        // background1 may have copied tag2's states into the list.
        initView();
        background1();
        Judgelength();
    }

    /**
     * Same request, parsing and rendering as download, plus "job_id". Its result is styled with
     * background so that tags the server returns with state 1 show as selected.
     */
    private void download2() {
        contextUtil.showProcessDialog(true);
        JSONObject obj = new JSONObject();

        try {
            obj.put("page", "get_system_tag");
            obj.put("type", "3");
            obj.put("job_id", job_id);
            obj.put("token", share.getString("tokenId", ""));

            String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
            md5 = Md5.MD5(testmd5);
            // Logs the job id sent with the request under the "job_id" tag.
            Log.e("job_id",job_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("request", obj.toString());
        map.put("sign", md5);
        new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("!===response" + response);
                Log.i("tag", response);
                try {
                    JSONObject resJsonObject = new JSONObject(response);
                    String resultString = resJsonObject.getString("result");
                	switch (resultString) {
					case "ERROR_TYPE":
                        contextUtil.dismissProcessDialog();
						Toast.makeText(HrAdvantageActivity.this, "错误的标签类型，请参考type", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_EXPIRED":

                        contextUtil.dismissProcessDialog();
						loseInvalidToLogin(HrAdvantageActivity.this);
						Toast.makeText(HrAdvantageActivity.this, "令牌已过期（默认一年有效）", Toast.LENGTH_LONG).show();
						return;
					case "SYSTEM_TAG_NOT_FOUNT":

                        contextUtil.dismissProcessDialog();
						Toast.makeText(HrAdvantageActivity.this, "该分类下暂时没有可用标签", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_CHECK_FAILED":
                        contextUtil.dismissProcessDialog();
						invalidToLogin(HrAdvantageActivity.this);
						Toast.makeText(HrAdvantageActivity.this, "令牌无效", Toast.LENGTH_LONG).show();
						return;
					case "TOKEN_NOT_FOUND":
                        contextUtil.dismissProcessDialog();
						repeatToLogin(HrAdvantageActivity.this);
						return;
					}
                	if(!"[]".equals(resultString)&&!TextUtils.isEmpty(resultString)){
                        JSONArray result = resJsonObject.getJSONArray("result");
						for (int i = 0; i < result.length(); i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							company_tagss = new company_tag();
							company_tagss.setState(jsonObject.getInt("state"));
							company_tagss.setTag_id(jsonObject.getString("tag_id"));
							company_tagss.setTag_name(jsonObject.getString("tag_name"));
							company_tags.add(company_tagss);
							if ((result.length() - 1) == i) {
								company_tagss = new company_tag();
								company_tagss.setState(0);
								company_tagss.setTag_id("0");
								company_tagss.setTag_name("添加个性标签");
								company_tags.add(company_tagss);
							}
						}
						Companybean.setCompany_tag(company_tags);
						System.out.println("!===CompanybeanCompanybean"+ Companybean.getCompany_tag().toString());
						if (Companybean != null) {
							for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
								hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
							}
						}
						companyadvantage.setTextViews(hotSearch);
						
						// Styles the views from the server states, then counts the selected tags
						// before the click handlers are attached.
						background();
						Judgelength();
						initView();
                	}
                    contextUtil.dismissProcessDialog();
                } catch (JSONException e) {
                    contextUtil.dismissProcessDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                contextUtil.dismissProcessDialog();
                if(!InternetCollectUtil.isMobileConnected(HrAdvantageActivity.this)){
                    Toast.makeText(HrAdvantageActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(HrAdvantageActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }).stringRequest();
    }

    /**
     * Attaches the save button and the per-tag toggle handler, then initListen for the custom-tag
     * slot.
     */
    private void initView() {
    	this.share_tv=(TextView) findViewById(R.id.share_tv);
        share_tv.setVisibility(View.VISIBLE);
        share_tv.setText("保存");
        share_tv.setOnClickListener(this);
        companyadvantage.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, final int position) {
                try {
					// Runs before the toggle, so the code-370 result holds the states as they were
					// before this click.
					savedate();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
                TextView tView = (TextView) view;
                // Below the limit, a click flips the tag between state 0 (border, black text) and
                // state 1 (dark border, white text). For example, with 7 selected, selecting one
                // more gives 8.
                if (Judgelength != 8) {
                    if (Companybean.getCompany_tag().get(position).getState() == 0) {
                        view.setBackgroundResource(R.drawable.textview_border_shen);
                        tView.setTextColor(Color.WHITE);
                        Companybean.getCompany_tag().get(position).setState(1);
                    } else if (Companybean.getCompany_tag().get(position).getState() == 1) {
                        view.setBackgroundResource(R.drawable.textview_border);
                        Companybean.getCompany_tag().get(position).setState(0);
                        tView.setTextColor(Color.BLACK);
                    }
                } else if (Judgelength == 8) {
                    if (Companybean.getCompany_tag().get(position).getState() == 1) {
                        view.setBackgroundResource(R.drawable.textview_border);
                        Companybean.getCompany_tag().get(position).setState(0);
                        tView.setTextColor(Color.BLACK);
                    } else {
                        if (Judgelength == 8) {
                            Toast.makeText(HrAdvantageActivity.this, "最多只能选择8个标签", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Recounts after the flip so the next click sees the new total.
                Judgelength();
            }
        });
        initListen();
    }

    /**
     * Binds the last child, the custom-tag slot. Every rebuild of the views calls this again,
     * because removeAllViews discards the child that held the listener.
     */
    private void initListen() {
        companyadvantage.getChildAt(hotSearch.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("!===" + Companybean.getCompany_tag().toString());
                // If the last entry is already selected, it is deselected and renamed, the names
                // are rebuilt and the views re-rendered, restyled and rebound.
                if (Companybean.getCompany_tag().get(Companybean.getCompany_tag().size() - 1).getState() == 1) {
                    Companybean.getCompany_tag().get(Companybean.getCompany_tag().size() - 1).setState(0);
                    Companybean.getCompany_tag().get(Companybean.getCompany_tag().size() - 1).setTag_name("自定义标签2");
                    hotSearch.clear();
                    for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
                        hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
                    }
                    clear();
                    companyadvantage.setTextViews(hotSearch);
                    background();
                    initListen();
                } else {
                    // Otherwise the user is asked for a tag name in a dialog.
                    final EditText et = new EditText(HrAdvantageActivity.this);
                    new AlertDialog.Builder(HrAdvantageActivity.this).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A custom tag is added only while fewer than 8 are selected and the
                            // text is non-empty.
                            if (Judgelength != 8) {
                                if (!et.getText().toString().equals("")) {
                                    // Incremented by hand because the new tag is created already
                                    // selected (state 1), which keeps the count equal to what
                                    // Judgelength() would give.
                                    Judgelength = Judgelength + 1;
                                    companyadvantage.removeAllViews();
                                    // Drops the trailing placeholder. Only the second loop pass
                                    // adds anything, appending the custom tag and then a fresh
                                    // placeholder. For example, [A, B, +] with input X becomes [A,
                                    // B, X(selected), +].
                                    company_tags.remove(company_tags.size() - 1);
                                    hotSearch.set(hotSearch.size() - 1, et.getText().toString());
                                    for (int i = 0; i < 2; i++) {
                                        company_tagss = new company_tag();
                                        company_tagss.setState(1);
                                        company_tagss.setTag_id("0");
                                        company_tagss.setTag_name(et.getText().toString());
                                        if (i == 1) {
                                            company_tags.add(company_tagss);
                                            company_tagss = new company_tag();
                                            company_tagss.setState(0);
                                            company_tagss.setTag_id("0");
                                            company_tagss.setTag_name("添加个性标签");
                                            company_tags.add(company_tagss);
                                        }
                                    }
                                    Companybean.setCompany_tag(company_tags);
                                    // Rebuilds hotSearch from the new list so it grows by one and
                                    // stays aligned before re-rendering.
                                    hotSearch.clear();
                                    for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
                                        hotSearch.add(Companybean.getCompany_tag().get(i).getTag_name());
                                    }
                                    companyadvantage.removeAllViews();
                                    companyadvantage.setTextViews(hotSearch);
                                    background();
                                    initListen();
                                } else {
                                    Toast.makeText(HrAdvantageActivity.this, "自定义标签不可为空。", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(HrAdvantageActivity.this, "最多选取8个！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Counts the tags in state 1. For example, states [1, 0, 1, 0] give 2. Every limit check reads
     * the field this sets, so call it after any state change.
     */
    private void Judgelength() {
        Judgelength = 0;
        for (int d = 0; d < Companybean.getCompany_tag().size(); d++) {
            if (Companybean.getCompany_tag().get(d).getState() == 1) {
                Judgelength++;
            }
        }
    }

    /**
     * Serializes every tag, selected or not, as JSON text into a String list under "data" with
     * result code 370. It does not finish, so a later setResult before finish replaces this
     * result.
     */
    private void savedate() throws JSONException {
        ArrayList<Object> arrayList = new ArrayList<>();
        for(int i = 0;i < Companybean.getCompany_tag().size(); i++) {
            JSONObject obj2 = new JSONObject();
            obj2.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
            obj2.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
            obj2.put("state", Companybean.getCompany_tag().get(i).getState());
            arrayList.add(obj2);
        }
        ArrayList<String> asdsaArrayList = new ArrayList<>();
        for(int i = 0 ; i < arrayList.size() ; i++){
            asdsaArrayList.add(arrayList.get(i).toString());
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",asdsaArrayList);
        data.putExtras(bundle);
        setResult(370, data);
    }

    /**
     * Save path used by the save button. When the list was never loaded it finishes without
     * setting a new result.
     */
    private void savedate2() throws JSONException {
        if (Companybean.getCompany_tag() == null) { finish(); return; }// 标签没加载出来
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Only selected tags go into "jsonarray". For example, states [1, 0, 1, 0] give two
        // entries and "number" "2".
        for(int i = 0;i < Companybean.getCompany_tag().size(); i++) {
        	if(Companybean.getCompany_tag().get(i).getState() == 1){
        		JSONObject obj2 = new JSONObject();
        		obj2.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
        		obj2.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
        		obj2.put("state", Companybean.getCompany_tag().get(i).getState());
        		jsonArray.put(obj2);
        	}
        }
        Intent intent = new Intent();
        intent.putExtra("jsonarray", jsonArray.toString());
        // "jsonarray2" carries the whole list, including unselected tags and the placeholder, as a
        // Serializable extra for the caller.
        intent.putExtra("jsonarray2", (Serializable)Companybean.getCompany_tag());
        intent.putExtra("f", "1");
        // Recounts before writing "number" so it matches the states being returned.
        Judgelength();
        intent.putExtra("number",Judgelength+"");
        setResult(250, intent);
        finish();
    }

    /**
     * Styles every child from its tag's state, 1 selected and 0 not. It needs at least as many
     * child views as tags, since getChildAt(i) is used for every index.
     */
    private void background() {

        for(int i = 0;i < Companybean.getCompany_tag().size() ; i++){
            if (Companybean.getCompany_tag().get(i).getState() == 1) {
                companyadvantage.getChildAt(i).setBackgroundResource(R.drawable.textview_border_shen);
                ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.WHITE);
                Companybean.getCompany_tag().get(i).setState(1);
            } else if(Companybean.getCompany_tag().get(i).getState() == 0){
                companyadvantage.getChildAt(i).setBackgroundResource(R.drawable.textview_border);
                ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.BLACK);
                Companybean.getCompany_tag().get(i).setState(0);
            }
        }
    }

    /**
     * When ff is set, copies tag2's states by index onto the displayed list and styles the views
     * to match, so tag2 must have at least as many entries as the list. b counts the restored
     * selections and is only logged.
     */
    private void background1() {
        int b = 0;
        // 通过第一次进入后选中的结果需要标识重新获取结果
        Log.e("tag", "getCompany_tag()-"+Companybean.getCompany_tag().size());
        if (ff) {
            for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
                Log.e("tag", "getCompany_tag()-" + Companybean.getCompany_tag().get(i).getTag_name() + Companybean.getCompany_tag().get(i).getState());
                Log.e("tag", "tag2-" + tag2.get(i).getTag_name() + tag2.get(i).getState());
                if (tag2.get(i).getState() == 1) {
                    companyadvantage.getChildAt(i).setBackgroundResource(R.drawable.textview_border_shen);
                    ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.WHITE);
                    Companybean.getCompany_tag().get(i).setState(1);
                    b = b + 1;
                } else {
                    companyadvantage.getChildAt(i).setBackgroundResource(R.drawable.textview_border);
                    ((TextView) companyadvantage.getChildAt(i)).setTextColor(Color.BLACK);
                    Companybean.getCompany_tag().get(i).setState(0);
                }
            }
        }
        Log.e("b", "" + b);
    }

    /**
     * Empties the container so the next setTextViews builds from scratch.
     */
    private void clear(){
        companyadvantage.removeAllViews();
    }


    /**
     * 保存
     *
     * @param v
     */
    public void redback(View v) {
        if (Companybean.getCompany_tag() == null) { finish(); return; }// 标签没加载出来
		// Counter reset here and not otherwise read in this class.
		num=0;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Collects only the selected tags, putting each field separately so a failed put skips
        // that field and not the whole tag.
        for (int i = 0; i < Companybean.getCompany_tag().size(); i++) {
            JSONObject obj2 = new JSONObject();
            if (Companybean.getCompany_tag().get(i).getState() == 1) {
                try {
                    obj2.put("tag_id", Companybean.getCompany_tag().get(i).getTag_id().toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    obj2.put("tag_name", Companybean.getCompany_tag().get(i).getTag_name().toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    obj2.put("state", Companybean.getCompany_tag().get(i).getState());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(obj2);
            }
        }
        // Sends the same extras and result code 250 as savedate2, then closes the screen.
        Intent intent = new Intent();
        intent.putExtra("jsonarray", jsonArray.toString());
        intent.putExtra("jsonarray2", (Serializable) Companybean.getCompany_tag());
        intent.putExtra("f", "1");
        Judgelength();
        intent.putExtra("number", Judgelength + "");
        setResult(250, intent);
		finish();

    }

	/**
	 * Only the "保存" view is handled; it saves through savedate2, which also finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_tv:
			try {
				savedate2();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

    /**
     * Passes straight to BaseActivity's handling of the TOKEN_NOT_FOUND response.
     */
    @Override
    public void repeatToLogin(Activity activity) {
        super.repeatToLogin(activity);
    }

}
