/*
 * Shows a paged, pull-to-refresh list of the talents the HR user has invited, and opens a résumé
 * preview when a row is tapped. onCreate binds the shared aList to the adapter and calls
 * loadData(1). Pull-down resets pageNum to 1 and reloads. Pull-up increments pageNum and appends
 * the next page. Each response refills the list, appends to it, or reports a token problem and
 * routes to login through BaseActivity helpers, while the response handlers roll pageNum back when
 * a later page comes back empty or fails.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.HrCollection;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.HRCollectionListViewAdapter;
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

/**
 * 沟通简历
 */
public class HrCommResumeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Backing list shared with adapter1, cleared only when a page-1 answer arrives and appended to
	 * for later pages; every change to it must be followed by notifyDataSetChanged.
	 */
	private List<HrCollection>  aList;
	private HRCollectionListViewAdapter adapter1;
	private PullToRefreshListView  hrLvListView;
	private ContextUtil contextUtil;
	private Context context;
	private RelativeLayout fg_hr_tishi;//提示页面
	private SharedPreferences share;
	private HashMap<String, String> map;
	/**
	 * Last page requested, starting at 1; onPullUpToRefresh advances it before loading, and the
	 * response handlers step it back when that page yields nothing, so it tracks the last page
	 * that held data.
	 */
	private int pageNum=1;//第几页
	private InterfaceViaVolleys interfaceViaVolleys;
	private com.altavio.zhiyou.custom.AlertDialog dialog1;//弹出框
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.fg_hr_opportunity );
        dialog1=new com.altavio.zhiyou.custom.AlertDialog(this).builder();
        contextUtil=new ContextUtil(HrCommResumeActivity.this);
        share=getSharedPreferences("saveInfo", MODE_PRIVATE);
        hrLvListView=(PullToRefreshListView) findViewById(R.id.fg_hr_opportunity_lv);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), which reach the two
        // OnRefreshListener2 callbacks below.
        hrLvListView.setMode(PullToRefreshBase.Mode.BOTH);
        hrLvListView.setOnRefreshListener(this);
        aList=new ArrayList<HrCollection>();
    	adapter1=new  HRCollectionListViewAdapter(this, aList);
		hrLvListView.setAdapter(adapter1);
		((TextView)findViewById(R.id.toutou_title)).setText("邀请过的人才");
		((TextView)findViewById(R.id.fg_hr_nodata_tv)).setText("您沟通中暂时没有职位");
		fg_hr_tishi=(RelativeLayout) findViewById(R.id.fg_hr_tishi);
        ((TextView)findViewById(R.id.toutou_title)).setTextColor(Color.WHITE);
        ImageView share_img = (ImageView) findViewById(R.id.share_img);
        List<Map<String, String>> listmap1 = new ArrayList<Map<String, String>>();
		hrLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HrCommResumeActivity.this, HR_Talent_previewActivity.class);
                // Rows are read at position - 1, so the tapped position is taken as one past the
                // aList index; a job_status of "0" blocks the preview and shows a closed-résumé
                // dialog instead.
                if ("0".equals(aList.get(position - 1).getJob_status())) {
                    dialog1.setTitle("简历已关闭")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    // 打开所点人才的简历预览
                    intent.putExtra("user_id", aList.get(position - 1).getUser_id());
                    intent.putExtra("reply", aList.get(position - 1).getReply());
                    intent.putExtra("harassment", aList.get(position - 1).getHarassment());
                    startActivity(intent);
                }
            }
        });
		loadData(pageNum);
    }
	
	/**
	 * Fetches one page of the invited list; paperNumber is captured by the callbacks so each
	 * response knows which page it belongs to even if pageNum has moved on meanwhile.
	 */
	private void loadData(final int paperNumber){
		JSONObject obj=new JSONObject();
		try {
			obj.put("page", "get_invited_list");
			// Stored token, or an empty string when none has been saved.
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The signature is the MD5 of the exact request JSON text plus a fixed suffix;
		// obj.toString() is used for both the hash and the request field so the two match.
		String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
		String md5=Md5.MD5(testmd5);
		map=new HashMap<String, String>();
		map.put("request",obj.toString());
		map.put("sign", md5);
		// The progress dialog shown here is dismissed in every branch of both listeners below.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys=new InterfaceViaVolleys(map, "http://api.jobs.example/api_1_1_6/", null, new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				// A page-1 answer replaces the list: it is cleared before the result is inspected,
				// so even a token error leaves the list empty after a pull-down.
				if(paperNumber==1){
					aList.clear();
					adapter1.notifyDataSetChanged();
				}
				Log.e("tag", "--->aaa"+response);
				try {
					JSONObject obj=new JSONObject(response);
					String resultString=obj.getString("result");
					switch (resultString) {
					case "INVITED_LIST_IS_NOT_FOUND":
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog(); 
						// Rollback happens only if this page is still the current one, e.g.
						// pull-up moves pageNum from 2 to 3, page 3 is not found, pageNum returns
						// to 2 and the next pull-up asks for 3 again; if a pull-down reset pageNum
						// to 1 meanwhile, 3 != 1 and nothing changes.
						if(paperNumber>1&&paperNumber==pageNum) pageNum--;
						// The empty-state panel appears only when no rows are shown, which is
						// always the case for a page-1 miss since the list was just cleared.
						if(aList.isEmpty()) fg_hr_tishi.setVisibility(View.VISIBLE);//邀请面为空
						break;
					case "TOKEN_EXPIRED":
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						loseInvalidToLogin(HrCommResumeActivity.this);
						Toast.makeText(HrCommResumeActivity.this, "token失效", Toast.LENGTH_LONG).show();
						break;
					case "TOKEN_CHECK_FAILED":
						hrLvListView.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						invalidToLogin(HrCommResumeActivity.this);
						Toast.makeText(HrCommResumeActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
						break;
					case "TOKEN_NOT_FOUND":
						hrLvListView.onRefreshComplete();
						fg_hr_tishi.setVisibility(View.INVISIBLE);
						contextUtil.dismissProcessDialog();
						repeatToLogin(HrCommResumeActivity.this);
						Toast.makeText(HrCommResumeActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
						break;
					default:
						// Any other result is taken as the list itself: an empty JSON array text
						// leaves the rows unchanged and rolls the page back like a miss; otherwise
						// fastjson parses it into HrCollection items appended after the current
						// rows.
						if(resultString.equals("[]")||resultString==null||"".equals(resultString)){
							if(paperNumber>1&&paperNumber==pageNum) pageNum--;
						}else{
							fg_hr_tishi.setVisibility(View.INVISIBLE);
							aList.addAll(JSON.parseArray(resultString, HrCollection.class));
							adapter1.notifyDataSetChanged();
						}
						contextUtil.dismissProcessDialog();
						break;
					}
					hrLvListView.onRefreshComplete();
				} catch (JSONException e1) {
					e1.printStackTrace();
					hrLvListView.onRefreshComplete();
					contextUtil.dismissProcessDialog();
					fg_hr_tishi.setVisibility(View.INVISIBLE);
				}catch (Exception e) {
					e.printStackTrace();
					fg_hr_tishi.setVisibility(View.INVISIBLE);
					contextUtil.dismissProcessDialog();
					hrLvListView.onRefreshComplete();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->"+error.getMessage());
				// Transport failures roll the page back under the same rule as a miss; the toast
				// then tells mobile-data disconnection apart from other request errors.
				if(paperNumber>1&&paperNumber==pageNum) pageNum--;
				fg_hr_tishi.setVisibility(View.INVISIBLE);
				contextUtil.dismissProcessDialog();
				hrLvListView.onRefreshComplete();
				if (!InternetCollectUtil.isMobileConnected(HrCommResumeActivity.this)) {
					Toast.makeText(HrCommResumeActivity.this, "网络连接失败，请检查网络",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(HrCommResumeActivity.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}
	/**
	 * 返回键
	 * @param view
	 */
	public void redback(View view){
		this.finish();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloading from page 1 makes the next response clear aList first.
		pageNum=1;
		Log.e("tag", "--->"+pageNum);
		loadData(pageNum);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("tag", "--->"+pageNum);
		// Incremented before loading; the response handlers undo this if the page turns out empty
		// or the request fails.
		pageNum++;
		loadData(pageNum);
		
	}
    /**
     * Delegates unchanged to BaseActivity; the TOKEN_NOT_FOUND branch reaches it.
     */
    @Override
    public void repeatToLogin( Activity activity ) {
      super.repeatToLogin( activity );
    }
}
