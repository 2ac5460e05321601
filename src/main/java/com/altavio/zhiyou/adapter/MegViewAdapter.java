/*
 * Binds a list of FeedbackEntity chat messages to a list view, choosing a received or sent row
 * layout from the entity's message-type flag. It then fills each row with plain text, a job card
 * or a resume card depending on the entity's type string. getItemViewType and getViewTypeCount
 * give the list two row layouts, so a recycled row passed to getView already matches the layout
 * its entity needs. Avatars load through the shared ImageLoader using the options built in the
 * constructor, and AnimateFirstDisplayListener fades in an image URI only the first time it is
 * shown. Click handlers open job detail, resume preview or the peer's profile, and a tap on any
 * row hides the keyboard in the hosting activity.
 */
package com.altavio.zhiyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.zhiyou.HR_Talent_previewActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StResumeListActivity;
import com.altavio.zhiyou.StudentJobDetailActivity;
import com.braririx.entity.FeedbackEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息列表的adapter
 * 
 */
public class MegViewAdapter extends BaseAdapter implements Serializable{
	private static final String TAG = FeedbackEntity.class.getSimpleName();
	private List<FeedbackEntity> data;
	private Context context;
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * In getView, hename is compared with each entity's name and name replaces any name that
	 * differs; headImage is the peer avatar URI shown on received rows.
	 */
	private String hename,name,realname,headImage;
	/**
	 * One listener instance serves every row, and the URIs it has already shown are tracked in a
	 * static list, so that record is shared across adapter instances too.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * getView reads "userPhoto" from these preferences for the user's own avatar and "usertype"
	 * ("1" or "2") to pick prompt texts and click targets; values are read at bind time, so later
	 * changes take effect on the next bind.
	 */
	private SharedPreferences share = null;
	DisplayImageOptions options;
	/**
	 * The list is kept by reference, so a caller that adds messages must call notifyDataSetChanged
	 * before the new rows appear.
	 */
	public MegViewAdapter(List<FeedbackEntity> data,Context context,Activity activity,String hename,String name,String realname,String headImage,List<Map<String, String>> listmap)
	{
		
		share = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		// The same touxiang drawable is used as the stub, the empty-URI image and the failure
		// image, so a missing or failed avatar falls back to the default head; images are cached
		// in memory and on disk and drawn with 20-pixel rounded corners.
		options = new DisplayImageOptions.Builder()// 设置图片下载期间显示的图片
				.showStubImage(R.drawable.touxiang)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.touxiang)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.touxiang)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc()
				// 圆角显示，弧度为20
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.activity = activity;
		this.hename = hename;
		this.name = name;
		this.realname = realname;
		this.headImage = headImage;
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever messages are inserted before a
		// row.
		return position;
	}

	/**
	 * 得到Item的类型，是对方发过来的消息，还是自己发送出去的
	 */
	@Override
	public int getItemViewType(int position) {
		// A true getMsgType marks a received message (view type 0) and false a sent one (view type
		// 1).
		FeedbackEntity entity = data.get(position);
		boolean isComMsg = entity.getMsgType();
		if (isComMsg) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	/**
	 * Item类型的总数
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, because the list
		// keeps one recycling pool per type.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// position is final so the click listeners below can call data.get(position) when they are
		// tapped rather than when the row is bound.
		final FeedbackEntity entity = data.get(position);
		boolean isComMsg = entity.getMsgType();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.feedback_receive, null);

			} else {
				convertView = mInflater.inflate(R.layout.feedback_send, null);
			}
			// Both layouts are searched for the same ids, so an id absent from one layout leaves
			// that holder field null.
			viewHolder = new ViewHolder();
			viewHolder.job_layout = (RelativeLayout) convertView
					.findViewById(R.id.job_layout);
			viewHolder.st_seume_layout = (RelativeLayout) convertView
					.findViewById(R.id.st_seume_layout);
			viewHolder.job_view_hit = (TextView) convertView.findViewById(R.id.job_view_hit);
			viewHolder.iv_userheads = (ImageView) convertView
					.findViewById(R.id.iv_userheads);// 头像
			viewHolder.iv_userhead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);// 头像
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.titletext = (TextView) convertView.findViewById(R.id.titletext);
			viewHolder.yaoqing_view = (TextView) convertView
					.findViewById(R.id.yaoqing_view);
			viewHolder.money_view = (TextView) convertView
					.findViewById(R.id.money_view);
			viewHolder.diqu_view = (TextView) convertView
					.findViewById(R.id.diqu_view);
			viewHolder.xueli_view = (TextView) convertView
					.findViewById(R.id.xueli_view);
			viewHolder.gongsi_ming=(TextView) convertView
					.findViewById(R.id.gongsi_ming);
			viewHolder.st_chat_name = (TextView) convertView
					.findViewById(R.id.st_chat_name);
			viewHolder.st_chat_age = (TextView) convertView
					.findViewById(R.id.st_chat_age);
			viewHolder.st_chat_edu_content = (TextView) convertView
					.findViewById(R.id.st_chat_edu_content);
			viewHolder.st_chat_school_content = (TextView) convertView
					.findViewById(R.id.st_chat_school_content);
			viewHolder.st_chat_profression_content=(TextView) convertView
					.findViewById(R.id.st_chat_profression_content);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps the previous message's visibility, text and listeners, so each
			// branch below must reset what it shows.
			viewHolder = (ViewHolder) convertView.getTag();
			
		}

		// The rename is written into the entity in the shared list, so it persists for later
		// binds; a null entity name throws NullPointerException here.
		if(!entity.getName().equals(hename)){
			entity.setName(name);
		}
		System.out.println("!===!entity"+entity.toString());	
		viewHolder.tvSendTime.setText(entity.getDate());
		// Any type other than "3" or "4", including null, shows plain text and hides both cards;
		// types "3" and "4" are laid out further down.
		if(!"3".equals(entity.getType())&&!"4".equals(entity.getType())){
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.job_layout.setVisibility(View.GONE);
			viewHolder.st_seume_layout.setVisibility(View.GONE);
			viewHolder.tvContent.setText(entity.getText());
		}
		System.out.println("!=========" + headImage);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Sent message: the user's own avatar comes from the "userPhoto" preference, and no load
		// is started when that value is empty.
		if (isComMsg == false) {
			if (!share.getString("userPhoto", "").equals("")) {
				try {
					imageLoader.displayImage(share.getString("userPhoto", ""),
							viewHolder.iv_userhead, options,
							animateFirstListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//当是发送类型为3时即是邀请的时候，跳转到职位详情，类型为4时，跳转到简历
			if("3".equals(entity.getType())){
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.job_layout.setVisibility(View.VISIBLE);
				viewHolder.st_seume_layout.setVisibility(View.GONE);
				viewHolder.yaoqing_view.setText(entity.getJob_name());
				viewHolder.money_view.setText("￥"+entity.getMoney()+"元");
				viewHolder.diqu_view.setText(entity.getCity_name());
				viewHolder.xueli_view.setText(entity.getEdu_name());
				viewHolder.gongsi_ming.setText(entity.getCompany_name());
				// The click looks up job_id through data.get(position) when tapped and passes
				// "notshow" as isShow.
				viewHolder.job_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,
								StudentJobDetailActivity.class).putExtra("job_id",
										data.get(position).getJob_id()).putExtra("isShow","notshow"));
						
					}
				});
			}else if("4".equals(entity.getType())){
				// The resume card appends "岁" to the age, so an age of 22 shows as "22岁"; a tap
				// opens the resume preview for that entity's user_id.
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.job_layout.setVisibility(View.GONE);
				viewHolder.st_seume_layout.setVisibility(View.VISIBLE);
				viewHolder.st_chat_name.setText(entity.getFull_name());
				viewHolder.st_chat_age.setText(entity.getAge()+"岁");
				Log.e("tag", "st_chat_age-->"+entity.getAge()+"岁");
				viewHolder.st_chat_school_content.setText(entity.getSchool_name());
				viewHolder.st_chat_edu_content.setText(entity.getResume_edu_name());
				viewHolder.st_seume_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						context.startActivity(new Intent(context,
								HR_Talent_previewActivity.class).putExtra("user_id",
										data.get(position).getUser_id()).putExtra("isShow","notshow"));
					}
				});
			}
			// Every sent row is labelled "我" whatever its type.
			viewHolder.tvUserName.setText("我");
		} else {
			//type值不为null时，去掉多余布局
			if(entity.getType()!=null){
				
				// The job card and the hint are hidden first so that only type "2" re-shows them.
				viewHolder.job_layout.setVisibility(View.GONE);
				viewHolder.job_view_hit.setVisibility(View.GONE);
				System.out.println("!===type"+entity.getType());	
				// For type "2", usertype "1" gets the job-invitation prompt and usertype "2" the
				// resume prompt; any other usertype leaves titletext and the hint text as the
				// recycled row had them.
				if(entity.getType().equals("2")){
					if(share.getString("usertype", "0").equals("1")){
						viewHolder.titletext.setText("同学，这个职位考虑和你契合度较高来，聊聊呗。");
						viewHolder.job_view_hit.setText("同学，有职位邀请，赶紧速速的回复吧！小心工作被人抢跑了哦！");
					}else if(share.getString("usertype", "0").equals("2")){
						viewHolder.titletext.setText("老板，这个职位我比较感兴趣，聊聊呗。");
						viewHolder.job_view_hit.setText("老板，有简历，赶紧速速的回复吧！小心人才被其他HR抢跑了哦！");
					}
	
					viewHolder.job_view_hit.setVisibility(View.VISIBLE);
					viewHolder.job_layout.setVisibility(View.VISIBLE);
					viewHolder.yaoqing_view.setText("职位邀请" + entity.getJob_name());
					viewHolder.money_view.setText("￥" + entity.getMoney() + "元");
					viewHolder.diqu_view.setText(entity.getCity_name());
					viewHolder.xueli_view.setText(entity.getEdu_name());
					viewHolder.gongsi_ming.setText(entity.getCompany_name());
					viewHolder.job_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,
									StudentJobDetailActivity.class).putExtra("job_id",
											data.get(position).getJob_id()).putExtra("isShow","notshow"));
						}
					});
				}
				//当是发送类型为3时即是邀请的时候，跳转到职位详情，类型为4时，跳转到简历
				else if("3".equals(entity.getType())){
					viewHolder.tvContent.setVisibility(View.GONE);
					viewHolder.job_layout.setVisibility(View.VISIBLE);
					viewHolder.st_seume_layout.setVisibility(View.GONE);
					viewHolder.yaoqing_view.setText(entity.getJob_name());
					// Unlike the sent type "3" card, money appears here as is, without the "￥"
					// prefix or the "元" unit.
					viewHolder.money_view.setText(entity.getMoney());
					viewHolder.diqu_view.setText(entity.getCity_name());
					viewHolder.xueli_view.setText(entity.getEdu_name());
					viewHolder.gongsi_ming.setText(entity.getCompany_name());
					viewHolder.job_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,
									StudentJobDetailActivity.class).putExtra("job_id",
											data.get(position).getJob_id()).putExtra("isShow","notshow"));
						}
					});
				}else if("4".equals(entity.getType())){
					viewHolder.tvContent.setVisibility(View.GONE);
					viewHolder.job_layout.setVisibility(View.GONE);
					viewHolder.st_seume_layout.setVisibility(View.VISIBLE);
					viewHolder.st_chat_name.setText(entity.getFull_name());
					viewHolder.st_chat_age.setText(entity.getAge()+"岁");
					Log.e("tag", "st_chat_age-->"+entity.getAge()+"岁");
					viewHolder.st_chat_school_content.setText(entity.getSchool_name());
					viewHolder.st_chat_edu_content.setText(entity.getResume_edu_name());
					viewHolder.st_seume_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							context.startActivity(new Intent(context,
									HR_Talent_previewActivity.class).putExtra("user_id",
											data.get(position).getUser_id()).putExtra("isShow","notshow"));
						}
					});
				}else{
					// Any other non-null type falls back to the plain text shown above.
					viewHolder.job_layout.setVisibility(View.GONE);
					viewHolder.st_seume_layout.setVisibility(View.GONE);
				}
			
				// The peer avatar comes from the constructor's headImage for every received row
				// with a non-null type, not from the entity.
				ImageLoader imageLoader2 = ImageLoader.getInstance();
				System.out.println("!=========" + headImage);
				imageLoader2.displayImage(headImage,
						viewHolder.iv_userheads, options, animateFirstListener);

				// The avatar tap re-checks the type at click time, then opens StResumeListActivity
				// for usertype "1" or HR_Talent_previewActivity for usertype "2", both with the
				// message's from_user_id.
				viewHolder.iv_userheads.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(data.get(position).getType()!=null){
							if(share.getString("usertype", "0").equals("1")){
								context.startActivity(new Intent(context,
										StResumeListActivity.class).putExtra("user_id",data.get(position).getFrom_user_id()));
							}else if(share.getString("usertype", "0").equals("2")){
								context.startActivity(new Intent(context,
										HR_Talent_previewActivity.class).putExtra("user_id",
												data.get(position).getFrom_user_id()).putExtra("isShow","notshow"));
							}
						}
					}
				});
			}
		}

		// A tap on any row hides the soft keyboard through the window token of the activity's
		// et_sendmessage view, so the hosting activity's layout must contain that id.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
				       activity.findViewById(R.id.et_sendmessage).getWindowToken(), 0);
			}
		});
		return convertView;
	}

	/**
	 * 定义类型接口
	 */
	public interface IMsgViewType {
		/**
		 * getItemViewType returns these values, which must stay within 0 to getViewTypeCount() -
		 * 1.
		 */
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * viewHolder类
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView titletext;
		public TextView tvContent;
		public TextView yaoqing_view;
		public TextView diqu_view;
		public TextView money_view;
		public TextView job_view_hit;
		public TextView xueli_view,gongsi_ming,st_chat_name,st_chat_age,st_chat_edu_content;
		public TextView st_chat_school_content,st_chat_profression_content;
		public ImageView iv_userhead, iv_userheads;
		public RelativeLayout job_layout, st_seume_layout;
		public boolean isComMsg = true;

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static synchronized list that grows by one entry per new URI, with a linear contains
		 * check on each completed load.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A URI fades in over 500 ms only on its first successful load; later displays of it,
			// including in recycled rows, appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
