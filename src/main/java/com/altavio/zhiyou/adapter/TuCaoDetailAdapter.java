/*
 * Feeds a list with one post and the replies below it: position 0 shows the post (image, text in a
 * comma-separated RGB colour, praise and oppose counts), and each later position shows reply
 * position-1. Every praise and oppose control sends a signed JSON request through
 * InterfaceViaVolleys. On "ACTION_OK" the handler flips the flags and counts in the shared
 * TuCao_Detail model and passes the model to StudentTuCaoDetailActivity.toRefreshData. Other
 * result codes show a toast or route the user to login through BaseActivity. Rows read only from
 * that model, so the screen shows its changes once the activity refreshes.
 */
package com.altavio.zhiyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.QuestionDetail;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentTuCaoDetailActivity;
import com.altavio.zhiyou.custom.ExpandableTextView;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lorentzos.swipecards.TuCao_Detail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses two row layouts, a header row and a reply row. The response handlers cast mContext to
 * BaseActivity and Activity, so the activity handed to the constructor must be both.
 */
public class TuCaoDetailAdapter extends BaseAdapter{
	private LayoutInflater mInflater;//利用LayoutInflater来加载各个组件
	/**
	 * The only data source: getCount and every row read through getResult(), and the click
	 * handlers change its flags and counts in place.
	 */
	private TuCao_Detail tuCao_Detail;
	private Context mContext;//声明一个上下文环境
	private QuestionDetail questionDetail;
	private HashMap<String, String> map;
	private InterfaceViaVolleys interfaceViaVolleys;
	private ImageLoader imageLoader;
	private StudentTuCaoDetailActivity studentTuCaoDetailActivity;
	/**
	 * Sent as the "token" field in every praise or oppose request body.
	 */
	private String tooken;
	Bitmap iconBitmap;
	// 定义常量
	final int VIEW_TYPE = 3;// 类型数
	/**
	 * TYPE_1 and TYPE_2 (0 and 1) must stay below getViewTypeCount(), because ListView uses them
	 * as indexes into its pools of recycled views.
	 */
	final int TYPE_1 = 0;// 第一行ViewType
	final int TYPE_2 = 1;// 回复行ViewType
	int maxDescripLine = 3;
	/**
	 * Kept as a field rather than a local, so it holds whichever header holder getView last
	 * created or took from a tag; the header branch reads it right after setting it.
	 */
	ViewHolder2 holder2 = null;
	
	 private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();//设置默认的标记
	/**
	 * The activity serves three roles: it supplies the inflater, it is the context for toasts and
	 * login redirects, and it receives toRefreshData after a confirmed change.
	 */
	public TuCaoDetailAdapter(TuCao_Detail tuCao_Detail,StudentTuCaoDetailActivity studentTuCaoDetailActivity,String token) {
		this.tooken = token;
		this.mInflater = LayoutInflater.from(studentTuCaoDetailActivity);
		this.tuCao_Detail = tuCao_Detail;
		this.studentTuCaoDetailActivity = studentTuCaoDetailActivity;
		this.mContext = studentTuCaoDetailActivity;
	}
	@Override
	public int getCount() {
		// One header row plus one row per reply. For example, 3 replies give 4 rows, and positions
		// 1 to 3 map to reply indexes 0 to 2. An empty reply list still gives the single header
		// row.
		return tuCao_Detail.getResult().getReply_list().size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first row is the post itself; every other position is a reply.
		if(position == 0) {//如果是第一行的时候
		return TYPE_1;
	} else {
		return TYPE_2;
	}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (TYPE_1 and TYPE_2).
		return 2;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed position, not a model object, so callers of getItem get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	  private int ps = 0;
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder1 holder1 = null;
		// The type picks both the layout and the holder class. ListView only hands back a
		// convertView built for the same type, so the tag casts in the recycled branch match.
		int type = getItemViewType(position);
		  if(convertView == null){
			  switch (type) {
				case TYPE_1:
					// Inflating with parent and false applies the parent's layout params without
					// attaching the view; the ListView attaches the returned view itself.
					convertView = mInflater.inflate(R.layout.tucao_item_two, parent, false);
					  holder2 = new ViewHolder2();
					  holder2.tu_cao_two_big_img = (ImageView) convertView.findViewById(R.id.tu_cao_two_big_img);
					  holder2.tutao_item_two_que = (TextView) convertView.findViewById(R.id.tutao_item_two_que);
					  holder2.tutao_item_two_comment = (TextView) convertView.findViewById(R.id.tutao_item_two_comment);//回复数
					  holder2.praise_tv = (TextView) convertView.findViewById(R.id.praise_tv);//赞
					  holder2.stamp_tv = (TextView) convertView.findViewById(R.id.stamp_tv);//踩
					  holder2.praise_img = (ImageView) convertView.findViewById(R.id.praise_img);//赞
					  holder2.stamp_img = (ImageView) convertView.findViewById(R.id.stamp_img);//踩图片
					  holder2.qes_praise_ll = (LinearLayout) convertView.findViewById(R.id.qes_praise_ll);
					  holder2.stamp_ll = (LinearLayout) convertView.findViewById(R.id.stamp_ll);
					  convertView.setTag(holder2);
					 
					break;
				case TYPE_2:
					convertView = mInflater.inflate(R.layout.tucao_item_three, parent, false);
					 holder1 = new ViewHolder1();
					  holder1.praise_tv = (TextView) convertView.findViewById(R.id.praise_tv);//赞
					  holder1.stamp_tv = (TextView) convertView.findViewById(R.id.stamp_tv);//踩
					  holder1.praise_img = (ImageView) convertView.findViewById(R.id.praise_img);//赞
					  holder1.stamp_img = (ImageView) convertView.findViewById(R.id.stamp_img);//踩图片
					  holder1.qes_praise_ll = (LinearLayout) convertView.findViewById(R.id.qes_praise_ll);
					  holder1.stamp_ll  = (LinearLayout) convertView.findViewById(R.id.stamp_ll);
					  holder1.tutao_item_three_reply = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
					convertView.setTag(holder1);
					break;

				default:
					break;
				}
		  }else{
			  switch (type) {
				case TYPE_1:
					 // A recycled view keeps its holder in the tag, so the findViewById lookups
					 // are skipped.
					 holder2 = (ViewHolder2) convertView.getTag();
					break;
				case TYPE_2:
					holder1 = (ViewHolder1) convertView.getTag();
					break;

				default:
					break;
				}
		  }

		  // Fetched from the ImageCacheManager singleton on each bind; it is used only by the
		  // header image request below.
		  imageLoader = ImageCacheManager.getInstance().getImageLoader();
		  switch (type) {
			case TYPE_1:
		    	// Concatenation turns the count into text. If the getter returns an int, passing
		    	// it to setText directly would be read as a string resource id.
		    	holder2.praise_tv.setText(""+tuCao_Detail.getResult().getPraise_num());//设置赞的数量
				String fcolor2 = tuCao_Detail.getResult().getFont_color();//设置颜色
				// Font colour arrives as "r,g,b". For example, "255,128,0" gives Color.argb(255,
				// 255, 128, 0), an opaque orange. Fewer than three parts throws
				// ArrayIndexOutOfBoundsException, and a non-numeric part throws
				// NumberFormatException.
				String[] fcolor = fcolor2.split(",");
				holder2.tutao_item_two_que.setTextColor(Color.argb(255, Integer.valueOf(fcolor[0]), Integer.valueOf(fcolor[1]), Integer.valueOf(fcolor[2])));
				holder2.tutao_item_two_que.setText(""+tuCao_Detail.getResult().getContent());//设置内容
				holder2.tutao_item_two_comment.setText("评论 "+tuCao_Detail.getResult().getReply_num());//评论数
				holder2.stamp_tv.setText(""+tuCao_Detail.getResult().getOppose_num());//踩
				// The same drawable is shown while the image loads and if loading fails.
				imageLoader.get(tuCao_Detail.getResult().getImage_url(), ImageLoader.getImageListener(holder2.tu_cao_two_big_img, R.drawable.tucaomorentu, R.drawable.tucaomorentu));
		        
			      // Only flag values 1 and 0 set a background; any other value leaves whatever the
			      // view already showed.
			      if(1 == tuCao_Detail.getResult().getPraise()){
              	holder2.praise_img.setBackgroundResource(R.drawable.support_true);
              }else if(0 == tuCao_Detail.getResult().getPraise()){
              	holder2.praise_img.setBackgroundResource(R.drawable.support_false);
              }
		      if(1 == tuCao_Detail.getResult().getOppose()){
              	holder2.stamp_img.setBackgroundResource(R.drawable.stamp_true);
              }else if(0 == tuCao_Detail.getResult().getOppose()){
              	holder2.stamp_img.setBackgroundResource(R.drawable.stamp_false);
              }
		      // The listener is set again on every bind and replaces the previous one, so the
		      // handlers always act on the current model.
		      holder2.qes_praise_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Request body for praising the post itself: page "tucao_praise", the
						// token, the post id, obj "tucao" and type "praise". A JSONException from
						// put is only printed, and the request is still sent.
						JSONObject obj=new JSONObject();
						try {
							obj.put("page","tucao_praise");
							obj.put("token",tooken);
							obj.put("id",tuCao_Detail.getResult().getTucao_id());
							obj.put("obj","tucao");
							obj.put("type","praise");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 // The sign is Md5.MD5 of the exact JSON text followed by a constant
						 // suffix. "request" and "sign" both use obj.toString() of the same
						 // unchanged object, so the signed text matches the sent text.
						 String		testmd5=obj.toString()+"YOUR_SIGN_KEY";//加密的相应数据格式 MD5(JSON+privateKey)

									String md5= Md5.MD5(testmd5);
									// map and interfaceViaVolleys are fields shared by all four
									// handlers, and each click overwrites them with a new request.
									map=new HashMap();
									map.put("request", obj.toString());
									map.put("sign", md5);
									interfaceViaVolleys=new InterfaceViaVolleys(map,"https://api.service.example/api_1_1_6/",null, new Response.Listener<String>() {

									
										@Override
										public void onResponse(String re) {
											Log.e("tag","--->aaa222"+re);
											try {
												JSONObject obj = new JSONObject(re);
												String resultString=obj.getString("result");
												Log.e("tag","--->resultString"+resultString);
												// Dispatches on the "result" string of the response.
												// A response without "result" throws JSONException
												// and ends in the "请求失败" toast.
												switch (resultString) {													
												case "ACTION_OK":
													// Local state changes only after the server
													// confirms. Praise toggles: if praised, it becomes 0
													// and the count drops by 1; if not praised, it
													// becomes 1 and the count rises by 1. In both
													// branches an active oppose is cleared and its count
													// drops by 1. Example: praise 0/5 and oppose 1/2
													// become praise 1/6 and oppose 0/1.
													if(1 == tuCao_Detail.getResult().getPraise()){
														tuCao_Detail.getResult().setPraise(0); //解析出答案重新设置值
													    tuCao_Detail.getResult().setPraise_num(tuCao_Detail.getResult().getPraise_num()-1); //解析出答案重新设置值
													    if(1 == tuCao_Detail.getResult().getOppose()){
													    	tuCao_Detail.getResult().setOppose(0); //解析出答案重新设置值
														    tuCao_Detail.getResult().setOppose_num(tuCao_Detail.getResult().getOppose_num()-1); //踩数减一
													    }
													}else if(tuCao_Detail.getResult().getPraise() == 0){
														tuCao_Detail.getResult().setPraise(1); //解析出答案重新设置值
													    tuCao_Detail.getResult().setPraise_num(tuCao_Detail.getResult().getPraise_num()+1); //解析出答案重新设置值
													    if(1 == tuCao_Detail.getResult().getOppose()){
													    	tuCao_Detail.getResult().setOppose(0); //解析出答案重新设置值
													    	tuCao_Detail.getResult().setOppose_num(tuCao_Detail.getResult().getOppose_num()-1); //踩数减一
													    }
													}
													// Hands the changed model back to the activity so
													// the rows are rebound with the new flags and
													// counts.
													studentTuCaoDetailActivity.toRefreshData(tuCao_Detail);
													break;
												case "ACTION_FAILED":
													 Toast.makeText(mContext, "点赞/踩一下失败", Toast.LENGTH_LONG).show();
													break;
												case "TOKEN_CHECK_FAILED":
													((BaseActivity)mContext).invalidToLogin((Activity)mContext);
													 Toast.makeText(mContext, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
													break;
												case "TUCAO_IS_NOT_FOUND":
													 Toast.makeText(mContext, "回答的问题没找到", Toast.LENGTH_LONG).show();
													break;
												case "TOKEN_EXPIRED":
													((BaseActivity)mContext).loseInvalidToLogin((Activity)mContext);
													  Toast.makeText(mContext, "token失效", Toast.LENGTH_LONG).show();
													break;
												case "TOKEN_NOT_FOUND":
													 Toast.makeText(mContext, "找不到该令牌", Toast.LENGTH_LONG).show();
													((BaseActivity)mContext).repeatToLogin((Activity)mContext);
													break;
												default:
													  Toast.makeText(mContext, "回答失败", Toast.LENGTH_LONG).show();
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
											} catch (Exception e) {
												e.printStackTrace();
											}
											
										}
										
									},new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError arg0) {
											Log.e("tag","--->"+arg0.getMessage());
											// On a Volley error, the toast depends on
											// InternetCollectUtil.isMobileConnected. A false
											// result gives the network-check message; otherwise
											// the generic failure message is shown.
											if(!InternetCollectUtil.isMobileConnected(mContext)){
												 Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
											}else{
												 Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
											}
										}
									});
									interfaceViaVolleys.stringRequest();
									
								
					}
				});
		      // Same request and response flow as the praise handler, with type "oppose" for the
		      // post.
		      holder2.stamp_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						JSONObject obj=new JSONObject();
						try {
							obj.put("page","tucao_praise");
							obj.put("token",tooken);
							obj.put("id",tuCao_Detail.getResult().getTucao_id());
							obj.put("obj","tucao");
							obj.put("type","oppose");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 String		testmd5=obj.toString()+"YOUR_SIGN_KEY";//加密的相应数据格式 MD5(JSON+privateKey)

									String md5= Md5.MD5(testmd5);
									map=new HashMap();
									map.put("request", obj.toString());
									map.put("sign", md5);
									interfaceViaVolleys=new InterfaceViaVolleys(map,"https://api.service.example/api_1_1_6/",null, new Response.Listener<String>() {

									
										@Override
										public void onResponse(String re) {
											Log.e("tag","--->aaa222"+re);
											try {
												JSONObject obj = new JSONObject(re);
												String resultString=obj.getString("result");
												Log.e("tag","--->resultString"+resultString);
												switch (resultString) {													
												case "ACTION_OK":
													
													  // Oppose toggles like praise. If opposed, it becomes
													  // 0 and the count drops by 1; if not, it becomes 1
													  // and the count rises by 1. In both branches an
													  // active praise is cleared and its count drops by 1.
													  // Example: oppose 0/2 and praise 1/5 become oppose
													  // 1/3 and praise 0/4.
													  if(1 == tuCao_Detail.getResult().getOppose()){
													    	tuCao_Detail.getResult().setOppose(0); //解析出答案重新设置值
														    tuCao_Detail.getResult().setOppose_num(tuCao_Detail.getResult().getOppose_num()-1); //踩数减一
														    if(1 == tuCao_Detail.getResult().getPraise()){
														    	tuCao_Detail.getResult().setPraise(0); //解析出答案重新设置值
															    tuCao_Detail.getResult().setPraise_num(tuCao_Detail.getResult().getPraise_num()-1); //赞数减一
														    }
														}else if(tuCao_Detail.getResult().getOppose() == 0){
														    	tuCao_Detail.getResult().setOppose(1); //解析出答案重新设置值
														    	tuCao_Detail.getResult().setOppose_num(tuCao_Detail.getResult().getOppose_num()+1); //踩数加一
														    	 if(1 == tuCao_Detail.getResult().getPraise()){
																	tuCao_Detail.getResult().setPraise(0); //解析出答案重新设置值
																    tuCao_Detail.getResult().setPraise_num(tuCao_Detail.getResult().getPraise_num()-1); //赞数减一
																}
													}
														
													studentTuCaoDetailActivity.toRefreshData(tuCao_Detail);
													break;
												case "ACTION_FAILED":
													 Toast.makeText(mContext, "点赞/踩一下失败", Toast.LENGTH_LONG).show();
													break;
												case "TOKEN_CHECK_FAILED":
													((BaseActivity)mContext).invalidToLogin((Activity)mContext);
													 Toast.makeText(mContext, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
													break;
												case "TUCAO_IS_NOT_FOUND":
													 Toast.makeText(mContext, "回答的问题没找到", Toast.LENGTH_LONG).show();
													break;
												case "TOKEN_EXPIRED":
													((BaseActivity)mContext).loseInvalidToLogin((Activity)mContext);
													  Toast.makeText(mContext, "token失效", Toast.LENGTH_LONG).show();
													break;
												case "TOKEN_NOT_FOUND":
													 Toast.makeText(mContext, "找不到该令牌", Toast.LENGTH_LONG).show();
													((BaseActivity)mContext).repeatToLogin((Activity)mContext);
													break;
												default:
													  Toast.makeText(mContext, "回答失败", Toast.LENGTH_LONG).show();
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
											} catch (Exception e) {
												e.printStackTrace();
											}
											
										}
										
									},new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError arg0) {
											Log.e("tag","--->"+arg0.getMessage());
											if(!InternetCollectUtil.isMobileConnected(mContext)){
												 Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
											}else{
												 Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
											}
										}
									});
									interfaceViaVolleys.stringRequest();
									
								
					}
				});
		      
				  break;
				case TYPE_2:
					// Reply rows are offset by the header, so position 3 reads reply index 2.
					holder1.tutao_item_three_reply.setText(tuCao_Detail.getResult().getReply_list().get(position-1).getReply());
					 if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getPraise()){
						 holder1.praise_img.setBackgroundResource(R.drawable.support_true);
		              }else if(tuCao_Detail.getResult().getReply_list().get(position-1).getPraise() == 0){
		            	  holder1.praise_img.setBackgroundResource(R.drawable.support_false);
		              }
					 if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getOppose()){
							 holder1.stamp_img.setBackgroundResource(R.drawable.stamp_true);
			              }else if(tuCao_Detail.getResult().getReply_list().get(position-1).getOppose() == 0){
			            	  holder1.stamp_img.setBackgroundResource(R.drawable.stamp_false);
			              }
					 holder1.praise_tv.setText(""+tuCao_Detail.getResult().getReply_list().get(position-1).getPraise_num());//赞
					 holder1.stamp_tv.setText(""+tuCao_Detail.getResult().getReply_list().get(position-1).getOppose_num());//踩得数量
					 // The listener captures the final position and re-reads the reply at
					 // position-1 when clicked and again when the response arrives. The request
					 // sends the reply's id with obj "reply" and type "praise".
					 holder1.qes_praise_ll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								JSONObject obj=new JSONObject();
								try {
									obj.put("page","tucao_praise");
									obj.put("token",tooken);
									obj.put("id",tuCao_Detail.getResult().getReply_list().get(position-1).getReply_id());
									obj.put("obj","reply");
									obj.put("type","praise");
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								 String		testmd5=obj.toString()+"YOUR_SIGN_KEY";//加密的相应数据格式 MD5(JSON+privateKey)

											String md5= Md5.MD5(testmd5);
											map=new HashMap();
											map.put("request", obj.toString());
											map.put("sign", md5);
											interfaceViaVolleys=new InterfaceViaVolleys(map,"https://api.service.example/api_1_1_6/",null, new Response.Listener<String>() {

											
												@Override
												public void onResponse(String re) {
													Log.e("tag","--->aaa222"+re);
													try {
														JSONObject obj = new JSONObject(re);
														String resultString=obj.getString("result");
														Log.e("tag","--->resultString"+resultString);
														switch (resultString) {													
														case "ACTION_OK":
															// The same praise toggle as the header, applied to
															// this reply's flags and counts in the shared reply
															// list.
															if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getPraise()){
																tuCao_Detail.getResult().getReply_list().get(position-1).setPraise(0); //解析出答案重新设置值
																tuCao_Detail.getResult().getReply_list().get(position-1).setPraise_num(tuCao_Detail.getResult().getReply_list().get(position-1).getPraise_num()-1); //解析出答案重新设置值
															    if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getOppose()){
															    	tuCao_Detail.getResult().getReply_list().get(position-1).setOppose(0); //解析出答案重新设置值
																    tuCao_Detail.getResult().getReply_list().get(position-1).setOppose_num(tuCao_Detail.getResult().getReply_list().get(position-1).getOppose_num()-1); //踩数减一
															    }
															}else if(tuCao_Detail.getResult().getReply_list().get(position-1).getPraise() == 0){
																tuCao_Detail.getResult().getReply_list().get(position-1).setPraise(1); //解析出答案重新设置值	
																tuCao_Detail.getResult().getReply_list().get(position-1).setPraise_num(tuCao_Detail.getResult().getReply_list().get(position-1).getPraise_num()+1); //解析出答案重新设置值
															    if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getOppose()){
															    	tuCao_Detail.getResult().getReply_list().get(position-1).setOppose(0); //解析出答案重新设置值
															    	tuCao_Detail.getResult().getReply_list().get(position-1).setOppose_num(tuCao_Detail.getResult().getReply_list().get(position-1).getOppose_num()-1); //踩数减一
															    }
															}
															studentTuCaoDetailActivity.toRefreshData(tuCao_Detail);
															break;
														case "ACTION_FAILED":
															 Toast.makeText(mContext, "点赞/踩一下失败", Toast.LENGTH_LONG).show();
															break;
														case "TOKEN_CHECK_FAILED":
															((BaseActivity)mContext).invalidToLogin((Activity)mContext);
															 Toast.makeText(mContext, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
															break;
														case "TUCAO_IS_NOT_FOUND":
															 Toast.makeText(mContext, "回答的问题没找到", Toast.LENGTH_LONG).show();
															break;
														case "TOKEN_EXPIRED":
															((BaseActivity)mContext).loseInvalidToLogin((Activity)mContext);
															  Toast.makeText(mContext, "token失效", Toast.LENGTH_LONG).show();
															break;
														case "TOKEN_NOT_FOUND":
															 Toast.makeText(mContext, "找不到该令牌", Toast.LENGTH_LONG).show();
															((BaseActivity)mContext).repeatToLogin((Activity)mContext);
															break;
														default:
															  Toast.makeText(mContext, "回答失败", Toast.LENGTH_LONG).show();
															break;
														}
													} catch (JSONException e) {
														e.printStackTrace();
														Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
													} catch (Exception e) {
														e.printStackTrace();
													}
													
												}
												
											},new Response.ErrorListener() {

												@Override
												public void onErrorResponse(VolleyError arg0) {
													Log.e("tag","--->"+arg0.getMessage());
													if(!InternetCollectUtil.isMobileConnected(mContext)){
														 Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
													}else{
														 Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
													}
												}
											});
											interfaceViaVolleys.stringRequest();
											
										
							}
						});
				      
					 // Reply oppose request: the same flow with obj "reply" and type "oppose".
					 holder1.stamp_ll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								JSONObject obj=new JSONObject();
								try {
									obj.put("page","tucao_praise");
									obj.put("token",tooken);
									obj.put("id",tuCao_Detail.getResult().getReply_list().get(position-1).getReply_id());
									obj.put("obj","reply");
									obj.put("type","oppose");
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								 String		testmd5=obj.toString()+"YOUR_SIGN_KEY";//加密的相应数据格式 MD5(JSON+privateKey)

											String md5= Md5.MD5(testmd5);
											map=new HashMap();
											map.put("request", obj.toString());
											map.put("sign", md5);
											interfaceViaVolleys=new InterfaceViaVolleys(map,"https://api.service.example/api_1_1_6/",null, new Response.Listener<String>() {

											
												@Override
												public void onResponse(String re) {
													Log.e("tag","--->aaa222"+re);
													try {
														JSONObject obj = new JSONObject(re);
														String resultString=obj.getString("result");
														Log.e("tag","--->resultString"+resultString);
														switch (resultString) {													
														case "ACTION_OK":
															
															  // The same oppose toggle as the header, applied to
															  // this reply. Setting oppose always clears an active
															  // praise on the same reply.
															  if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getOppose()){
															    	tuCao_Detail.getResult().getReply_list().get(position-1).setOppose(0); //解析出答案重新设置值
																    tuCao_Detail.getResult().getReply_list().get(position-1).setOppose_num(tuCao_Detail.getResult().getReply_list().get(position-1).getOppose_num()-1); //踩数减一
																    if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getPraise()){
																    	tuCao_Detail.getResult().getReply_list().get(position-1).setPraise(0); //解析出答案重新设置值
																	    tuCao_Detail.getResult().getReply_list().get(position-1).setPraise_num(tuCao_Detail.getResult().getReply_list().get(position-1).getPraise_num()-1); //赞数减一
																    }
																}else if(tuCao_Detail.getResult().getReply_list().get(position-1).getOppose() == 0){
																    	tuCao_Detail.getResult().getReply_list().get(position-1).setOppose(1); //解析出答案重新设置值
																    	tuCao_Detail.getResult().getReply_list().get(position-1).setOppose_num(tuCao_Detail.getResult().getReply_list().get(position-1).getOppose_num()+1); //踩数加一
																    	 if(1 == tuCao_Detail.getResult().getReply_list().get(position-1).getPraise()){
																    		 tuCao_Detail.getResult().getReply_list().get(position-1).setPraise(0); //解析出答案重新设置值
																			 tuCao_Detail.getResult().getReply_list().get(position-1).setPraise_num(tuCao_Detail.getResult().getReply_list().get(position-1).getPraise_num()-1); //赞数减一
																		}
															}	
															studentTuCaoDetailActivity.toRefreshData(tuCao_Detail);
															break;
														case "ACTION_FAILED":
															 Toast.makeText(mContext, "点赞/踩一下失败", Toast.LENGTH_LONG).show();
															break;
														case "TOKEN_CHECK_FAILED":
															((BaseActivity)mContext).invalidToLogin((Activity)mContext);
															 Toast.makeText(mContext, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
															break;
														case "TUCAO_IS_NOT_FOUND":
															 Toast.makeText(mContext, "回答的问题没找到", Toast.LENGTH_LONG).show();
															break;
														case "TOKEN_EXPIRED":
															((BaseActivity)mContext).loseInvalidToLogin((Activity)mContext);
															  Toast.makeText(mContext, "token失效", Toast.LENGTH_LONG).show();
															break;
														case "TOKEN_NOT_FOUND":
															 Toast.makeText(mContext, "找不到该令牌", Toast.LENGTH_LONG).show();
															((BaseActivity)mContext).repeatToLogin((Activity)mContext);
															break;
														default:
															  Toast.makeText(mContext, "回答失败", Toast.LENGTH_LONG).show();
															break;
														}
													} catch (JSONException e) {
														e.printStackTrace();
														Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
													} catch (Exception e) {
														e.printStackTrace();
													}
													
												}
												
											},new Response.ErrorListener() {

												@Override
												public void onErrorResponse(VolleyError arg0) {
													Log.e("tag","--->"+arg0.getMessage());
													if(!InternetCollectUtil.isMobileConnected(mContext)){
														 Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
													}else{
														 Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
													}
												}
											});
											interfaceViaVolleys.stringRequest();
											
										
							}
						});
					break;
				default:
					break;
				}

		// A type outside both cases would leave convertView as passed in; getItemViewType only
		// returns TYPE_1 or TYPE_2.
		return convertView;
	}


	/**
	 * Caches the header row's views once per inflated view, so rebinding skips findViewById.
	 */
	public class ViewHolder2
	{
		private ImageView tu_cao_two_big_img;
		private TextView tutao_item_two_que;
		private TextView tutao_item_two_comment;//评论
		private LinearLayout qes_praise_ll;
		private LinearLayout stamp_ll;
		private TextView praise_tv;
		private TextView stamp_tv;
		private ImageView praise_img;
		private ImageView stamp_img;
	}
	/**
	 * Caches the reply row's views, including the ExpandableTextView that shows the reply text.
	 */
	public class ViewHolder1
	{
		private LinearLayout qes_praise_ll;
		private LinearLayout stamp_ll;
		  private ExpandableTextView tutao_item_three_reply;
		private TextView praise_tv;
		private TextView stamp_tv;
		private ImageView praise_img;
		private ImageView stamp_img;
	}
	   /**
	    * Treats the input as seconds since the epoch, multiplies by 1000 for Date, and formats it
	    * as yyyy-MM-dd in the default time zone. For example, "86400" becomes 1970-01-02 in UTC. A
	    * non-numeric string throws NumberFormatException.
	    */
	   public String getTime2(String user_time) {
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        long lcc_time = Long.valueOf(user_time);
	        String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
	        return re_StrTime;
	    }

}
