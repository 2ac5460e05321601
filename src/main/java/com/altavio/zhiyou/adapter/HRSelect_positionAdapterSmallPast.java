/*
 * Lists JobTwo positions in select_resume rows with only a type tag and the job name, without the
 * review-status column. getView looks up just the first two TextViews, caches them in a ViewHolder
 * kept in the row's tag, and refills them on each bind. getItem and getItemId return the position,
 * so callers read jobList directly.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.JobTwo;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 职位小适配器（不显示审核状态）
 */
public class HRSelect_positionAdapterSmallPast extends BaseAdapter {
	
	private Context mContext;

	private LayoutInflater mInflater;
	private Bitmap iconBitmap;
	private List<JobTwo> jobList;
	private int mode;
	
	public HRSelect_positionAdapterSmallPast(Context context,List<JobTwo> jobs, int mode) {
		this.mContext = context;
		this.jobList = jobs;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mode=mode;
	}

	@Override
	public int getCount() {
		return jobList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the JobTwo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_resume,
					null);
			holder.select_resume_tv1 = (TextView) convertView
					.findViewById(R.id.select_resume_tv1);
			holder.select_resume_tv2 = (TextView) convertView
					.findViewById(R.id.select_resume_tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JobTwo mSubscription = jobList.get(position);
		// Made visible on every bind; "0" then shows 实习 and "1" shows 全职, while any other type
		// keeps the text the recycled view already had.
		holder.select_resume_tv1.setVisibility(View.VISIBLE);
		
		if ("0".equals(mSubscription.getPosition_type())) {
			holder.select_resume_tv1.setText("实习");
		} else if ("1".equals(mSubscription.getPosition_type())) {
			holder.select_resume_tv1.setText("全职");
		}
		
		// Third view of the layout is never looked up here, so it keeps its layout state.
		holder.select_resume_tv2.setText(mSubscription.getJob_name());
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView select_resume_tv1;
		private TextView select_resume_tv2;
	}
}
