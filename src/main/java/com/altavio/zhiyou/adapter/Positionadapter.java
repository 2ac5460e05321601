/*
 * Binds PositionNotice objects to rows of the adapter_position layout, filling job, company, city,
 * salary, contact name, notice time, job type and tag icon only when the stored usertype is "1".
 * Each row offers decline and chat buttons. Chat opens a chat SQLite file in the app's files
 * directory, inserts a chat row keyed by the job author's user id if none exists, stores heid and
 * hename in the saveInfo preferences, starts FeedbackActivity through enterchat and then sends an
 * "agree" response. Both actions end in Notinterested, whose signed notice_response request
 * removes the notice from the shared list once the server answers.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.Image;
import com.example.swipeview.PositionNotice;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.braririx.main.FeedbackActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class Positionadapter extends BaseAdapter{
	private Context context;
	private List<PositionNotice> allList;
	private SharedPreferences share;
	private SharedPreferences.Editor sedit=null;
	/**
	 * The exact string "HANDLE" hides the chat and decline buttons; any other value shows them,
	 * but only for usertype "1".
	 */
	private String HANDLE;
	private String Title_Name,Education_Place,Professional_Salary,md5;
	private Positionadapter Positionadapter;
	private SQLiteDatabase db;
	private SQLiteOpenHelper openHelper;
	/**
	 * The list is kept by reference, so a notice removed after a successful response also leaves
	 * the caller's list.
	 */
	public Positionadapter(Context context, List<PositionNotice> listdate,
			String handle) {
		this.context=context;
		this.allList=listdate;
		// These preferences hold usertype and tokenId, and take heid and hename when a chat is
		// opened.
		share=context.getSharedPreferences("saveInfo", context.MODE_PRIVATE);//tokenID
		this.HANDLE=handle;
	}

	public int getCount() {
		return allList.size();
	}

	public Object getItem(int position) {
		return allList.get(position);
	}


	/**
	 * Ids are positions, so they shift when a notice above is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows reuse the ViewHolder kept in the view's tag; the avatar and both click listeners are
	 * reset on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder   viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_position,null);
			viewHolder.headimage_view = (ImageView) convertView.findViewById(R.id.headimage_view);//头像
			viewHolder.title_namess = (TextView) convertView.findViewById(R.id.title_namess);//职位名称
			viewHolder.title_statee = (TextView) convertView.findViewById(R.id.title_statee);//职位
			viewHolder.date_viewss = (TextView) convertView.findViewById(R.id.date_viewss);//收藏时间
			viewHolder.company_name = (TextView) convertView.findViewById(R.id.company_name);//公司名称
			viewHolder.city_name = (TextView) convertView.findViewById(R.id.city_name);//地点
			viewHolder.job_salary = (TextView) convertView.findViewById(R.id.job_salary);//薪水
			viewHolder.vip_viewss = (ImageView) convertView.findViewById(R.id.vip_viewss);//标签
			viewHolder.full_namess = (TextView) convertView.findViewById(R.id.full_namess);//hr姓名
			viewHolder.notinterested = (TextView) convertView.findViewById(R.id.notinterested);//不感兴趣
			viewHolder.if_show_layout = (LinearLayout) convertView.findViewById(R.id.if_show_layout);//聊一聊和不感兴趣显示隐藏布局
			viewHolder.chat_user_view = (TextView) convertView.findViewById(R.id.chat_user_view);//聊一聊
			convertView.setTag(viewHolder);//绑定
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//头像
		ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
		// The avatar URL is a fixed prefix plus the notice's avatar image id, with one default
		// drawable for both loading and failure.
		imageLoader.get("http://a.jobs-host.example/file/header/"+allList.get(position).getAvatar_image_id(), ImageLoader.getImageListener(viewHolder.headimage_view,R.drawable.touxiang_two,R.drawable.touxiang_two));
		
		//身份判断
		if ("1".equals(share.getString("usertype",""))){
			Title_Name="";Education_Place="地点";Professional_Salary="薪水";
			
			// Position type "0" shows internship, "1" shows full-time, and any other value leaves
			// the label's text unchanged.
			if ("0".equals(allList.get(position).getPosition_type())){//判断职位显示
				viewHolder.title_statee.setText("实习");
			}else if ("1".equals(allList.get(position).getPosition_type())){
				viewHolder.title_statee.setText("全职");
			}
			
			if (HANDLE.equals("HANDLE")) {viewHolder.if_show_layout.setVisibility(View.GONE);}else {viewHolder.if_show_layout.setVisibility(View.VISIBLE);}
			//给控件赋值
			viewHolder.title_namess.setText(allList.get(position).getJob_name());
			viewHolder.date_viewss.setText(allList.get(position).getNotice_time());
			viewHolder.company_name.setText(allList.get(position).getCompany_name());
			viewHolder.city_name.setText(allList.get(position).getCity_name());
			viewHolder.job_salary.setText(allList.get(position).getJob_salary());
			viewHolder.full_namess.setText(allList.get(position).getFull_name());
			//标签判断
			if (allList.get(position).getState().equals("1")) {viewHolder.vip_viewss.setVisibility(View.VISIBLE);}
			else {viewHolder.vip_viewss.setVisibility(View.GONE);}
		}
		//添加监听
		viewHolder.notinterested.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Declining sends "refuse" for this notice's id.
				Notinterested(allList.get(position).getJob_id(),allList.get(position).getJob_author_user_id(),position,allList.get(position).getNotice_id(),"refuse");
			}
		});
		//聊一聊
		final String path = context.getFilesDir().getAbsolutePath() + "/hanjikeji_cache/Chat.db"; //应用私有目录
		viewHolder.chat_user_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both cursors are declared outside the try so the finally block can close
				// whichever ones were opened.
				Cursor d = null, ds = null;
				try {
					// With empty onCreate and onUpgrade, the helper creates no table, so the chat
					// table must already exist in the file or the query throws and the catch ends
					// the click.
					openHelper = new SQLiteOpenHelper(context, path, null,1) { // 1是数据库的版本号
						@Override
						public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						}
						@Override
						public void onCreate(SQLiteDatabase db) {
						}};
						System.out.println("!===3333postion"+allList.get(position).getJob_author_user_id());
					db = openHelper.getReadableDatabase(); // 创建或者打开数据库
					// Chat rows are keyed by the job author's user id; columns 0 to 5 here match
					// the order enterchat reads.
					d=db.rawQuery("select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm from chat where UserId=?",new String[]{allList.get(position).getJob_author_user_id()});
					d.moveToFirst();
					
					String insertSql = "insert into chat(UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm)"
							+ " values(?,?,?,?,?,?,?,?,?,?)";
					int userId = 0;
					String messageId = "";
					sedit = share.edit();
					// The saved heid comes from getUser_id, while the chat row uses
					// getJob_author_user_id; a non-numeric user id throws here and the catch skips
					// the chat and the agree request.
					sedit.putInt("heid",Integer.valueOf(allList.get(position).getUser_id()));
					sedit.putString("hename", allList.get(position).getFull_name());
					sedit.commit();
					// With userId at 0, this branch runs only when the query found no chat row for
					// this author.
					if (d.getCount() == userId) {// 判断是否存在
						String harassments = "NO"; // 黑名单
						for (int i = 0; i < 1; i++) {
							System.out.println("!====listmap");
							// The inserted row takes the current time in milliseconds, LastId 0,
							// an empty message, a MyName of a random number below 100000 plus a
							// fixed suffix, and the company name in WhereForm.
							db.execSQL(insertSql, new Object[] {allList.get(position).getJob_author_user_id(),
									allList.get(position).getFull_name(),// 聊天对象

									System.currentTimeMillis(),// 系统的时间
									"http://a.jobs-host.example/file/header/"+allList.get(position).getAvatar_image_id(),// 头像
									(int) (Math.random() * 100000) + "小苗",// 自己的名字
									0,// 信息编号
									messageId,// 消息内容
									"NO",// 是否有新消息
									harassments,// 是不是黑名单
									allList.get(position).getCompany_name() });// 公司名字
						}
				
				        // The inserted row is read back so enterchat gets a cursor positioned on
				        // data instead of the empty first result.
				        ds=db.rawQuery("select UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,WhereForm from chat where UserId=?",new String[]{allList.get(position).getJob_author_user_id()});
				        ds.moveToFirst(); 
				        enterchat(ds,position);
					} else {
						enterchat(d, position);
						}
					// Opening a chat also accepts the notice, so once the server replies the
					// notice leaves the list.
					Notinterested(allList.get(position).getJob_id(),allList.get(position).getJob_author_user_id(),position,allList.get(position).getNotice_id(),"agree");
			}
				catch (Exception e) {
					e.printStackTrace();}
				finally {
					// Cursors and the helper are closed on every path, including after an
					// exception.
					if (d != null) d.close();
					if (ds != null) ds.close();
					if (openHelper != null) openHelper.close();
				}
			}
		});						
		
		return convertView;
	}
	/** 跳转到聊天界面 */
	private void enterchat(Cursor d, int position) {
		System.out.println("!===333cursor"+d.getString(3)+"postion"+position);
		try {
			Image imgae = new Image();
			imgae.setName(d.getString(3));
			imgae.setImage(d.getString(2));//头像
			imgae.setHename(d.getString(0));
			imgae.setHeid(d.getString(0));//对方的id
			imgae.setUserMessage(d.getString(5));
			imgae.setLastId(d.getString(4));
			System.out.println("!=============="+d.getString(1)+"   "+d.getString(3)+"   "+d.getString(1)+"  "+d.getString(0));
			System.out.println("!====3333"+imgae.toString());

			Log.e("tag", "TAG" + imgae.toString());
			Intent mIntent = new Intent(context, FeedbackActivity.class).putExtra("hename", imgae.getHename())//聊天名字
					.putExtra("name",imgae.getName())
					.putExtra("heid", allList.get(position).getJob_author_user_id())//聊天ID
					.putExtra("lastid", imgae.getLastId())
					.putExtra("UserHead",imgae.getImage())
					.putExtra("type","SEND");
			context.startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 不感兴趣的接口 */
	private void Notinterested(String job_id, String job_userid, final int position, String ntoice_id, String response){
		Map<String,String> map = new HashMap<String, String>();
		JSONObject objs=new JSONObject(); //封装信息在这里
		try {
			   objs.put("page","notice_response");
		       objs.put("token",share.getString("tokenId",""));
		       objs.put("ntoice_id",ntoice_id);
		       objs.put("response", response);//response为refuse表示拒绝，agree表示同意
		       String testmd5 = objs.toString()+"SIGN_SALT_PLACEHOLDER";
		 	   md5 = Md5.MD5(testmd5);
			} catch (JSONException e) {
				e.printStackTrace();}
		map.put("request", objs.toString());
			map.put("sign",md5 );
		    System.out.println("!===2222"+map.keySet());
		// Capturing the notice object lets the callback remove the right entry even if positions
		// shifted before the reply arrived.
		final PositionNotice item = allList.get(position);
		// Only a successful reply removes the notice and refreshes the list; error replies are
		// ignored and the row stays.
		new InterfaceViaVolleys(map,"http://a.jobs-host.example/api_1_1_6/",null,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
		    allList.remove(item);//不感兴趣成功移除这一条
		    notifyDataSetChanged();
			  }
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {	}
			}).stringRequest();
	}
	/**
	 * Holds the row's views, looked up once at inflation, including title_statee for the job-type
	 * label.
	 */
	static class ViewHolder { 
		ImageView headimage_view;//头像
		TextView  title_namess;//职位
		TextView title_statee;//职位
		TextView date_viewss;//日期
		TextView company_name;//公司名字
		TextView city_name,job_salary;//地点，工资
		ImageView vip_viewss;//亮灯不亮灯
		TextView full_namess;//hr名字
		TextView notinterested;//不感兴趣
		LinearLayout if_show_layout;//聊一聊和不感兴趣显示隐藏
		TextView chat_user_view;//聊一聊
	}	
}
