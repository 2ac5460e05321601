/*
 * Edits one profile field chosen by the "type" intent extra: name, gender, education level, email
 * or student number, or shows the phone number, plus two list modes ("6", "7") that hand a picked
 * entry back to the caller. initView reads the current values from the intent, reveals only the
 * widgets for that mode and, for list modes, starts a server request whose rows fill listmap while
 * userbean holds a matching selection flag per row. Tapping the title-bar save button checks the
 * input and calls submitMymessage, which posts a signed JSON request and acts on the server's
 * result code. A successful save finishes with result 355; a pick in mode 6 or 7 finishes with 356
 * and the chosen id and name.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.adapter.MajorNumberAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.module.UserNameBena;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  个人资料 姓名
 */
public class UserNameActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout activityBack;
	private RelativeLayout agegrilayout;
	private RelativeLayout agegrilboy;
	private TextView titlinfo;
	private TextView titleright;
	private ImageView imagegirl;
	private ImageView iamgeboy;
	private ImageView image_one;
	private ImageView image_two;
	private ImageView image_three;
	private ImageView image_four;
	private ImageView image_five;
	/**
	 * Which gender row was tapped (1 for the agegrilayout row, 2 for the ageboylayout row), passed
	 * to whoimage to derive gendertype.
	 */
	private int typeimage;
	private EditText inputname;
	private String type;
	private JSONObject obj;
	private String md5;
	/**
	 * Opened in onCreate before initView; submitMymessage reads the login token from it under
	 * "tokenId".
	 */
	private SharedPreferences share=null;
	private TextView name_texts_size;
	/**
	 * Latest text seen by onTextChanged; afterTextChanged reads it for the counter and the
	 * four-character limit, so it is only set once the name field changes.
	 */
	private CharSequence temp;  //监听前的文本  
    private int  editStart;      //光标开始位置  
    private int  editEnd;  
    private boolean isok=false;  
    private String gender;  
    /**
     * Gender code sent to the server: 2 for the agegrilayout row, 1 for the ageboylayout row, 0
     * when nothing is chosen, which save treats as "not chosen yet".
     */
    private int gendertype;  
    private TextView inputnameline;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private ListView major_listvew;
    private Map<String, Integer> flags = new HashMap<String, Integer>();
    /**
     * One map per option row with keys "edu_id" and "edu_name"; row positions match userbean and
     * the list view positions.
     */
    private List<Map<String,String>> listmap =new ArrayList<Map<String,String>>();
    private ArrayList<String> allList;
    private String birthday;
    private String major;
    private String full_name; 
    private String education_level;
    MajorNumberAdapter adapter;
    /**
     * Per-row selection flags for the adapter (type 1 marks the chosen row, 0 the rest), kept the
     * same length as listmap by the download methods.
     */
    List<UserNameBena> userbean;
    /**
     * Numeric edu_id of the tapped list row; 0 means nothing picked, which blocks saving in mode
     * "3".
     */
    private int changetype; 
    private String edutype;
    private String age;
    private String student_no;
    private String username;
    private String emilasString="";
	@Override
	public void repeatToLogin(Activity activity) {
		super.repeatToLogin(activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username);
		// Must be opened before any save, since submitMymessage builds its token from this store.
		share=getSharedPreferences("saveInfo", MODE_PRIVATE);
		try {
			// Created before initView because the list modes hand this list to the adapter there.
			userbean = new ArrayList<UserNameBena>(); 
			initView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 /**
     * 查找控件
     * @throws JSONException 
     */
    private void initView() throws JSONException {
    	// The mode string drives every later branch: which widgets appear, which request is sent
    	// and which field is saved.
    	type=getIntent().getStringExtra("type");
    	edutype=getIntent().getStringExtra("edutype");
    	System.out.println("!===typpppppppppppp"+type);
    	gender=getIntent().getStringExtra("gender");
    	// Left at 0 when no gender extra arrives, so saving in mode "2" then asks for a choice; a
    	// non-numeric extra would make Integer.valueOf throw.
    	if (!TextUtils.isEmpty(gender)) {
			gendertype=Integer.valueOf(gender);
		}
    	birthday=getIntent().getStringExtra("birthday");
    	full_name=getIntent().getStringExtra("name");
    	student_no=getIntent().getStringExtra("student_no");
    	username=getIntent().getStringExtra("username");
    	major=getIntent().getStringExtra("major");
    	emilasString=getIntent().getStringExtra("email");
    	System.out.println("!==="+full_name+
    			"   "+gender
    			+"      "+birthday
    			+"     "+major);
    	
		activityBack=(RelativeLayout) findViewById(R.id.activityBack);
		agegrilayout=(RelativeLayout) findViewById(R.id.agegrilayout);
		agegrilboy=(RelativeLayout) findViewById(R.id.ageboylayout);
		titlinfo=(TextView) findViewById(R.id.titleInfo);
		titleright=(TextView) findViewById(R.id.titleright);
		name_texts_size=(TextView) findViewById(R.id.name_texts_size);
		imagegirl=(ImageView) findViewById(R.id.imagegril);
		iamgeboy=(ImageView) findViewById(R.id.imageboy);
		inputname=(EditText) findViewById(R.id.inputname);
		inputnameline=(TextView) findViewById(R.id.inputnameline);
		linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout2=(LinearLayout) findViewById(R.id.linearLayout2);
		// Each case only reveals its widgets; unmatched modes keep the default layout and still
		// get the save button wired below.
		switch (type) {
		case "1":
			inputname.setVisibility(View.VISIBLE);
			inputnameline.setVisibility(View.VISIBLE);
			inputname.setText(full_name);
			titlinfo.setText("姓名");
			name_texts_size.setVisibility(View.VISIBLE);
			// Counter shows current length against the four-character name limit, e.g. a
			// three-character name shows "3/4".
			name_texts_size.setText(inputname.getText().length()+"/4");
			
			inputname.addTextChangedListener(new TextWatcher() {  
		            
		            @Override  
		            public void onTextChanged(CharSequence s, int start, int before, int count) {  
		                temp = s;  
		            }  
		              
		            @Override  
		            public void beforeTextChanged(CharSequence s, int start, int count,  
		                    int after) {  
		            }  
		              
		            @Override  
		            public void afterTextChanged(Editable s) {  
		                /** 得到光标开始和结尾位置 ,超过最大数后记录刚超出的数字索引进行控制 */   
		                editStart = inputname.getSelectionStart();  
		                editEnd = inputname.getSelectionEnd();  
		                name_texts_size.setText(String.valueOf(temp.length())+"/4");
		                
		                // Example: typing a fifth and sixth character with the cursor at the end
		                // gives length 6, editStart 6, so tempSelection = max(0, 6 - (6 - 4)) = 4
		                // and characters 4..6 are removed, leaving four.
		                if (temp.length() > 4) {  
		                	Toast.makeText(UserNameActivity.this, "您输入的字数已达到最大字数限制！", Toast.LENGTH_LONG).show();
		                    int tempSelection = Math.max(0, editStart - (temp.length() - 4));  
		                    if (tempSelection < editEnd) {  
		                        // Deleting from s and then calling setText re-enters this watcher;
		                        // on that pass the length is within the limit, so the delete does
		                        // not repeat.
		                        s.delete(tempSelection, editEnd);  
		                        inputname.setText(s);  
		                        // Puts the cursor where the cut began, so typing continues from
		                        // the truncation point.
		                        inputname.setSelection(tempSelection);  
		                    }  
		                }  
		            }  
		        });  
			 
			break;
		// Gender mode only shows the two choice rows; the choice reaches gendertype through
		// whoimage.
		case "2":
			linearLayout1.setVisibility(View.VISIBLE);
			titlinfo.setText("性别");
			break;

			//学历
		case "3":
			titlinfo.setText("学历");
			linearLayout2.setVisibility(View.VISIBLE);
			// The request is sent before the adapter exists; the response handler relies on
			// adapter being assigned below by the time it runs.
			download();
			major_listvew=(ListView) findViewById(R.id.major_listview);
			adapter = new MajorNumberAdapter(this, listmap,
                    userbean);
			major_listvew.setAdapter(adapter);
			// Single choice on the list view; the highlighted row shown by the adapter follows the
			// userbean flags set in onItemClick.
			major_listvew.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			major_listvew.setOnItemClickListener(UserNameActivity.this);
			break;
		// Phone mode is display and input only: the save branch in onClick has no case for "4", so
		// nothing is sent.
		case "4":
			inputname.setHint("请输入您的手机号");
			// Caps input at 11 characters and switches to a phone keypad.
			inputname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			inputname.setVisibility(View.VISIBLE);
			inputnameline.setVisibility(View.VISIBLE);
			inputname.setText(username);
			inputname.setInputType(InputType.TYPE_CLASS_PHONE);
			titlinfo.setText("手机号码");
			name_texts_size.setVisibility(View.INVISIBLE);
			break;
		case "5":
			//50字符
			inputname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			inputname.setHint("请输入您的邮箱");
			inputname.setVisibility(View.VISIBLE);
			inputnameline.setVisibility(View.VISIBLE);
			inputname.setText(username);
			titlinfo.setText("邮箱");
			// Overwrites the username set two lines above, so the field ends up holding the email
			// extra.
			inputname.setText(emilasString);
			name_texts_size.setVisibility(View.INVISIBLE);
			break;
		// Picker mode using the education list; a tap returns the pick to the caller instead of
		// saving here.
		case "6":
			linearLayout2.setVisibility(View.VISIBLE);
			download();
			major_listvew=(ListView) findViewById(R.id.major_listview);
			adapter = new MajorNumberAdapter(this, listmap,
	                userbean);
			major_listvew.setAdapter(adapter);
			major_listvew.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			major_listvew.setOnItemClickListener(UserNameActivity.this);
			break;
		// Picker mode whose options depend on the "edutype" extra through download2.
		case "7":
			linearLayout2.setVisibility(View.VISIBLE);
			download2();
			major_listvew=(ListView) findViewById(R.id.major_listview);
			adapter = new MajorNumberAdapter(this, listmap,
	                userbean);
			major_listvew.setAdapter(adapter);
			major_listvew.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			major_listvew.setOnItemClickListener(UserNameActivity.this);
			break;
		case "10":
			inputname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			inputname.setHint("请输入您的学号");
			// Only ASCII digits and letters can be typed; combined with the 20-character filter
			// this bounds the student number.
			String digits = "0123456789asdfghjklpoiuytrewqzxcvbnmASDFGHJKLPOIUYTREWQZXCVBNM";
			inputname.setKeyListener(DigitsKeyListener.getInstance(digits));
			inputname.setVisibility(View.VISIBLE);
			inputnameline.setVisibility(View.VISIBLE);
			inputname.setText(student_no);
			titlinfo.setText("学号");
			break;
				

		default:
			break;
		}
		
		
		// The save action is shown in every mode, including ones onClick does not save.
		titleright.setVisibility(View.VISIBLE);
		titleright.setText("保存");
		activityBack.setOnClickListener(this);
		titleright.setOnClickListener(this);
		// Tapping a gender row only updates icons and gendertype; nothing is sent until save.
		agegrilayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				typeimage=1;
				whoimage(typeimage);
			}
		});
		
		
		agegrilboy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				typeimage=2;
				whoimage(typeimage);
			}
		
		});
		
		
	}

	


	
	/**
	 * Loads entrance options for the picker: edutype "2" asks for bachelor entries and "3" for
	 * graduate entries, and each is mapped into the shared edu_id/edu_name keys so the adapter and
	 * onItemClick treat both alike.
	 */
	private void download2() {
		 // 参数，请求的服务器URL和参数  
	    final Map<String, String> map = new HashMap<String, String>();  
	    obj = new JSONObject();  
	    try {  
	        obj.put("page", "get_system_data_list");  
	        // Any other edutype leaves "type" out of the request, and the response handler then
	        // adds no rows.
	        if (edutype.equals("2")) {
	        	obj.put("type", "bachelor_entrance");  
			}else if (edutype.equals("3")) {
				obj.put("type", "graduate_entrance");  
			} 
	        
	    
	    } catch (JSONException e) {  
	        e.printStackTrace();  
	    }  
	  
	    // 发送请求  
	    String testmd5 = obj.toString() + "YOUR_SIGN_SALT";  
	    md5 = Md5.MD5(testmd5);  
	    map.put("request", obj.toString());  
	    map.put("sign", md5);  
	  
	    new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,  
	            new Response.Listener<String>() {  
	                @Override  
	                public void onResponse(String response) {  
	                    try {  
	                        JSONObject json=new JSONObject(response);
	                        JSONArray jsonarray=json.getJSONArray("result");
	                        // Server field names differ per list, so each branch copies its own id
	                        // and name fields into the common keys.
	                        if(edutype.equals("2")){
	                        	for (int i = 0; i < jsonarray.length(); i++) {
									Map<String,String> map =new HashMap<String,String>();
									JSONObject jsonObject = jsonarray.getJSONObject(i);
									map.put("edu_id", jsonObject.getString("bachelor_entrance_id"));
									map.put("edu_name", jsonObject.getString("bachelor_entrance_name"));
									listmap.add(map);
								}
	                        }
	                        else if (edutype.equals("3")) {
	                        	for (int i = 0; i < jsonarray.length(); i++) {
									Map<String,String> map =new HashMap<String,String>();
									JSONObject jsonObject = jsonarray.getJSONObject(i);
									map.put("edu_id", jsonObject.getString("graduate_entrance_id"));
									map.put("edu_name", jsonObject.getString("graduate_entrance_name"));
									listmap.add(map);
								} 
							}
	                        
	                        // Adds one unselected flag per row so userbean and listmap stay the
	                        // same length for index lookups in onItemClick.
	                        for (int i = 0; i < listmap.size(); i++) {   
	                            UserNameBena nb = new UserNameBena();  
	                            nb.setType(0);  
	                            userbean.add(nb);  
	                        }  
	                        // Refreshes the list that was bound to the adapter in initView.
	                        adapter.notifyDataSetChanged();
	                    } catch (JSONException e) { 
							e.printStackTrace();
						}   
	                      
	                }  
	            }, new Response.ErrorListener() {  
	                // Failures here are silent: the list just stays empty.
	                @Override  
	                public void onErrorResponse(VolleyError error) {  
	                    
	                }  
	            }).stringRequest();
		
	}

	/**
	 * Loads the education-level options into listmap and userbean with the same signing and row
	 * handling as download2, but with a fixed "edu" type and a toast on network error.
	 */
	public void download() {  
	     // 参数，请求的服务器URL和参数  
	    final Map<String, String> map = new HashMap<String, String>();  
	    obj = new JSONObject();  
	    try {  
	        obj.put("page", "get_system_data_list");  
	        obj.put("type", "edu");  
	    
	    } catch (JSONException e) {  
	        e.printStackTrace();  
	    }  
	  
	    // 发送请求  
	    String testmd5 = obj.toString() + "YOUR_SIGN_SALT";  
	    md5 = Md5.MD5(testmd5);  
	    map.put("request", obj.toString());  
	    map.put("sign", md5);  
	  
	    new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,  
	            new Response.Listener<String>() {  
	                @Override  
	                public void onResponse(String response) {  
	                    try {  
	                        JSONObject json=new JSONObject(response);
	                        JSONArray jsonarray=json.getJSONArray("result");
	                        for (int i = 0; i < jsonarray.length(); i++) {
								Map<String,String> map =new HashMap<String,String>();
								JSONObject jsonObject = jsonarray.getJSONObject(i);
								map.put("edu_id", jsonObject.getString("edu_id"));
								map.put("edu_name", jsonObject.getString("edu_name"));
								listmap.add(map);
							}
	                        
	                        for (int i = 0; i < listmap.size(); i++) {   
	                            UserNameBena nb = new UserNameBena();  
	                            nb.setType(0);  
	                            userbean.add(nb);  
	                        }  
	                        adapter.notifyDataSetChanged();
	                    } catch (JSONException e) { 
							e.printStackTrace();
						}   
	                      
	                }  
	            }, new Response.ErrorListener() {  
	                @Override  
	                public void onErrorResponse(VolleyError error) {  
	                	// Shown only on transport errors; a reply without a "result" array is
	                	// caught as JSONException and only logged.
	                	Toast.makeText(UserNameActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
	                }  
	            }).stringRequest();
	}  


	/**
	 * Builds a "student_modify_info" set request for the field matching type and reports the
	 * outcome; a type not handled here still sends a request without "type" or "data".
	 */
	private void submitMymessage(final String type) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();  
	    obj = new JSONObject();  
	    obj.put("page", "student_modify_info");  
	    obj.put("action", "set");
	    // An empty token is sent when none is stored; the server then answers with one of the
	    // token errors handled below.
	    obj.put("token", share.getString("tokenId",""));
	    if (type.equals("1")) {
	        obj.put("type", "full_name");  
	    	obj.put("data",inputname.getText().toString().trim()); 
		}
	    if (type.equals("10")) {
	        obj.put("type", "student_no");  
	    	obj.put("data",inputname.getText().toString().trim()); 
		}
	    if (type.equals("2")) {
	        obj.put("type", "gender");  
	    	// Sent as a number (1 or 2), unlike the text fields, which are trimmed strings.
	    	obj.put("data",gendertype);  
		}
	    if (type.equals("3")) {
	        obj.put("type", "education_level");
	    	// The edu_id of the tapped row, converted to an int in onItemClick.
	    	obj.put("data",changetype);  
		}
	    if (type.equals("5")) {
	    	obj.put("type", "email"); 
	    	obj.put("data",inputname.getText().toString().trim());
		}
	    
	    // Same signing scheme as the list requests: MD5 over the request text plus the fixed
	    // suffix.
	    String testmd5 = obj.toString() + "YOUR_SIGN_SALT";  
	    md5 = Md5.MD5(testmd5);  
	    map.put("request", obj.toString());  
	    map.put("sign", md5);  
	    new InterfaceViaVolleys(map, "https://api.example/api_1_1_6/", null,  
	            new Response.Listener<String>() {  
	                @Override  
	                public void onResponse(String response) {  
	                	System.out.println("!===response0"+response);
	                	System.out.println("!===response"+response);
	                	try {
	    					JSONObject json =new JSONObject(response);
	    					String message =json.getString("result");
	    					// The reply's "result" string is a status code; unknown codes fall to
	    					// the generic failure toast.
	    					switch (message) {
	    					case "TOKEN_EXPIRED"://token失效
	    						// Three token errors go to three different base-class handlers
	    						// before the toast.
	    						loseInvalidToLogin(UserNameActivity.this);
	    						Toast.makeText(UserNameActivity.this, "token失效", Toast.LENGTH_LONG).show();
	    						break;
	    					case "USER_UPDATE_FAILED"://资料修改失败（数据库错误）
	    						Toast.makeText(UserNameActivity.this, "资料修改失败（数据库错误）", Toast.LENGTH_SHORT).show();
	    						break;
	    					case "ERROR_EMAIL_FORMAT"://邮箱格式不正确
	    						Toast.makeText(UserNameActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
	    						break;
	    					case "DATA_INVOLVING_SENSITIVE_WORDS":
	    						//data中包含敏感词汇
	    						Toast.makeText(UserNameActivity.this, "涉及敏感词汇", Toast.LENGTH_LONG).show();
	    						break;
	    					case "USER_UPDATE_OK":
	    						// Result 355 tells the caller the field was saved; the activity
	    						// closes only on this code.
	    						setResult(355);
	    						UserNameActivity.this.finish();
	    						break;
	    					case "USER_NOT_FOUND":
	    						Toast.makeText(UserNameActivity.this, "用户没找到（用户ID错误）", Toast.LENGTH_SHORT).show();
	    						break;
	    					case "TOKEN_CHECK_FAILED":
	    						invalidToLogin(UserNameActivity.this);
	    						Toast.makeText(UserNameActivity.this, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
	    						break;
	    					case "ERROR_ACTION":
	    						Toast.makeText(UserNameActivity.this, "错误的调用类型，请检查输入参数", Toast.LENGTH_SHORT).show();
	    						break;
	    					case "TOKEN_NOT_FOUND":
	    						repeatToLogin(UserNameActivity.this);
	    						Toast.makeText(UserNameActivity.this, "找不到该令牌", Toast.LENGTH_LONG).show();
	    						break;
	    					default:
	    						Toast.makeText(UserNameActivity.this, "修改失败", Toast.LENGTH_LONG).show();
	    						break;
	    					}
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
//	                	''USER_UPDATE_OK''修改成功
//	                	USER_NOT_FOUND用户没找到（用户ID错误）
//	                	TOKEN_CHECK_FAILED 令牌无效（用户已改密码之类）
//	                	TOKEN_EXPIRED token失效
//	                	USER_UPDATE_FAILED 资料修改失败（数据库错误）
//	                	ERROR_ACTION 错误的调用类型，请检查输入参数
//	                	TOKEN_NOT_FOUND 找不到该令牌
//	                	ERROR_EMAIL_FORMAT邮箱格式不正确
//	                	DATA_INVOLVING_SENSITIVE_WORDS
	                }  
	            }, new Response.ErrorListener() {  
	                @Override  
	                public void onErrorResponse(VolleyError error) {  
	                	// Network or server errors show the same message as an unrecognised result
	                	// code.
	                	Toast.makeText(UserNameActivity.this, "修改失败", Toast.LENGTH_LONG).show();
	                    
	                }  
	            }).stringRequest();
		
	}
	   /**
     * 选择性别
     */
    private void whoimage(int type) {
    	// Reset first so an unexpected type value leaves gender unchosen.
    	gendertype = 0;  
		switch (type) {
		case 1:
			// The first row maps to code 2 and the second to code 1; the icons swap so only the
			// chosen row shows the selected drawable.
			gendertype=2;
			imagegirl.setBackgroundResource(R.drawable.yesid);
			iamgeboy.setBackgroundResource(R.drawable.no_i_don);
			break;
		case 2:
			gendertype=1;
			imagegirl.setBackgroundResource(R.drawable.no_i_don);
			iamgeboy.setBackgroundResource(R.drawable.yesid);
			break;

		default:
			break;
		}
		
	}
    
	@Override
	public void onClick(View v) {
		// Save validates per mode: text modes need non-blank trimmed input, gender and education
		// need a non-zero choice.
		switch (v.getId()) {
		case R.id.activityBack:
			finish();
			break;
		case R.id.titleright:
			try {
				if (type.equals("1")) {
					if (!TextUtils.isEmpty(inputname.getText().toString().trim())) {
						submitMymessage(type);
					}else {
						Toast.makeText(UserNameActivity.this, "您输入的姓名不能为空", Toast.LENGTH_SHORT).show();
					}

				}
				else if (type.equals("10")) {
					if (!TextUtils.isEmpty(inputname.getText().toString().trim())) {
						submitMymessage(type);
					}else {
						Toast.makeText(UserNameActivity.this, "您输入的学号不能为空", Toast.LENGTH_SHORT).show();
					}

				}
				else if (type.equals("2")) { 
					// gendertype stays 0 until a gender row is tapped, unless a non-zero gender
					// came in the intent.
					if(gendertype==0){
						 Toast.makeText(UserNameActivity.this, "您还没选择性别", Toast.LENGTH_SHORT).show();  
					}else {
						submitMymessage(type); 
					}  
				}else if (type.equals("3")) {
					// changetype is only set by onItemClick, so a list row must be tapped in this
					// visit before saving.
					if(changetype==0){
						 Toast.makeText(UserNameActivity.this, "您还没选择学历", Toast.LENGTH_SHORT).show();  
					}else {
						submitMymessage(type); 
					}  
				}

				else if (type.equals("5")) {
					if (!TextUtils.isEmpty(inputname.getText().toString().trim())) {
						submitMymessage(type);
					}else {
						Toast.makeText(UserNameActivity.this, "您输入的邮箱不能为空", Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
    	// Example: tapping position 2 reads listmap[2]'s "edu_id" and parses it; a non-numeric id
    	// would throw here.
    	changetype=Integer.valueOf(listmap.get(position).get("edu_id")); 
        final UserNameBena nb = userbean  
                .get(position);  
            // Clears every flag first so at most one row is marked; after this reset the tapped
            // row always ends up with type 1.
            for (int i = 0; i < userbean.size(); i++) {   
                userbean.get(i).setType(0);                
            }   
            if (nb.getType() == 0) {  
                userbean.get(position).setType(1);             
            } else {  
                userbean.get(position).setType(0);
            }   
            adapter.notifyDataSetChanged(); 
            // Picker modes return at once with result 356; mode "3" stays open and waits for save.
            if (type.equals("6") || type.equals("7")) {
            	// Passes the numeric id, the display name and the id string so the caller can use
            	// whichever form it needs.
            	setResult(356,new Intent().putExtra("changetype", changetype).putExtra("education_name", listmap.get(position).get("edu_name")).putExtra("edu_id", listmap.get(position).get("edu_id")));     
            	 finish();
			}         
           
            System.out.println("!===changetype==="+changetype);
            }  
          
        }
