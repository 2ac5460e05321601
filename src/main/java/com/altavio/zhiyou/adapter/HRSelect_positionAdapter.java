/*
 * Lists JobCollect entries for choosing a position, showing each entry's job name in an
 * hrselect_position_item row. getView inflates a row only when none is recycled and caches its
 * three TextViews in a ViewHolder. Only the job-name view is filled per bind. getItem and
 * getItemId both return the position, so callers read jobList themselves to find the chosen job.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.JobCollect;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 选择职位列表
 */
public class HRSelect_positionAdapter extends BaseAdapter {
	
	private Context mContext;

	private LayoutInflater mInflater;
	private Bitmap iconBitmap;
	private List<JobCollect> jobList;
	
	public HRSelect_positionAdapter(Context context,List<JobCollect> jobList) {
		this.mContext = context;
		this.jobList = jobList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return jobList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the JobCollect.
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
			convertView = mInflater.inflate(R.layout.hrselect_position_item,
					null);
			// Tagging before the fields are filled is fine, because the tag holds the same holder
			// object, which later receives the found views.
			convertView.setTag(holder);

			holder.hrselect_psotion_job = (TextView) convertView
					.findViewById(R.id.hrselect_psotion_job);
			holder.hrselect_psotion_money = (TextView) convertView
					.findViewById(R.id.hrselect_psotion_money);
			holder.hrselect_psotion_state = (TextView) convertView
					.findViewById(R.id.hrselect_psotion_state);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JobCollect mSubscription = jobList.get(position);
		// Only the job name is bound; the money and state views keep whatever the layout gives
		// them.
		holder.hrselect_psotion_job.setText(mSubscription.getJob_name());
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView hrselect_psotion_job;
		private TextView hrselect_psotion_money;
		private TextView hrselect_psotion_state;
	}
}
