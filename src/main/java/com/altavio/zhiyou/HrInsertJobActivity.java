/*
 * Lets an HR user publish a new job, or, when started with the extra flag "1", edit or close an
 * existing one. onCreate wires the two segment controls and the clickable rows, and applies
 * default pay unit and position type. In edit mode it also fills the form from the JobTwo and
 * JOB_Salary extras. Picker screens hand values back through onActivityResult into shared fields
 * (city_id, job_type_id, changetype, pay_id, jsonarray). loadData, updateData and closeData later
 * read those fields to build a JSON request, sign it with an MD5 of the request text plus a fixed
 * suffix, and post it through InterfaceViaVolleys. Each response handler turns the server's result
 * code into a toast, and on success returns result 666 and finishes.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.JOB_Salary;
import com.example.swipeview.JobTwo;
import com.example.swipeview.TagT;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.ResizeLayout;
import com.altavio.zhiyou.custom.SegmentControl;
import com.altavio.zhiyou.module.company_tag;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrInsertJobActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Bottom action bar with the close and finish-editing buttons; the field is assigned only in
	 * edit mode, where it is measured to size the scroll area.
	 */
	private LinearLayout hr_insert_tail;
	

	private TextView insert_job_cityname;
	private TextView job_typed;
	private TextView insert_job_edu;
	private TextView resume_lable;
	private TextView insert_job_typefirst_tv;
	
	private TextView salary_type_tv;
	private ImageView month_salary_img;
	private SharedPreferences share;
	/**
	 * Scratch object, recreated for each active tag while the edit-mode prefill builds the tag
	 * array.
	 */
	private JSONObject tagObj;
	/**
	 * JSON array text of the selected tags, sent as job_tag on publish and tag on update; set by
	 * the edit-mode prefill or by the tag screen's result 250.
	 */
	private String  jsonarray;
	/**
	 * Education level id, set by the prefill or by result 350; sent as job_edu_id on publish and
	 * education_level on update.
	 */
	private String changetype;
	private String city_id;
	/**
	 * Job category id from result 913 or the prefill; job_type_id_first below is the separate
	 * position type sent as position_type.
	 */
	private String job_type_id;
	private String job_type_id_first;
	private InterfaceViaVolleys interfaceViaVolleys;
	private ContextUtil contextUtil;
	private HashMap<String, String> map;
	private CharSequence temp;
    private int editStart;
    private int editEnd;
    private EditText edit_declare;
    private EditText edit_job_number;
    private SegmentControl ssControl;
    /**
     * Pay unit as a 1-based string taken from ssControl's index; "2" means the salary is picked
     * from a list and sent as pay_id, while other units send the typed amount.
     */
    private String unit;
    private EditText edit_salary;
    private EditText edit_address_hr;
    private List<company_tag> company_tag;
    /**
     * Non-empty once the tag screen has returned its "f" extra; from then on the previous
     * company_tag list is handed back when the tag screen is reopened.
     */
    private String tagFlag;
    private String number;
    /**
     * Becomes true after the tag screen returns once, and is passed to that screen as "ff" on
     * later visits.
     */
    private boolean tagsChanged = false;
    private InputMethodManager imm;
    private EditText edit_jobname_hr_ll;
    private JobTwo jobTwo;
    private JOB_Salary job_Salary2;
    /**
     * Salary id chosen on the salary list screen; it is sent instead of the salary text only when
     * unit is "2".
     */
    private String pay_id;
    private String pay_name;
    private String job_type_name;
    private TextView edit_count;
    private String city_name;
    private String resume;
    private ScrollView inset_job_scroll;
    /**
     * Index of segment_controltwo as a string, also copied into job_type_id_first.
     */
    private String jobtypetwo;
    private SegmentControl segment_controltwo;
    private LinearLayout insert_job_titlerl;
    private LinearLayout insert_job_titlerl2;
    
    /**
     * Message code and arg1 values that the resize listener sends to mHandler.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
	private static final int HEIGHT_THREADHOLD = 30;
	/**
	 * Created while the activity is constructed on the main thread, so the handler's view changes
	 * run on the UI thread.
	 */
	private inputHandler mHandler = new inputHandler(); 
	
	/**
	 * On MSG_RESIZE, shows the bottom bar when the layout grew (keyboard closed) and hides it when
	 * the layout shrank (keyboard open).
	 */
	class inputHandler extends Handler {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {  
            case MSG_RESIZE:  
                if (msg.arg1 == BIGGER) {
                	findViewById(R.id.hr_insert_tail).setVisibility(View.VISIBLE);
                } else {
                	findViewById(R.id.hr_insert_tail).setVisibility(View.GONE);
                }  
                break;  
            default:  
                break;  
            };  
        }   
    }  
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_job);
        contextUtil = new ContextUtil(this);
        share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        inset_job_scroll = (ScrollView) findViewById(R.id.inset_job_scroll);
        // Starts with the keyboard hidden and resizes the window when it opens, so ResizeLayout
        // receives the size changes that drive the bottom bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inset_job_scroll.smoothScrollTo(0, 20);
        TextView share_tv = (TextView) findViewById(R.id.share_tv);
        share_tv.setOnClickListener(this);
        // share_tv is the save button in create mode; edit mode hides it and uses the bottom bar
        // instead.
        share_tv.setText("保存");
        ssControl = (SegmentControl)findViewById(R.id.segment_control);
        segment_controltwo = (SegmentControl)findViewById(R.id.segment_controltwo);
        segment_controltwo.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener(){

			@Override
			public void onSegmentControlClick(int index) {
				// The index is stored directly as the position type: index 0 gives "0", index 1
				// gives "1".
				jobtypetwo = String.valueOf(index);
				job_type_id_first = jobtypetwo;
			}

           
       });
        ssControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener(){

			@Override
			public void onSegmentControlClick(int index) {
				// Changing the unit clears the salary, because the field means something different
				// per unit: a listed pay name for unit "2", a typed amount otherwise.
				edit_salary.setText("");
				edit_salary.setHint("0");
				// The unit is 1-based: index 0 becomes "1", index 1 becomes "2", index 2 becomes
				// "3".
				unit = String.valueOf(index+1);
				// Index 1 (unit "2") locks the text field and shows month_salary_img; onClick
				// opens the salary list only for this unit.
				if (index == 1) {
					edit_salary.setEnabled(false);
					month_salary_img.setVisibility(View.VISIBLE);
					salary_type_tv.setText("薪资待遇");
				} else {
					edit_salary.setEnabled(true);
					month_salary_img.setVisibility(View.INVISIBLE);
					salary_type_tv.setText("薪资待遇(/元)");
				}
			}

           
       });
        LinearLayout edit_city_hr_ll = (LinearLayout) findViewById(R.id.edit_city_hr_ll);
        edit_city_hr_ll.setOnClickListener(this);
        LinearLayout edit_jobtype_hr_ll = (LinearLayout) findViewById(R.id.edit_jobtype_hr_ll);
        edit_jobtype_hr_ll.setOnClickListener(this);
        edit_jobname_hr_ll = (EditText) findViewById(R.id.edit_jobname_hr_ll);
        edit_salary = (EditText) findViewById(R.id.edit_salary);
        edit_address_hr = (EditText) findViewById(R.id.edit_address_hr);
        edit_jobname_hr_ll.setOnClickListener(this);
        LinearLayout edit_money_hr_ll = (LinearLayout) findViewById(R.id.edit_money_hr_ll);
        edit_money_hr_ll.setOnClickListener(this);
        LinearLayout edit_jobrequest_hr_ll = (LinearLayout) findViewById(R.id.edit_jobrequest_hr_ll);
        edit_jobrequest_hr_ll.setOnClickListener(this);
        LinearLayout edit_school_hr_ll = (LinearLayout) findViewById(R.id.edit_school_hr_ll);
        edit_school_hr_ll.setOnClickListener(this);
        insert_job_cityname = (TextView)findViewById(R.id.insert_job_cityname);
        insert_job_edu = (TextView)findViewById(R.id.insert_job_edu);
        insert_job_titlerl = (LinearLayout)findViewById(R.id.insert_job_titlerl);
        insert_job_titlerl2 = (LinearLayout)findViewById(R.id.insert_job_titlerl2);
        
        month_salary_img = (ImageView)findViewById(R.id.month_salary_img);
        salary_type_tv = (TextView)findViewById(R.id.salary_type_tv);
        edit_job_number = (EditText)findViewById(R.id.edit_job_number);
        job_typed = (TextView) findViewById(R.id.job_typed);
        resume_lable = (TextView)findViewById(R.id.resume_lable);
        edit_declare = (EditText)findViewById(R.id.edit_declare);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView resume_lable = (TextView)findViewById(R.id.resume_lable);
        
       
        TextView titleTextView = (TextView) findViewById(R.id.toutou_title);
        
        // Nothing has set unit or jobtypetwo before this point, so these defaults apply on every
        // start: unit "2" at index 1 and position type "1". The edit-mode prefill may override
        // them below.
        if (TextUtils.isEmpty(unit)) {
			ssControl.setSelectedIndex(1);
			ssControl.setSelected(true);
			unit = "2";
			edit_salary.setEnabled(false);
		}
        if (TextUtils.isEmpty(jobtypetwo)) {
        	segment_controltwo.setSelectedIndex(1);
        	segment_controltwo.setSelected(true);
        	jobtypetwo = "1";
        	job_type_id_first = jobtypetwo;
		}
        
        // Flag "1" selects edit mode; any other value, including a missing extra, keeps the
        // create-mode title and save button.
        if ("1".equals(getIntent().getStringExtra("flag"))) {
        	titleTextView.setText("编辑职位");
        	
        	hr_insert_tail = (LinearLayout) findViewById(R.id.hr_insert_tail);
        	
        	// UNSPECIFIED specs let the two title bars and the bottom bar report their natural
        	// heights before the first layout pass.
        	int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        	int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        	insert_job_titlerl.measure(w, h);
        	insert_job_titlerl2.measure(w, h);
        	hr_insert_tail.measure(w, h);
        	
        	RelativeLayout allLayout = (RelativeLayout)findViewById(R.id.insert_job_all_rl);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)inset_job_scroll.getLayoutParams();
        	
        	
        	WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        	int height = wm.getDefaultDisplay().getHeight();
        	// The scroll area gets whatever the screen height leaves after the bars and a 90 px
        	// margin; for example, 1920 − 150 − 120 − 160 − 90 = 1400 px.
        	lp.height = height-insert_job_titlerl.getMeasuredHeight()-insert_job_titlerl2.getMeasuredHeight()-hr_insert_tail.getMeasuredHeight()-90;
        	
        	inset_job_scroll.setLayoutParams(lp);
        	
        	share_tv.setVisibility(View.GONE);
        	TextView  insert_job_biaoti = (TextView)findViewById(R.id.insert_job_biaoti);
        	insert_job_biaoti.setText("职位会经过我们审核，请认真填写哦");
        	LinearLayout chat_to_chat = (LinearLayout) findViewById(R.id.chat_to_chat);
        	chat_to_chat.setOnClickListener(this);
        	LinearLayout send_invitation = (LinearLayout) findViewById(R.id.send_invitation);
        	send_invitation.setOnClickListener(this);
        	ImageView chat_to_chat_img = (ImageView)findViewById(R.id.chat_to_chat_img);
        	chat_to_chat_img.setImageResource(R.drawable.jobclose);
        	ImageView send_invitation_img = (ImageView)findViewById(R.id.send_invitation_img);
        	send_invitation_img.setImageResource(R.drawable.save_image);
        	TextView chat_to_chat_tv = (TextView)findViewById(R.id.chat_to_chat_tv);
        	chat_to_chat_tv.setText("关闭职位");
        	TextView send_invitation_tv = (TextView)findViewById(R.id.send_invitation_tv);
        	send_invitation_tv.setText("完成修改");
        	jobTwo = (JobTwo) getIntent().getSerializableExtra("jobTwo");
        	job_Salary2 = (JOB_Salary)getIntent().getSerializableExtra("job_salary");
        	ResizeLayout resizeLayout = (ResizeLayout) this.findViewById(R.id.root_layout);
        	
        	//在键盘弹出的时候HR底部也跟着隐藏起来  
        	resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {  
            
	            @Override  
	            public void OnResize(int w, int h, int oldw, int oldh) {  
	                // A shrinking height (keyboard shown) sends SMALLER; growth or an unchanged
	                // height sends BIGGER.
	                int change = BIGGER;  
	                  
	                if (h < oldh) {  
	                    change = SMALLER;  
	                }  
	  
	                // The change is posted through mHandler instead of touching the view inside
	                // the resize callback, so it runs on a later pass of the main loop.
	                Message msg = new Message();  
	                msg.what = MSG_RESIZE;  
	                msg.arg1 = change;  
	                mHandler.sendMessage(msg);  
	            }  
           
	       });  
        	
        	// A null JobTwo or JOB_Salary, a missing education object or a non-numeric unit throws
        	// here; the catch below shows the "incomplete" toast. Fields filled before the failure
        	// keep their values.
        	try {
        		String unit2 = jobTwo.getUnit();
				if (!TextUtils.isEmpty(unit2)) {
					// The server's unit is 1-based and the control's index is 0-based: unit "2"
					// selects index 1, which also locks the salary field.
					ssControl.setSelectedIndex(Integer.valueOf(unit2)-1);
					ssControl.setSelected(true);
					unit = jobTwo.getUnit();
					if (Integer.valueOf(unit2)-1 == 1) {
						edit_salary.setEnabled(false);
						month_salary_img.setVisibility(View.VISIBLE);
						salary_type_tv.setText("薪资待遇");
					} else {
						edit_salary.setEnabled(true);
						month_salary_img.setVisibility(View.INVISIBLE);
						salary_type_tv.setText("薪资待遇(/元)");
					}
				}
				city_id = jobTwo.getCity_id();
				// Position type "0" selects index 0; any other value selects index 1.
				// job_type_id_first still takes the raw value from JobTwo.
				if ("0".equals(jobTwo.getPosition_type())) {
					segment_controltwo.setSelectedIndex(0);
					segment_controltwo.setSelected(true);
					jobtypetwo = "0";
				}else {
					segment_controltwo.setSelectedIndex(1);
					segment_controltwo.setSelected(true);
					jobtypetwo = "1";
				}
				job_type_id_first = jobTwo.getPosition_type();
				// Only tags whose state is "1" are copied, and the label counts only those; for
				// example, 5 tags with 3 active produce "3个标签".
				List<TagT> tag = jobTwo.getTag();
				JSONArray jsonarray2 = new JSONArray();
				for (int i = 0; i < tag.size(); i++) {
					if ("1".equals(tag.get(i).getState())) {
						tagObj = new JSONObject();
						tagObj.put("tag_id", tag.get(i).getTag_id());
						tagObj.put("tag_name", tag.get(i).getTag_name());
						tagObj.put("state", tag.get(i).getState());
						jsonarray2.put(tagObj);
					}
				}
				jsonarray = jsonarray2.toString();
				job_type_id = jobTwo.getJob_type_id();
				changetype = jobTwo.getEducation_level().getEdu_id();
				insert_job_cityname.setText(jobTwo.getCity_name());
				job_typed.setText(jobTwo.getJob_type_name());
				edit_address_hr.setText(jobTwo.getAddress());
				edit_jobname_hr_ll.setText(jobTwo.getJob_name());
				Log.e("ee", job_Salary2.getPay_name());
				// The field shows the pay name, while pay_id keeps the id that is sent when unit
				// is "2".
				edit_salary.setText(job_Salary2.getPay_name());
				pay_id = job_Salary2.getPay_id();
				pay_name = job_Salary2.getPay_name();
				resume_lable.setText(jsonarray2.length()+"个标签");
				insert_job_edu.setText(jobTwo.getEducation_level().getEdu_name());
				edit_declare.setText(jobTwo.getJob_manifesto());
				edit_job_number.setText(jobTwo.getTotal_num());
				
				
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(HrInsertJobActivity.this, "职位信息不完整", Toast.LENGTH_LONG).show();
				
			}
        	
		}else{
			titleTextView.setText("添加职位");
		}
		
	}
    /**
     * 发布职位
     */
    private void loadData() {
    	// Builds the publish_new_job request from the shared fields filled by onCreate and
    	// onActivityResult.
    	JSONObject obj = new JSONObject();
		try {
			obj.put("page", "publish_new_job");//新建职位
			// The token comes from the "saveInfo" preferences; if it is missing, an empty string
			// is sent and the server answers with one of the token result codes.
			obj.put("token", share.getString("tokenId", ""));//Token
			// org.json's put with a null value drops the key, so ids that were never chosen are
			// left out of the request instead of being sent as null.
			obj.put("city", city_id);// 城市ID
			obj.put("position_type", job_type_id_first);
			obj.put("unit", unit);
			Log.e("tag", "--->city"+insert_job_cityname.getText());
			obj.put("job_type_id", job_type_id);// 职业类别
			Log.e("tag", "--->city"+job_type_id);
			// The Editable is stored as an object and written out as its text when the JSON is
			// serialized.
			obj.put("job_name", edit_jobname_hr_ll.getText());// 职位名称
			Log.e("tag", "--->job_name"+edit_jobname_hr_ll.getText());
			// Unit "2" sends the listed pay id; other units send whatever was typed in the salary
			// field.
			if ("2".equals(unit)) {
				obj.put("job_salary", pay_id);//String 职位薪资ID
				Log.e("tag", "--->job_salary22"+pay_id);
			}else{
				obj.put("job_salary", edit_salary.getText());// 薪资
				Log.e("tag", "--->job_salary"+edit_salary.getText());
			}
			obj.put("job_tag", jsonarray);// 标签
			Log.e("tag", "--->jsonarray"+jsonarray);
			obj.put("job_edu_id", changetype);// 学历
			Log.e("tag", "--->changetype"+changetype);
			obj.put("job_manifesto", edit_declare.getText());// 卖点宣言
			Log.e("tag", "--->edit_declare"+edit_declare);
			obj.put("address", edit_address_hr.getText());// 地址
			Log.e("tag", "--->address"+edit_address_hr.getText());
			obj.put("total_num", edit_job_number.getText());// 招聘人数
			Log.e("tag", "--->total_num"+edit_job_number.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// The signature is the MD5 of the exact JSON text plus a fixed suffix. The same
		// obj.toString() text is sent as "request", so the server can recompute it; obj is not
		// changed between the two calls.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The progress dialog opened here is dismissed in every response branch, in both catches
		// and in the error listener.
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.jobs.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						Log.e("tag", "--->aaa"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws if "result" is missing; the catch below then only
							// dismisses the dialog.
							String inspect = jsonObject.getString("result");
							switch (inspect) {
							case "PUBLISH_JOB_OK":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this,
										"发布成功", Toast.LENGTH_LONG).show();
								// Returns result code 666 to the launching screen, the same code
								// that the update and close paths use on success.
								setResult(666);
								finish();
								
								break;
							case "PUBLISH_JOB_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this, "发布失败",
										Toast.LENGTH_LONG).show();
								break;
							case "VALUE_CAN_NOT_EMPTY":
								contextUtil.dismissProcessDialog();
								Toast.makeText(getApplicationContext(),(" 标签不能为空"), Toast.LENGTH_SHORT).show();
								break;
							case "ERROR_TAG_FORMAT":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this, "错误的标签格式",
										Toast.LENGTH_LONG).show();
								break;
							case "JOB_INFO_IS_NOT_COMPLETE":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this, "职位信息不完整",
										Toast.LENGTH_LONG).show();
								break;
							case "COMPANY_HAS_NOT_VERIFICATION":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this, "公司未审核",
										Toast.LENGTH_LONG).show();
								break;
							case "DATA_INVOLVING_SENSITIVE_WORDS":
								contextUtil.dismissProcessDialog();
								Toast.makeText(getApplicationContext(),(" 标签内容涉及敏感词汇"), Toast.LENGTH_SHORT).show();
								break;
							case "USER_HAS_NOT_VERIFICATION":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this,
										"您还未通过验证，不能发布职位", Toast.LENGTH_LONG).show();
								break;
							// Each token failure calls a different BaseActivity method;
							// TOKEN_NOT_FOUND shows its toast before calling repeatToLogin, while
							// the other two call first.
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HrInsertJobActivity.this);
								Toast.makeText(HrInsertJobActivity.this,
										"token失效", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(HrInsertJobActivity.this);
								Toast.makeText(HrInsertJobActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(HrInsertJobActivity.this);
								break;
							// Unknown codes, including "[]" and an empty string, do nothing beyond
							// closing the dialog, since the nested checks have empty bodies.
							default:
								if (!(inspect.equals("[]"))) {
									if (!("".equals(inspect))) {
									}
								}
								contextUtil.dismissProcessDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast text depends on InternetCollectUtil.isMobileConnected: a
						// failed connectivity check gives the network message, otherwise the
						// generic failure.
						Log.e("tag", "--->"+error.getMessage());
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(HrInsertJobActivity.this)) {
							Toast.makeText(HrInsertJobActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HrInsertJobActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
						
					}

				});
		// Sends the request; Volley delivers both listeners on the main thread, so they can show
		// toasts and finish the activity directly.
		interfaceViaVolleys.stringRequest();
	}
    /**
     * 修改职位
     */
    private void updateData() {
    	// Checks, in this order, tags, city, job category, name, salary text, manifesto and
    	// education; the first empty one shows its toast and nothing is sent. Unlike the
    	// create-mode save, address and headcount are not checked.
    	if (!TextUtils.isEmpty(jsonarray)) {
    		if (!TextUtils.isEmpty(city_id)) {
    			if (!TextUtils.isEmpty(job_type_id)) {
    				if (!TextUtils.isEmpty(edit_jobname_hr_ll.getText())) {
    					if (!TextUtils.isEmpty(edit_salary.getText())) {
    						if (!TextUtils.isEmpty(edit_declare.getText())) {
    							if (!TextUtils.isEmpty(changetype)) {
    								// The dialog opens only after every check passes, so a
    								// validation toast never leaves a dialog behind.
    								contextUtil.showProcessDialog(true);
    								JSONObject obj = new JSONObject();
    								try {
    									obj.put("page", "update_job");//修改职位
    									obj.put("token", share.getString("tokenId", ""));//Token
    									// jobTwo is set only in edit mode, the only mode that
    									// wires the send_invitation button that leads here.
    									obj.put("job_id", jobTwo.getJob_id());// 职位ID
    									// The update request uses the keys tag, job_city_id and
    									// education_level, where publish uses job_tag, city and
    									// job_edu_id.
    									obj.put("tag", jsonarray);// 标签
    									Log.e("tag", "--->jsonarray"+jsonarray);
    									obj.put("job_city_id", city_id);// 城市ID
    									obj.put("unit", unit);
    									Log.e("tag", "--->unit"+unit);
    									obj.put("position_type", job_type_id_first);
    									Log.e("tag", "--->job_type_id_first"+job_type_id_first);
    									obj.put("job_type_id", job_type_id);// 职业类别
    									if ("2".equals(unit)) {
    										obj.put("job_salary", pay_id);//String 职位薪资ID
    										Log.e("tag", "--->job_salary"+pay_id);
    									}else{
    										obj.put("job_salary", edit_salary.getText());// 薪资
    										Log.e("tag", "--->job_salary"+edit_salary.getText());
    									}
    									obj.put("job_name", edit_jobname_hr_ll.getText());// 职位名称
    									obj.put("job_manifesto", edit_declare.getText());// 卖点宣言
    									obj.put("education_level", changetype);// 学历
    									obj.put("address", edit_address_hr.getText());// 地址
    									Log.e("tag", "--->address"+edit_address_hr.getText());
    									obj.put("total_num", edit_job_number.getText());// 招聘人数
    									Log.e("tag", "--->total_num"+edit_job_number.getText());
    									} catch (JSONException e) {
    										e.printStackTrace();
    									}
    								// Signed the same way as the publish request: MD5 over the
    								// sent JSON text plus the same suffix.
    								String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
    								String md5 = Md5.MD5(testmd5);
    								map = new HashMap<String, String>();
    								map.put("request", obj.toString());
    								map.put("sign", md5);
    								interfaceViaVolleys = new InterfaceViaVolleys(map,
    										"https://api.jobs.example/api_1_1_6/", null, new Response.Listener<String>() {

    											@Override
    											public void onResponse(String response) {
    												Log.e("tag", "--->aaa"+response);
    												
    												try {
    													JSONObject jsonObject = new JSONObject(response);
    													String inspect = jsonObject.getString("result");
    													switch (inspect) {
    													// Only this code returns 666 and closes the screen;
    													// every other result leaves the form open for
    													// another try.
    													case "UPDATE_JOB_SUCCESS":
    														contextUtil.dismissProcessDialog();
    														Toast.makeText(HrInsertJobActivity.this,
    																"修改职位成功", Toast.LENGTH_LONG).show();
    														setResult(666);
    														finish();
    														
    														break;
    													case "UPDATE_JOB_FAILED":
    														contextUtil.dismissProcessDialog();
    														Toast.makeText(HrInsertJobActivity.this, "修改职位失败",
    																Toast.LENGTH_LONG).show();
    														break;
    													case "JOB_IS_NOT_FOUND":
    														contextUtil.dismissProcessDialog();
    														Toast.makeText(HrInsertJobActivity.this, "职位没有找到",
    																Toast.LENGTH_LONG).show();
    														break;
    													// Review-state results only show a toast and leave
    													// the screen open.
    													case "JOBS_UNDER_REVIEW":
    														contextUtil.dismissProcessDialog();
    														Toast.makeText(HrInsertJobActivity.this, "职位正在审核中",
    																Toast.LENGTH_LONG).show();
    														break;
    													case "POSTS_NOT_APPROVED":
    														contextUtil.dismissProcessDialog();
    														Toast.makeText(HrInsertJobActivity.this, "职位审核未通过",
    																Toast.LENGTH_LONG).show();
    														break;
    													case "TOKEN_EXPIRED":
    														contextUtil.dismissProcessDialog();
    														loseInvalidToLogin(HrInsertJobActivity.this);
    														Toast.makeText(HrInsertJobActivity.this,
    																"令牌已过期（默认一年有效）", Toast.LENGTH_LONG).show();
    														break;
    													case "TOKEN_CHECK_FAILED":
    														contextUtil.dismissProcessDialog();
    														invalidToLogin(HrInsertJobActivity.this);
    														Toast.makeText(HrInsertJobActivity.this,
    																"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
    														break;
    													// Unlike the publish and close handlers, this branch
    													// calls repeatToLogin before showing its toast.
    													case "TOKEN_NOT_FOUND":
    														contextUtil.dismissProcessDialog();
    														repeatToLogin(HrInsertJobActivity.this);
    														Toast.makeText(HrInsertJobActivity.this,
    																"找不到该令牌", Toast.LENGTH_LONG).show();
    														break;
    													default:
    														contextUtil.dismissProcessDialog();
    														break;
    													}
    												} catch (JSONException e) {
    													e.printStackTrace();
    												contextUtil.dismissProcessDialog();
    											}catch (Exception e) {
    												e.printStackTrace();
    												contextUtil.dismissProcessDialog();
    											}
    												
    											}
    										}, new Response.ErrorListener() {

    											@Override
    											public void onErrorResponse(VolleyError error) {
    												Log.e("tag", "--->"+error.getMessage());
    												contextUtil.dismissProcessDialog();
    												if (!InternetCollectUtil
    														.isMobileConnected(HrInsertJobActivity.this)) {
    													Toast.makeText(HrInsertJobActivity.this,
    															"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
    													
    												} else {
    													Toast.makeText(HrInsertJobActivity.this,
    															"请求失败", Toast.LENGTH_LONG).show();
    												}
    											}

    										});
    								interfaceViaVolleys.stringRequest();
    							}else {
    								Toast.makeText(HrInsertJobActivity.this, "请选择学历类型", Toast.LENGTH_LONG).show();
    							}
    							
    						}else {
    							Toast.makeText(HrInsertJobActivity.this, "请输入卖点宣言", Toast.LENGTH_LONG).show();
    						}
    				}else {
    					Toast.makeText(HrInsertJobActivity.this, "请输入月薪", Toast.LENGTH_LONG).show();
    				}
    				
    			}else {
    				Toast.makeText(HrInsertJobActivity.this, "请输入职位名称", Toast.LENGTH_LONG).show();
    			}
    		}else {
    			Toast.makeText(HrInsertJobActivity.this, "请选择职位类型", Toast.LENGTH_LONG).show();
    		}
    		}else {
    			Toast.makeText(HrInsertJobActivity.this, "请选择城市", Toast.LENGTH_LONG).show();
    		}
    	}else {
    		Toast.makeText(HrInsertJobActivity.this, "标签不能为空", Toast.LENGTH_LONG).show();
    	}
    	
	}
    /**
     * 关闭职位
     */
    private void closeData() {
    	// Sends only page, token and the job id; the close button is wired only in edit mode,
    	// where jobTwo comes from the launching intent.
    	JSONObject obj = new JSONObject();
    	
    	try {
    		obj.put("page", "close_job");//关闭职位
    		obj.put("token", share.getString("tokenId", ""));//Token
    		obj.put("job_id", jobTwo.getJob_id());// 职位ID
    		
    	} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same signing scheme as publish and update.
		String testmd5 = obj.toString() + "YOUR_SIGN_SALT";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map,
				"https://api.jobs.example/api_1_1_6/", null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						Log.e("tag", "--->aaa"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String inspect = jsonObject.getString("result");
							switch (inspect) {
							
							
							// Returns 666 and finishes, as on successful publish and update.
							case "CLOSE_JOB_SUCCESS":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this,
										"关闭职位成功", Toast.LENGTH_LONG).show();
								setResult(666);
								finish();
								
								break;
							case "CLOSE_JOB_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this, "关闭失败",
										Toast.LENGTH_LONG).show();
								break;
							case "JOB_IS_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this, "职位没有找到",
										Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(HrInsertJobActivity.this);
								Toast.makeText(HrInsertJobActivity.this,
										"令牌已过期（默认一年有效）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								invalidToLogin(HrInsertJobActivity.this);
								Toast.makeText(HrInsertJobActivity.this,
										"令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
								break;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(HrInsertJobActivity.this,
										"找不到该令牌", Toast.LENGTH_LONG).show();
								repeatToLogin(HrInsertJobActivity.this);
								break;
							// Any other result code only closes the progress dialog.
							default:
								contextUtil.dismissProcessDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}catch (Exception e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->"+error.getMessage());
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(HrInsertJobActivity.this)) {
							Toast.makeText(HrInsertJobActivity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
							
						} else {
							Toast.makeText(HrInsertJobActivity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}

				});
		interfaceViaVolleys.stringRequest();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker is started with a request code, but onActivityResult dispatches on the
		// result code the picker sets; the category picker, for example, is handled under 913.
		case R.id.edit_jobtype_hr_ll:
			Intent intent55 = new Intent(this,	InsertJobSelectResumeListActivity.class);
			startActivityForResult(intent55, 222);
			break;
		case R.id.edit_city_hr_ll:
			Intent intent = new Intent(this,	StudentIndusySelectCityActivity.class);
			startActivityForResult(intent, 301);
			break;
		// The salary row opens the list only when unit is "2"; for other units the amount is typed
		// straight into edit_salary.
		case R.id.edit_money_hr_ll:
			Intent intent3 = new Intent(this,	PublicJobSalaryActivity.class);
			if ("2".equals(unit)) {
				startActivityForResult(intent3, 288);
			}
			break;
		case R.id.edit_school_hr_ll:
			Intent intent2 = new Intent(this,	HrEducationNameActivity.class);
			startActivityForResult(intent2, 333);
			break;
		// The tag screen gets flag "1" plus the job id in edit mode, or "2" in create mode; once a
		// selection exists it also gets "f2" and the earlier company_tag list to restore it.
		case R.id.edit_jobrequest_hr_ll:
			Intent intent4 = new Intent(this, HrAdvantageActivity.class);
			if ("1".equals(getIntent().getStringExtra("flag"))) {
				intent4.putExtra("flag", "1");
				if (!TextUtils.isEmpty(tagFlag)) {
					intent4.putExtra("f2", "1");
					intent4.putExtra("tag", (Serializable)company_tag);
				}
				intent4.putExtra("job_id", jobTwo.getJob_id());
				intent4.putExtra("ff", tagsChanged);
    		}else {
    			if (!TextUtils.isEmpty(tagFlag)) {
					intent4.putExtra("f2", "1");
					intent4.putExtra("tag", (Serializable)company_tag);
				}
    			intent4.putExtra("flag", "2");
    			intent4.putExtra("ff", tagsChanged);
    		}
			startActivityForResult(intent4, 22);
			break;
		case R.id.chat_to_chat:
			closeData();
			break;
		case R.id.send_invitation:
			updateData();
			break;
		// Create-mode save checks the text shown in the views rather than the id fields, in order:
		// city, category, name, salary, tag label, education, manifesto, headcount, address. The
		// first empty one shows its toast; otherwise loadData runs.
		case R.id.share_tv:
			//保存
			if (!TextUtils.isEmpty(insert_job_cityname.getText())) {
				if (!TextUtils.isEmpty(job_typed.getText())) {
					if (!TextUtils.isEmpty(edit_jobname_hr_ll.getText())) {
						if (!TextUtils.isEmpty(edit_salary.getText())) {
							if (!TextUtils.isEmpty(resume_lable.getText())) {
								if (!TextUtils.isEmpty(insert_job_edu.getText())) {
									if (!TextUtils.isEmpty(edit_declare.getText())) {
										if (!TextUtils.isEmpty(edit_job_number.getText())) {
											if (!TextUtils.isEmpty(edit_address_hr.getText())) {
												loadData();
											}else {
												Toast.makeText(HrInsertJobActivity.this, "请您输入工作地址，为空不能提交！", Toast.LENGTH_LONG).show();
											}
										}else {
											Toast.makeText(HrInsertJobActivity.this, "请您输入招聘人数，为空不能提交！", Toast.LENGTH_LONG).show();
										}
									}else {
										Toast.makeText(HrInsertJobActivity.this, "请您输入卖点宣言，为空不能提交！", Toast.LENGTH_LONG).show();
									}
									
								}else {
									Toast.makeText(HrInsertJobActivity.this, "请您选择学历要求，为空不能提交！", Toast.LENGTH_LONG).show();
								}
							}else {
								Toast.makeText(HrInsertJobActivity.this, "请您选择职位要求，为空不能提交！", Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(HrInsertJobActivity.this, "请您输入工资，为空不能提交！", Toast.LENGTH_LONG).show();
						}	
					}else {
						Toast.makeText(HrInsertJobActivity.this, "请您输入职位名称，为空不能提交！", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(HrInsertJobActivity.this, "请您选择工作类型，为空不能提交！", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(HrInsertJobActivity.this, "请您选择工作地点，为空不能提交！", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code each child screen sets: 301 city, 913 job category, 350
		// education, 288 salary, 250 tags, 259 position type.
		switch (resultCode) {
		case 301:
			// The city id is kept for the request while the name is only displayed.
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			insert_job_cityname.setText(city_name);
			break;
		case 913:
			job_type_id = data.getStringExtra("job_type_id");
			resume = data.getStringExtra("resume");
			job_typed.setText(resume);
			break;
		case 350:
			changetype = data.getStringExtra("changetype");
			String edu_name = data.getStringExtra("education_name");
			insert_job_edu.setText(edu_name);
			break;
		case 288:
			//薪资结果回传
			pay_id = data.getStringExtra("pay_id");
			pay_name = data.getStringExtra("pay_name");
			edit_salary.setText(pay_name);
			
			break;
		case 250:
			number = data.getStringExtra("number");
			Log.e("tag", "nmber--->"+number);
			// The returned list is kept so that reopening the tag screen can restore the
			// selection; the loop below only logs it.
			company_tag = (List<company_tag>) data.getSerializableExtra("jsonarray2");
			for (int i = 0; i < company_tag.size(); i++) {
				Log.e("tag", company_tag.get(i).getTag_name()+company_tag.get(i).getState());
				
			}
			// jsonarray is replaced even when no count is returned, while the label changes only
			// when a count is present.
			jsonarray = data.getStringExtra("jsonarray");
			tagFlag = data.getStringExtra("f");
			if (!TextUtils.isEmpty(number)) {//更新标签数量
				
				resume_lable.setText(number+"个标签");
			}
			
			Log.e("tag", "jsonarray--->"+jsonarray);
			tagsChanged = true;
			break;
		case 259:
			// Copies the current segment selection back into the position type sent with the
			// request.
			job_type_id_first = jobtypetwo;
			break;
			

		default:
			break;
		}
		
		
	}
	
	/**
	 * Its public View parameter matches the form of a layout onClick handler; it closes the screen
	 * without setting a result.
	 */
	public void redback(View view) {
    	finish();
    }
	/**
	 * 令牌无效
	 */
	@Override
	public void invalidToLogin(Activity activity) {
		super.invalidToLogin(activity);
	}
	
	/**
	 * token失效
	 * 
	 * @param activity
	 */
	@Override
	public void loseInvalidToLogin(Activity activity) {
		super.loseInvalidToLogin(activity);
	}
	
}
