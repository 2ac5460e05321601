/*
 * Binds a list of Nofificate entries to rows showing the sender's avatar, name, organization,
 * role, message content and creation date. getView reuses rows through ViewHolder. It starts an
 * avatar load through the shared Volley ImageLoader after cancelling the row's earlier load, and
 * formats the creation time with getTime2.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.Nofificate;
import com.example.swipeview.StActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 学生端提问与通知列表的适配器
 *
 */
public class St_QuestionAndNotificationAdapter extends BaseAdapter {

	private int flag;
	private LayoutInflater mInflater;
	private Context mContext;
	private int[] mIconIDs;
	List<StActivity> hotSearch;
	private ArrayList<Nofificate> tList0;
	Bitmap iconBitmap;

	public St_QuestionAndNotificationAdapter(ArrayList<Nofificate> tList0, Context parent_context) {
		this.tList0 = tList0;
		this.mContext = parent_context;
		// The inflater is fetched from the context once here and reused for every row that getView
		// inflates.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return tList0.size();
	}

	/**
	 * Returns the position itself rather than the Nofificate at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_question_notification_item, null);
			holder.queandnotification_head = (ImageView) convertView.findViewById(R.id.queandnotification_head);
			holder.queandnotification_name_tv = (TextView) convertView
					.findViewById(R.id.queandnotification_name_tv);
			holder.queandnotification_company_tv = (TextView) convertView
					.findViewById(R.id.queandnotification_company_tv);
			holder.queandnotification_job_tv = (TextView) convertView.findViewById(R.id.queandnotification_job_tv);
			holder.queandnotification_prompt = (TextView) convertView.findViewById(R.id.queandnotification_prompt);
			holder.queandnotification_time = (TextView) convertView.findViewById(R.id.queandnotification_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Nofificate activity = tList0.get(position);
		ImageLoader mImageLoader = ImageCacheManager.getInstance().getImageLoader();
		// 图片的URL
		String imageUrl = "http://a.avatars.example/file/header/" + tList0.get(position).getAvatar_image_id();
		// A recycled row may still have a load pending from its previous position; cancelling it
		// keeps that response from replacing this row's avatar. The touxiang drawable is shown
		// while loading and on error.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
		}
		holder.imageContainer = mImageLoader.get(imageUrl,
				ImageLoader.getImageListener(holder.queandnotification_head, R.drawable.touxiang, R.drawable.touxiang));
		holder.queandnotification_name_tv.setText(activity.getFull_name());
		// The organization is framed by bars, so "X" becomes " | X | ".
		holder.queandnotification_company_tv.setText(" | " + activity.getOrganize() + " | ");
		holder.queandnotification_job_tv.setText(activity.getRole());
		holder.queandnotification_prompt.setText(activity.getContent());
		// A null or non-numeric create time makes getTime2 throw, and nothing here catches it.
		holder.queandnotification_time.setText(getTime2(activity.getCreate_time()));
		return convertView;
	}
	/**
	 * Turns seconds since the epoch into a yyyy-MM-dd date in the default time zone, multiplying
	 * by 1000L for Date; for example "0" gives 1970-01-01 in a UTC zone.
	 */
	public String getTime2(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(user_time);
		re_time = sdf.format(new Date(lcc_time * 1000L));
		return re_time;

	}
	/**
	 * Caches a row's views, plus its avatar request handle so the next bind can cancel a load that
	 * is still pending.
	 */
	private static class ViewHolder {
		private ImageView queandnotification_head;
		private TextView queandnotification_name_tv;
		private TextView queandnotification_company_tv;
		private TextView queandnotification_job_tv;
		private TextView queandnotification_prompt;
		private TextView queandnotification_time;
		private ImageLoader.ImageContainer imageContainer;
	}

}
