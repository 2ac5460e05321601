/*
 * Polls a server in the background about every ten seconds for new chat cards, job invitations and
 * resume notices, and saves them into two local SQLite databases. onStartCommand registers the
 * stop receiver and calls getData, whose delayed runnable signs and sends a request, then posts a
 * message to handler that schedules the next run, so the loop keeps itself going until flag turns
 * false. The response listener turns each item into a string map in listmap. When the card id has
 * advanced or none is stored yet, chatRecords writes those maps into the conversation list and the
 * message table and broadcasts that rows were written. The preferences file saveInfo holds the
 * token, user type and last card id shared across runs.
 */
package com.altavio.zhiyou;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.fragments.InformationFragment;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.braririx.entity.FeedbackEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInformationService extends Service{

	/**
	 * Id of the last entry parsed from the message array; it is not reset between polls, so a
	 * response without messages leaves the previous value, which then equals the stored id.
	 */
	private int card_id;
	SQLiteOpenHelper openHelper,openHelper1;
	String dbName;
	String path;
	/**
	 * True from onCreate until a stop command arrives; both the polling runnable and onDestroy
	 * check it, so clearing it ends polling and prevents the restart.
	 */
	private boolean flag;
	CommandReceiver cmdReceiver;
	/**
	 * Timestamp in seconds of the last item parsed; chatRecords writes this one value as Date for
	 * every conversation row of a batch.
	 */
	long lcc_time;
	SharedPreferences share;
	private static GetInformationService instance=null;  
	private String userId;
	/**
	 * Items from the current response, one map per item; cleared at the start of each run and read
	 * by chatRecords.
	 */
	private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private Map<String, String> map=new HashMap<String, String>();
	private Map<String, String> map2;
	/**
	 * Sender id of the last item parsed, used here only in a log line.
	 */
	private String formid="999999999";
	private  SharedPreferences.Editor sedit = null;  
	 /**
	  * Creates the instance with new on the first call and returns it after that; instance is
	  * assigned nowhere else, so this object is not the one Android starts and its onCreate has
	  * not run.
	  */
	 public static GetInformationService getInstance(){  
	        if(instance==null){  
	            instance=new GetInformationService();  
	        }  
	        return instance;  
	    }
	 @Override
		public void onCreate() {
		 	super.onCreate();
			flag = true;
			cmdReceiver = new CommandReceiver();
			// Every preference the poll reads comes from this file: tokenId, usertype and the last
			// card id under key "0".
			share = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
			System.out.println("----------------onCreate-----------------");
			// Only warns about a missing mobile connection; the service still goes on and polls.
			if( !InternetCollectUtil.isMobileConnected(this)){
				Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		 	path = getFilesDir().getAbsolutePath()+"/hanjikeji_cache/"+ "Chat.db";
			// Helper for the conversation list in Chat.db; its empty onCreate and onUpgrade create
			// no tables, so the chat table must already exist in the file or the update in
			// chatRecords throws and is caught.
			openHelper1 = new SQLiteOpenHelper(this, path, null, 1) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
				
				@Override
				public void onCreate(SQLiteDatabase db) {
				}
			};
			
			dbName = getFilesDir().getAbsolutePath()+"/hanjikeji_cache/"+ "Chat_message.db";
			// Helper for the message database; chatRecords copies a ready-made file from assets
			// before this helper first opens it.
			openHelper= new SQLiteOpenHelper(this, dbName, null, 1) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					
				}
				
				@Override
				public void onCreate(SQLiteDatabase db) {
					
				}
			};
			
		}
		@Override
		public IBinder onBind(Intent intent) {
			intent.putExtra("123", 123);
			System.out.println("----------------onBind-----------------");
			
			// A bound client casts the binder to MyBinder and calls getService to reach this
			// running instance directly.
			return new MyBinder();
		}
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// cmdReceiver listens for the stop command sent with this action; getData then
			// schedules the first poll ten seconds later.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.altavio.zhiyou.GetInformationService");
			registerReceiver(cmdReceiver, filter);
			getData();
			return super.onStartCommand(intent, flags, startId);
		}
		/**
	     * 返回Service对象  
	     * 
	     * 	
	     */
		public class MyBinder extends Binder{
			public GetInformationService getService(){
				return GetInformationService.this;
			}
		}
		
		/**
		 * Receives the what=1 message posted at the end of each poll run and calls getData, which
		 * schedules the next run ten seconds later; other message codes do nothing.
		 */
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					getData();
					break;
				}
				super.handleMessage(msg);
			}
		};
		private boolean isok=false;
		/**
		 * Posts one poll run to the calling thread's looper after 10000 ms. The run builds and
		 * sends the signed request, then at once posts what=1 to handler without waiting for the
		 * reply, so runs follow each other about every ten seconds whatever the network does.
		 */
		public void getData(){
			new Handler().postDelayed(new Runnable() {
				private String md5;
				@Override
				public void run() {
					if (!flag) return; // 已收到停止命令，不再轮询
					JSONObject obj = new JSONObject();
					try {
						obj.put("page", "get_new_card");
						obj.put("token", share.getString("tokenId", ""));
						// The last saved card id is sent along with the token; 0 is sent before
						// any card id has been saved.
						obj.put("last_card_id",share.getInt("0", 0));
						// The sign is the MD5 of the exact JSON text sent as request with the salt
						// appended, so obj must not change after this point.
						String testmd5=obj.toString()+"YOUR_SIGN_SALT";
						md5 = Md5.MD5(testmd5);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Cleared before the reply arrives, so listmap holds only items from the
					// response handled next.
					listmap.clear();
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("request", obj.toString());
					map1.put("sign", md5);
					System.out.println("!===222map1"+map1.keySet());
					
					new InterfaceViaVolleys(map1, "https://app-server.example/api_1_1_6/", null, new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									Log.e("chatContent", response);
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(response);
										System.out.println("!===III"+response);
										// getString returns the text form of whatever result
										// holds, so a first character of { shows the result is a
										// JSON object; any other value skips all parsing and
										// leaves listmap empty.
										String code = jsonObject.getString("result").substring(0,1).toString();
										if(code.equals("{")){
											//相应成功
											JSONObject result = jsonObject.getJSONObject("result");
											JSONArray job_invite =result.getJSONArray("job_invite");
											JSONArray send_resume =result.getJSONArray("send_resume");
											JSONArray message =result.getJSONArray("message");
									    	// Each message card becomes a type 1 map; the checks
									    	// below may turn it into type 3 or 4 and replace its
									    	// card_text.
									    	if(message.length()>0){
									    	for(int i=0;i<message.length();i++){
									    		map=new HashMap<String, String>();
									    		JSONObject jsonObject2=message.getJSONObject(i);
									    		map.put("type","1");
									    		map.put("from_user_header", jsonObject2.getString("from_user_header"));//头像
									    		map.put("from_user_full_name", jsonObject2.getString("from_user_full_name"));//姓名
									    		map.put("card_text", jsonObject2.getString("card_text"));
									    		// For user type 2 the sender's school name is kept,
									    		// for any other type the company name; optString
									    		// gives an empty string when the key is missing.
									    		if(share.getString("usertype", "").equals("2")){
									    			
									    		map.put("from_name", jsonObject2.optString("from_user_school_name"));
									    		}else{
									    			map.put("from_name", jsonObject2.optString("from_user_company_name"));
									    		}
									    		// Overwritten for every card, so after the loop
									    		// card_id holds the id of the last card in the
									    		// array.
									    		card_id= jsonObject2.getInt("card_id");
									    		map.put("card_id", jsonObject2.getString("card_id"));//
									    		Log.e("tag","respons--->"+card_id);
									    		JSONArray image_array =jsonObject2.getJSONArray("image_array");
									    		formid=jsonObject2.getString("card_from_user_id");
									    		map.put("from_user_id", jsonObject2.getString("card_from_user_id"));//表ID

											    		// A missing, empty or non-object invitation_array
											    		// ends this block through the empty check or a
											    		// caught exception, leaving the map as type 1.
											    		try {
												    			if(!TextUtils.isEmpty(jsonObject2.getString("invitation_array") )){
										    		    			
												    			JSONObject jsonObject3=jsonObject2.getJSONObject("invitation_array");
												    			map.put("type", "3");
												    			map.put("card_text", "您有份职位邀请");
												    			map.put("company_name", jsonObject3.getString("company_name"));//公司名字
												    			map.put("job_id", jsonObject3.getString("job_id"));//职位ID
												    			map.put("job_name", jsonObject3.getString("job_name"));//职位名字
												    			map.put("job_salary", jsonObject3.getString("job_salary"));//薪水
												    			map.put("city_name", jsonObject3.getString("city_name"));//城市
												    			map.put("edu_name",jsonObject3.getString("edu_name"));//学历
												    			}} catch (Exception e) {
												    				Log.e("tag","得到职位信息");
																}
									    	

					    		// Checked after the invitation, so a card carrying both arrays
					    		// ends as type 4 with the resume fields, while the invitation
					    		// fields stay in the map.
					    		try {
						    			if(!TextUtils.isEmpty(jsonObject2.getString("send_resume_array") )){
				    		    			
						    			JSONObject jsonObject3=jsonObject2.getJSONObject("send_resume_array");
						    			map.put("type", "4");
						    			map.put("user_id",jsonObject3.getString("user_id"));
						    			map.put("full_name",jsonObject3.getString("full_name"));
						    			map.put("age",jsonObject3.getString("age"));
							    		map.put("resume_edu_name", jsonObject3.getString("edu_name"));
						    			map.put("school_name",jsonObject3.getString("school_name"));
						    			map.put("major_name",jsonObject3.getString("major_name"));
						    			}} catch (Exception e) {
						    				Log.e("tag","得到简历信息");
										}
						    	// Image and voice cards get a fixed text in place of their
						    	// content; with both, the voice text is kept since it is set last.
						    	if(image_array.length()>0){
						    		map.put("card_text", "该版本不支持图片消息");
						    		}
						    	JSONArray sound_array =jsonObject2.getJSONArray("sound_array");
						    	if(sound_array.length()>0){
						    		map.put("card_text", "该版本不支持语音消息");
						    	} SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						    	// card_publish_time is in seconds and is multiplied by 1000 for
						    	// Date, e.g. 1500000000 becomes 1500000000000 ms, then formatted
						    	// as yyyy-MM-dd HH:mm:ss in the device time zone.
						    	lcc_time=Long.valueOf(jsonObject2.getString("card_publish_time"));
								String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
						    	map.put("card_publish_time",re_StrTime);//时间
						    	listmap.add(map);
								}
									    		}
									    	int i=0;
									    	// Each invitation becomes a type 2 map; it has no card
									    	// id of its own, so the stored last card id is used as
									    	// card_id.
									    	if(job_invite.length()>0){
									    	for(i=0;i<job_invite.length();i++){
									    		map2=new HashMap<String, String>();
									    		JSONObject jsonObject2=job_invite.getJSONObject(i);
									    		map2.put("type", "2");
									    		map2.put("card_text", "您有份职位邀请");
									    		map2.put("from_user_full_name", jsonObject2.getString("full_name"));//姓名
									    		// from_user_header keeps the bare image id because
									    		// chatRecords adds the header URL prefix itself,
									    		// while avatar_image_id is replaced below by the
									    		// full URL.
									    		map2.put("from_user_header", jsonObject2.getString("avatar_image_id"));//头像ID						
									    		map2.put("avatar_image_id", jsonObject2.getString("avatar_image_id"));//头像ID
									    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												lcc_time=Long.valueOf(jsonObject2.getString("notice_time"));
												String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
												map2.put("card_id", (share.getInt("0", 0)+""));// 卡片ID
									    		formid=jsonObject2.getString("from_user_id");											
												map2.put("card_publish_time", re_StrTime);
										    	
									    		map2.put("from_user_id", jsonObject2.getString("from_user_id"));//表ID
									    		map2.put("avatar_image_id", "http://app-server.example/file/header/" + jsonObject2.getString("avatar_image_id"));//头像
									    		map2.put("company_name", jsonObject2.getString("company_name"));//公司名字
								    			map2.put("job_id", jsonObject2.getString("job_id"));//职位ID
								    			map2.put("job_name", jsonObject2.getString("job_name"));//职位名字
								    			map2.put("job_salary", jsonObject2.getString("job_salary"));//薪水
								    			map2.put("city_name", jsonObject2.getString("city_name"));//城市
								    			map2.put("edu_name",jsonObject2.getString("edu_name"));//学历
								    			map2.put("reply", jsonObject2.getString("reply"));
								    			map2.put("to_user_id", jsonObject2.getString("to_user_id"));//自己的ID
								    			listmap.add(map2);
								    			}
									    	}
 
									    	// Resume notices use the same type 2 and the same
									    	// fields as invitations, plus full_name, and differ in
									    	// card_text.
									    	if(send_resume.length()>0){
									    	for( i=0;i<send_resume.length();i++){
									    		map2 = new HashMap<String, String>();
									    		JSONObject jsonObject2 = send_resume.getJSONObject(i);
									    		map2.put("type", "2");
									    		map2.put("card_text", "您有份简历可看");
									    		SimpleDateFormat sdf = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												lcc_time = Long.valueOf(jsonObject2
														.getString("notice_time"));
												String re_StrTime = sdf.format(new Date(
														lcc_time * 1000L));
												formid=jsonObject2.getString("from_user_id");
												map2.put("from_user_full_name", jsonObject2.getString("full_name"));
									    		map2.put("from_user_header", jsonObject2.getString("avatar_image_id"));						
									    		map2.put("full_name", jsonObject2.getString("full_name"));//姓名
									    		map2.put("avatar_image_id", jsonObject2.getString("avatar_image_id"));//头像ID
												map2.put("card_publish_time",
														re_StrTime);
												map2.put("card_id", (share.getInt("0", 0)+""));// 卡片ID
									    		map2.put("from_user_id", jsonObject2.getString("from_user_id"));//表ID
									    		map2.put("avatar_image_id", "http://app-server.example/file/header/"+ jsonObject2.getString("avatar_image_id"));//头像
									    		map2.put("company_name", jsonObject2.getString("company_name"));//公司名字
								    			map2.put("job_id", jsonObject2.getString("job_id"));//职位ID
								    			map2.put("job_name", jsonObject2.getString("job_name"));//职位名字
								    			map2.put("job_salary", jsonObject2.getString("job_salary"));//薪水
								    			map2.put("city_name", jsonObject2.getString("city_name"));//城市
								    			map2.put("edu_name",jsonObject2.getString("edu_name"));//学历
								    			map2.put("reply", jsonObject2.getString("reply"));
								    			map2.put("to_user_id", jsonObject2.getString("to_user_id"));//自己的ID
									    		listmap.add(map2);
									    	}
									    	}
									    	}
									    		
										} catch (JSONException e1) {
											// A parse error stops the remaining items but keeps
											// those already added, which the check below may still
											// save.
											System.out.println("!===5555eee"+e1.toString());
											e1.printStackTrace();
										}
									    System.out.println("!===444hedi"+formid+"sharelastid"+share.getInt("0", 0));
									      // Rows are written only when the last card id has grown,
									      // after storing the new id, or while no id is stored
									      // yet. Once an id is stored, a response with no newer
									      // message card is not written, even if it holds
									      // invitations or resume notices.
									      if (share.getInt("0", 0)<card_id) {
									    	  sedit = share.edit();
									    	  sedit.putInt("0",card_id); 
										      sedit.commit(); 
										      chatRecords();
										}else if(share.getInt("0", 0)==0){
										chatRecords();
										}
								
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								}
							}).stringRequest();

					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
				}
			}, 10000);
		}
		/**
		 * Shows a notification with sound and vibration under fixed id 1, so each call replaces
		 * the one before. The title is the hename preference from its sixth character on, and
		 * pushTime is the shown time in milliseconds. Only type 1 sets a tap intent.
		 */
		private void setMessage(String pushString,long pushTime,int type){
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
			mBuilder.setContentTitle(share.getString("hename", "").substring(5,share.getString("hename", "0").length()));
			mBuilder.setContentText(pushString);
			mBuilder.setSmallIcon(getApplicationContext().getApplicationInfo().icon);
			mBuilder.setAutoCancel(true);
			mBuilder.setWhen(pushTime);
			Intent notificationIntent = null;
			switch(type){
			case 1:
				notificationIntent = new Intent(this,InformationFragment.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				break;
			};
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					0, notificationIntent, 0);
			
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(1, mBuilder.build());
		}
		/**
		 * Writes listmap to both databases: each item updates or adds its sender's row in the
		 * Chat.db conversation list, then each item with a non-empty sender name is inserted as a
		 * message row into Chat_message.db. Both steps send the broadcasts once per item handled.
		 */
		public void chatRecords(){
				try {
					// getReadableDatabase normally returns the same writable database as
					// getWritableDatabase, which the update and insert below rely on.
					SQLiteDatabase db1 = openHelper1.getReadableDatabase();
					for(int j=0;j<listmap.size();j++){
						String from = listmap.get(j).get("from_user_id");
						sendBroadcasts();
						
						ContentValues values = new ContentValues();
						// lcc_time belongs to the last item parsed, so every row of one batch gets
						// the same Date, in seconds.
						values.put("Date", lcc_time);
						values.put("LastId", listmap.get(j).get("card_id"));
						values.put("HaveNewMessage", "YES");
						values.put("UserMessage", listmap.get(j).get("card_text"));
						values.put("UserHead", "http://app-server.example/file/header/"+listmap.get(j).get("from_user_header"));
						String sql4 = "insert into chat(UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm) values(?,?,?,?,?,?,?,?,?,?)";	
						// 每张卡片只更新发送者自己的会话；没有该会话时才插入一条
						if (db1.update("chat", values, "UserId=?",new String[] { from }) == 0) {
							// MyName is a random whole number from 0 to 99999 followed by a fixed
							// suffix, and new conversations start with BlackFriend NO; WhereForm
							// takes the school or company name, which is null for type 2 items.
							db1.execSQL(sql4, new Object[] { from,
									listmap.get(j).get("from_user_full_name"),
									lcc_time,
									"http://app-server.example/file/header/"+ listmap.get(j).get("from_user_header"),
									(int) (Math.random() * 100000) + "小苗",listmap.get(j).get("card_id"),
									listmap.get(j).get("card_text"), "YES", "NO",listmap.get(j).get("from_name")});
						}
					} 
				} catch (Exception e) {
					// One exception ends the loop, so the items after a failing one get no
					// conversation update.
					e.printStackTrace();
					System.out.println("!===222上上"+e.toString());
				}
		try {
			//判断数据库是否存在
			if (!new File(dbName).exists()) {	
				// The copy must come before openHelper opens the file below; opening first would
				// create an empty database, and the file would then exist and never be copied.
				SDCardUtils.copyAssetToFile(this, "database/Chat_message.db", dbName);
			}
			
		} catch (Exception e) {
			System.out.println("!===222e上"+e.toString());
			e.printStackTrace();
		} 
		SQLiteDatabase db = openHelper.getReadableDatabase();
		
		/**
		 * 数据库操作
		 */
		String sql2 = "insert into Chat(chatUser,chatDate,chatContext,TYPE,city_name,edu_name,money,company_name,from_user_id,job_name,job_id,LastId,user_id,full_name,age,resume_edu_name,school_name,major_name ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Keys an item type never sets, such as resume fields on an invitation, come back as null
		// and are bound as NULL in the insert.
		for( int i=0;i< listmap.size();i++){
			String user=listmap.get(i).get("from_user_full_name");
			String date=listmap.get(i).get("card_publish_time");
			String context=listmap.get(i).get("card_text");
			String Type = listmap.get(i).get("type");
			String city_name = listmap.get(i).get("city_name");
			String edu_name =listmap.get(i).get("edu_name") ;
			String money =listmap.get(i).get("job_salary");
			String company_name = listmap.get(i).get("company_name");
			String from_user_id = listmap.get(i).get("from_user_id");
			String job_name = listmap.get(i).get("job_name");
			String lastid= listmap.get(i).get("card_id");
			String job_id= listmap.get(i).get("job_id");
			String user_id= listmap.get(i).get("user_id");
			String full_name= listmap.get(i).get("full_name");
			String age= listmap.get(i).get("age");
			String resume_edu_name = listmap.get(i).get("resume_edu_name"); 
			String school_name = listmap.get(i).get("school_name"); 
			String major_name = listmap.get(i).get("major_name"); 
			FeedbackEntity entity=new FeedbackEntity();
			entity.setName(user);
			try {
				// Items with an empty sender name are skipped; a null name throws, and the catch
				// logs it before the loop moves on.
				if( !user.toString().equals("")){
				sendBroadcasts();
				db.execSQL(sql2, new Object[] { user, date ,context,Type,city_name ,edu_name,money ,company_name ,from_user_id,job_name,job_id,lastid,user_id,full_name,age,resume_edu_name,school_name,major_name});
				}
			} catch (Exception e) {
				System.out.println("!===222e"+e.toString());
				e.printStackTrace();
			}
		}
	}
		/**
		 * Sends two broadcasts with the same data extra, one with the message screen's action and
		 * one with the feedback screen's action; chatRecords calls it once per item handled.
		 */
		private void sendBroadcasts() {
			Intent intent2 = new Intent();
			Intent intent = new Intent();
			intent.setAction("com.altavio.zhiyou.fragments.InformationFragment");
			intent2.setAction("com.braririx.main.FeedbackActivity");
			intent.putExtra("data", "下好可查");
			intent2.putExtra("data", "下好可查");
			sendBroadcast(intent2);
			sendBroadcast(intent);
		}

		/**
		 * Unless a stop command cleared flag, the service starts itself again as soon as it is
		 * destroyed.
		 */
		@Override
	    public void onDestroy() {
	        super.onDestroy();
	        if (!flag) return; // 收到停止命令时不再重启
	        Intent localIntent = new Intent();
	        localIntent.setClass(this, GetInformationService.class);  //销毁时重新启动Service  
	        this.startService(localIntent); 
	    }
		

		private long mills = System.currentTimeMillis();
		/**
		 * Builds a local time string as year-month-day hour:min:sec without zero padding; the
		 * month adds one because Calendar months start at zero.
		 */
		private String getDate() {
			Calendar c = Calendar.getInstance();

			String year = String.valueOf(c.get(Calendar.YEAR));
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
			String day = String.valueOf(c.get(Calendar.DATE)+1);
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String mins = String.valueOf(c.get(Calendar.MINUTE));
			String sec = String.valueOf(c.get(Calendar.SECOND));
			
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins + ":" + sec
					);
			return sbBuffer.toString();
		}

		/**
		 * Stops the service only for a cmd extra of 0; a missing extra gives -1 and is ignored.
		 * Clearing flag first makes pending poll runs return early and keeps onDestroy from
		 * restarting the service.
		 */
		private class CommandReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				int cmd = intent.getIntExtra("cmd", -1);
				if (cmd == 0) {
					flag = false;
					stopSelf();
				}
			}
			
		}
		
}
