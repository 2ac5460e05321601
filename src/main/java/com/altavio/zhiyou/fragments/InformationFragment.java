/*
 * Shows the signed-in user's chat list from a local SQLite copy and two notice counters kept in
 * the "saveInfo" preferences, and keeps both up to date. When no tokenId is stored, onCreateView
 * shows only a login prompt. Otherwise it runs sqliteInit, then initView, then getDatas, in that
 * order, because the list query needs the opened database and the counters need the views found by
 * initView. getDatas and the Handler re-arm each other to poll the server for notice totals until
 * a chat row is opened. onStart, the broadcast receiver and the return from a chat each clear and
 * rebuild the list from the database.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.swipeview.Image;
import com.example.swipeview.SwipeList;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.altavio.zhiyou.GetInformationService;
import com.altavio.zhiyou.IndexActivity;
import com.altavio.zhiyou.PositionNoticeActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.UserNoticeActivity;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.braririx.main.FeedbackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends Fragment implements View.OnClickListener {

	private SharedPreferences.Editor sedit = null;
	private TextView fg_title_count;
	private TextView fg_info_count;
	/**
	 * Set in onAttach, which runs before onCreateView, so every later use of the host activity
	 * relies on this field.
	 */
	private Activity activity;
	private  SwipeListView example_lv_list;

	private RelativeLayout click_layout;;

	private RelativeLayout click_two_layout;

	private ImageView fg_title_circle;

	private View view;
	
	private SharedPreferences share;
	/**
	 * Rows shown by the swipe list; initListview appends to it, so callers clear it first or rows
	 * would appear twice.
	 */
	private  List<Map<String, String>> listmap=new  ArrayList<Map<String, String>>();
	private  List<Image> list=new  ArrayList<Image>();
	/**
	 * Latest notice count parsed from the server reply; it is also logged when the notice row is
	 * tapped.
	 */
	private  int notice=0;
	private  String invitation_notice;
	private  Map<String, String> map;
	
	private ListView lists;
	
	private  int card_id=0;
	private  int Width;
	/**
	 * Set to true once a chat row is opened; while false, each delayed poll posts message 1, which
	 * schedules the next poll.
	 */
	private  boolean isok=false;
	/**
	 * Helper for Chat.db, which holds the chat table the list is read from.
	 */
	private  SQLiteOpenHelper openHelper;
	private ContextUtil contextUtil;
	private SQLiteDatabase db;
	/**
	 * Helper for Chat_message.db; dismissing a row deletes that partner's rows from its chat table
	 * as well.
	 */
	private SQLiteOpenHelper openHelper1;
	private SQLiteDatabase db1;
	private DataReceiver dataReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Login state and the NOTICE, INVITATION, usertype and heid values all live in this
		// private preferences file.
		share = activity.getSharedPreferences("saveInfo",
				Activity.MODE_PRIVATE);
		view = inflater.inflate(R.layout.swipelist, null);
		LinearLayout  login_isshow_ll=(LinearLayout) view.findViewById(R.id.login_isshow_ll);
		LinearLayout  information_ll=(LinearLayout) view.findViewById(R.id.information_ll_ll);
		// An empty tokenId counts as signed out: only the login prompt is shown, and the database,
		// views and polling are never set up.
		if (TextUtils.isEmpty(share.getString("tokenId",""))) {
			information_ll.setVisibility(View.GONE);
			login_isshow_ll.setVisibility(View.VISIBLE);
			Button login_isshow_btn=(Button) view.findViewById(R.id.login_isshow_btn);
			login_isshow_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, IndexActivity.class));
					// Finishes the host so that going back after signing in does not return to
					// this signed-out screen.
					activity.finish();
				}
			});
			
		}else {
			
			information_ll.setVisibility(View.VISIBLE);
			login_isshow_ll.setVisibility(View.GONE);
			
			sqliteInit();
			
			initView();
			
			getDatas();
			contextUtil = new ContextUtil(activity);
			// Only a warning toast that the network connection failed; the fragment still loads
			// the local list and schedules the poll.
			if (!InternetCollectUtil.isMobileConnected(activity)) {
				Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		}
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDestroyView() {
		// Drops the pending delayed poll and any queued message 1, which would otherwise keep
		// calling getDatas after the views are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}


	private void sqliteInit() {
	       // Both database files live under the app's private files directory in the same cache
	       // folder.
	       String path=activity.getFilesDir().getAbsolutePath()+"/hanjikeji_cache/Chat.db";
	       String dbName=activity.getFilesDir().getAbsolutePath()+"/hanjikeji_cache/Chat_message.db";
			 try {
				 File file1=new File(path);//创建File对象
				 file1.getParentFile().mkdirs();//创建所在目录
				 // The copy happens only on first use, so an existing file, with any rows saved in
				 // it, is never overwritten by the asset.
				 if(file1.exists()==false){//判断文件是否存在，不存在则从assets复制
					   SDCardUtils.copyAssetToFile(activity, "database/Chat.db", path);
			              
			         } 
				 
				 File file2=new File(dbName);//创建File对象
				 file2.getParentFile().mkdirs();//创建所在目录
				 if(file2.exists()==false){//判断文件是否存在，不存在则从assets复制
					   SDCardUtils.copyAssetToFile(activity, "database/Chat_message.db", dbName);
			         }
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("!===e"+e.toString());
			}
	       
	       // Version 1 with empty onCreate and onUpgrade means the schema must already exist in
	       // the copied asset file; the helper creates no tables.
	       openHelper=new SQLiteOpenHelper(activity, path, null,1) {
				
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
				
				@Override
				public void onCreate(SQLiteDatabase db) {
				}
			};
			openHelper1=new SQLiteOpenHelper(activity, dbName, null,1) {
						
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
						
				@Override
				public void onCreate(SQLiteDatabase db) {
				}
			};
		   
			 try {
				 String sql2="select UserId,UserName,Date,UserHead,MyName,LastId,UserMessage from chat  ";
					// Keeps both opened databases in fields; initListview and the swipe listener
					// reuse them later.
					db=openHelper.getReadableDatabase();
					db1=openHelper1.getReadableDatabase();
					Cursor c=db.rawQuery(sql2, null);
					System.out.println("!====count"+c.getCount());
					while (c.moveToNext()) {
						System.out.println("!=====5 "+c.getString(0));
					}
			} catch (Exception e) {
				System.out.println("!===e"+e.toString());
			}
			
			
	}

	private void initView(){
		
		
		//初始化视图
		example_lv_list=(SwipeListView) view.findViewById(R.id.example_lv_list);
		// Also set again in show().
		example_lv_list.setSwipeMode(3);
		click_layout=(RelativeLayout) view.findViewById(R.id.click_layout);
		click_two_layout=(RelativeLayout) view.findViewById(R.id.click_two_layout);
		fg_title_circle=(ImageView) view.findViewById(R.id.fg_title_circle);
		TextView fg_title_ntf=(TextView) view.findViewById(R.id.fg_title_ntfs);
		TextView fg_title_ntfs=(TextView) view.findViewById(R.id.fg_title_ntf);
		fg_title_count=(TextView) view.findViewById(R.id.fg_title_count);
		fg_info_count=(TextView) view.findViewById(R.id.fg_info_count);
		// Usertype "1" labels the two rows job invitations and resume notices; any other value
		// labels them resume submissions and job notices.
		if (share.getString("usertype","0").equals("1")) {
			fg_title_ntf.setText("职位邀请");
			fg_title_ntfs.setText("简历通知");
		}else {
			fg_title_ntf.setText("简历投递");
			fg_title_ntfs.setText("职位通知");
		}
		
		click_layout.setOnClickListener(this);
		click_two_layout.setOnClickListener(this);
		
		//初始化listview
		initListview();
		
	}
	private void initListview() {
		try {
			// Column order here fixes the getString indexes below, from 0 for UserId to 8 for
			// WhereForm.
			String sql2="select UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,WhereForm from chat";
			Cursor d=db.rawQuery(sql2, null);
			
			while (d.moveToNext()) {
				Image image=new Image();
				image.setHeid(d.getString(0));
				image.setHename(d.getString(1));
				// Date is stored as epoch seconds and is turned into relative text such as "2 分钟前"
				// when the row is loaded, so it is not refreshed while shown.
				image.setTime(getStrTime(d.getString(2)));
				image.setImage(d.getString(3));
				image.setName(d.getString(4));
				image.setLastId(d.getString(5));
				image.setUserMessage(d.getString(6));
				image.setHavenewmessage(d.getString(7));
				image.setWhereForm(d.getString(8));
				list.add(image);
			}
			d.close();
			// A new adapter is built over the same list instance on every reload, and the swipe
			// listener is attached again each time.
			swipelistadapter=new SwipeList(activity, example_lv_list, list);
			swipelistadapter.notifyDataSetChanged();
			example_lv_list.setAdapter(swipelistadapter);
			initOnliener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SwipeList swipelistadapter;
	private void initOnliener() {
		example_lv_list.setSwipeListViewListener(new BaseSwipeListViewListener(){
			
			@Override
			public void onClickFrontView(int position) {
				isok=true;
				// The row's names and id are also saved to preferences; heid is parsed as an
				// integer, so a non-numeric UserId throws here before the chat opens.
				sedit = share.edit();
				sedit.putString("hename", list.get(position).getHename().toString());
				sedit.putString("name", list.get(position).getName().toString());
				sedit.putInt("heid", Integer.valueOf(list.get(position).getHeid().toString()));
				sedit.commit();
	// Request code 375 routes the return from FeedbackActivity to onActivityResult, which clears
	// the new-message flag and reloads the list.
	startActivityForResult(new Intent(activity, FeedbackActivity.class).putExtra("hename", list.get(position).getHename()).putExtra("name", list.get(position).getName()).putExtra("heid", list.get(position).getHeid()).putExtra("lastid", list.get(position).getLastId()).putExtra("UserHead", list.get(position).getImage()),375);
				super.onClickFrontView(position);
			}
			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
				// The positions index the list as it was before this dismiss; rows are deleted by
				// partner name, UserName in Chat.db and chatUser in Chat_message.db.
				for (int i : reverseSortedPositions) {
					 db=openHelper.getReadableDatabase();
					 db.execSQL("delete from chat where UserName =?", new Object[]{list.get(i).getHename()});
					 db1=openHelper1.getReadableDatabase();
					 db1.execSQL("delete from chat where chatUser =?", new Object[]{list.get(i).getHename()});
				}
				 // The list is rebuilt from the database rather than by removing entries, so the
				 // view matches what is stored.
				 list.clear();
				 
				 initListview();
			}
			@Override
			public void onListChanged() {
				super.onListChanged();
			}
		});
		
	}

	/**
	 * Message 1 runs getDatas again; with the delayed post in getDatas this forms a polling loop
	 * that stops once isok is true or onDestroyView clears the queue.
	 */
	final Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				System.out.println("!===zoule2");
				getDatas();
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		};
	};
	private void getDatas(){
		//先去SP中拿数据，有就显示，没有就显示0个通知
		if (share.getInt("NOTICE", 0)>0) {
			fg_title_circle.setVisibility(View.VISIBLE);
		}else {
			fg_title_circle.setVisibility(View.GONE);
		}
		String usertype="";
		if ("1".equals(share.getString("usertype",""))) {
			usertype="个邀请"; 
		}else {
			usertype="个简历";
		}
		// INVITATION is stored as a string and parsed here; a stored non-numeric value throws
		// NumberFormatException.
		if (Integer.valueOf(share.getString("INVITATION", "0"))>0) {
			fg_info_count.setText("有"+share.getString("INVITATION", "0")+usertype);  
		}else {
			fg_info_count.setText("有"+0+usertype);
		}
		System.out.println("!===share.getInt(StaticProperty.NOTICE, 0)"+share.getInt("NOTICE", 0));
		fg_title_count.setText("有"+share.getInt("NOTICE", 0)+"个通知");
		//去服务器拿数据更新数据
		handler.postDelayed(new Runnable() {
			private  String md5;

			@Override
			public void run() {
				JSONObject obj=new JSONObject();
				try {
					obj.put("page", "get_new_card");
					obj.put("token", share.getString("tokenId", ""));
					// Sends the int saved under the preference key "0", defaulting to 0.
					obj.put("last_card_id", share.getInt("0", 0));
					// The signature is the MD5 of the exact request JSON text followed by a fixed
					// salt, so the "request" value sent must be that same string.
					final String testmd5=obj.toString()+"SIGN_SALT_PLACEHOLDER";
					md5 = Md5.MD5(testmd5);
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("!====e"+e.toString());
				}
	               Map<String, String> map = new HashMap<String, String>();
		        	   map.put("request", obj.toString());
		        	   map.put("sign", md5);
		        	   new InterfaceViaVolleys(map,"https://api.example/api_1_1_6/",null, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println("!===22222"+response);
							contextUtil.dismissProcessDialog();
							try {
								JSONObject result=new JSONObject(response).getJSONObject("result");
								notice = Integer.valueOf(result.getString("notice"));
								invitation_notice=result.getString("total");
								System.out.println("!===notice"+notice+"_____"+share.getInt("NOTICE", 0));
								// NOTICE is only raised here, never lowered; it returns to 0 only
								// when the notice row is tapped.
								if (notice>0) {
									sedit=share.edit();
									sedit.putInt("NOTICE", notice);
									sedit.commit();
									fg_title_circle.setVisibility(View.VISIBLE);
								}
								
								// Both branches store the server total, so INVITATION always
								// follows the latest reply, including zero.
								if (Integer.valueOf(invitation_notice)>0) {
									sedit=share.edit();
									sedit.putString("INVITATION", invitation_notice);
									sedit.commit();
								}else {
									sedit=share.edit();
									sedit.putString("INVITATION", invitation_notice);
									sedit.commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
								
								System.out.println("!===dbe"+e.toString());
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					}).stringRequest();
					// Runs right after the request is queued, not after its reply, so the next
					// poll is scheduled whether or not the request succeeds.
					if (!isok) {
						System.out.println("!===zoule");
						Message message=new Message();
						message.what=1;
						handler.sendMessage(message);
					}
				
			}
		}, 1000000);
		
	}

	private void show(){
		
		example_lv_list.setSwipeMode(3);

		example_lv_list.setSwipeActionLeft(0);

		// Offsets the swiped row by one fifth of Width, e.g. 216 pixels for a width of 1080.
		example_lv_list.setOffsetLeft(Width*1/5);  //设置划出页面参数

		example_lv_list.setAnimationTime(0);	         //设置动画时间

		example_lv_list.setSwipeOpenOnLongPress(false);
	}
	private int getWidth() {
		// Width of the current display in pixels, taken from the fragment's resources.
		DisplayMetrics dis = getResources().getDisplayMetrics();
		int width = dis.widthPixels;
		return width;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 375:
			
			// The returned intent carries the partner's heid as a string; that row's
			// HaveNewMessage is set to "NO" so it no longer shows as unread.
			if (data!=null) {
				try {
					String heid=data.getStringExtra("heid");
					 SQLiteDatabase db=openHelper.getReadableDatabase();
					 Cursor ds=db.rawQuery("select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage from chat where UserId=?", new String[]{String.valueOf(share.getInt("heid", 0))});
					 ds.moveToFirst();
					 ds.close();
					 ContentValues values=new ContentValues();
					 values.put("HaveNewMessage", "NO");
					 db.update("chat", values, "UserId=?", new String[]{heid});
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// Reloads even when no data came back, so any change made inside the chat shows up.
			list.clear();
			initListview();
			
			try {
				 SQLiteDatabase db=openHelper.getReadableDatabase();
				 Cursor ds=db.rawQuery("select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage from chat where HaveNewMessage=?", new String[]{"YES"});
				 // When no row is still marked "YES", a broadcast with HAVEMESSAGE "NO" tells
				 // listeners on "action.people.newmessage" that nothing is unread.
				 if (ds.getCount()==0) {
					 System.out.println("!===11111"+ds.getCount());
					 Intent intent=new Intent();
					 intent.putExtra("HAVEMESSAGE", "NO");
			 		 SendBroadCastUtil.getInstance().sendBroadCast(activity, intent, "action.people.newmessage");
				}
				 ds.close();
			 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_layout:
			System.out.println("!===notice"+notice);
			
			sedit=share.edit();
			// Opening the notice screen resets the saved count to 0 and hides the dot before the
			// activity starts.
			sedit.putInt("NOTICE", 0);
			sedit.commit();
			fg_title_circle.setVisibility(View.GONE);
			fg_title_count.setText("有0个通知");
			startActivity(new Intent(activity, UserNoticeActivity.class));
			break;
		case R.id.click_two_layout:
			startActivity(new Intent(activity,PositionNoticeActivity.class));
			break;
		default:
			break;
		}
		
	}
/**
 * Takes epoch seconds as a string and returns how long ago that was, choosing the largest unit
 * whose rounded-up value is above 1.
 */
public  String getStrTime(String cc_time) {
 
        //此处是转换为毫秒的
        long cc_times = (System.currentTimeMillis()-(Long.parseLong(cc_time))*1000);  
        // The division is integral before ceil, so seconds are truncated, e.g. 30,500 ms gives 30.
        long mill = (long) Math.ceil(cc_times / 1000);   //秒前
        // The other units round up, e.g. 90,000 ms gives minute = ceil(1.5) = 2, hour 1 and day 1,
        // so the minute branch yields "2 分钟前".
        long minute = (long) Math.ceil(cc_times / 60 / 1000.0f);   // 分钟前
        long hour = (long) Math.ceil(cc_times / 60 / 60/ 1000.0f);// 小时
        long day = (long) Math.ceil(cc_times / 24 / 60 / 60/ 1000.0f);// 天前
        StringBuffer sb = new StringBuffer();
       
        if((day-1)>0){
            sb.append(day+" "+"天");
        }else if((hour-1)>0){
            // Reached when hour is at least 2; a rounded-up 24 or more is shown as one day.
            if(hour >= 24){
                sb.append("1天");
            }else{
                sb.append(hour+" "+"小时");
            }

        }else if((minute-1)>0){
            // 59.5 minutes rounds up to 60 while hour is still 1, so it is shown as one hour
            // rather than 60 minutes.
            if(minute == 60){
                sb.append(" "+"1小时");
            }else{
           	 sb.append(minute+" "+"分钟");
            }

        }else if((mill-1)>0){
            if(mill == 60){
                sb.append(" "+"1分钟");
            }else{
           	 sb.append(mill+" "+"秒");
            }
	           
        }else {
		     sb.append("刚刚");
		 }
        if(!sb.toString().equals("刚刚")){
            sb.append("前");
        }
        
        return sb.toString();
    }
	@Override
	public void onStart() {
		super.onStart();
		Intent myIntent = new Intent(getActivity(),GetInformationService.class);
		// Starts the background service on every start; it is expected to broadcast on this
		// fragment's class name action, which the receiver below listens for.
		getActivity().startService(myIntent);
		dataReceiver=new DataReceiver();
		IntentFilter filter = new IntentFilter();
	      filter.addAction("com.altavio.zhiyou.fragments.InformationFragment");
	      getActivity().registerReceiver(dataReceiver, filter);
	      
	      list.clear();
		 // Rebuilds the list from the database each time the fragment becomes visible, so changes
		 // made while stopped appear.
		 initView();
	}
	@Override
	public void onStop() {
		// Pairs with the registration in onStart, so the receiver is only active between onStart
		// and onStop.
		getActivity().unregisterReceiver(dataReceiver);
		super.onStop();
	}
	public class DataReceiver extends BroadcastReceiver{

	      @Override
	      public void onReceive(Context context, Intent intent) {
	         String data = intent.getStringExtra("data");
	         System.out.println("!===IIIdata"+data);
	         // Only this one marker value from the service triggers work: listeners are told there
	         // are unread messages and the list is reloaded.
	         if (data.equals("下好可查")) {
				 Intent intent1=new Intent();
				 intent1.putExtra("HAVEMESSAGE", "YES");
		 		 SendBroadCastUtil.getInstance().sendBroadCast(activity, intent1, "action.people.newmessage");
		 		list.clear();
		 		 initView();
			}
	      }
	   }
}
