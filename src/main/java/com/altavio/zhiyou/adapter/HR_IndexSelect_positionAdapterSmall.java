/*
 * Binds a list of published jobs to list rows, each showing a position-type label and the job
 * name. getView reuses rows through a ViewHolder kept in the row's tag, so the views are looked up
 * only when a row is first inflated.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.PublishedJob;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 选择职位listView的adapter
 */
public class HR_IndexSelect_positionAdapterSmall extends BaseAdapter {

	private Context mContext;
	private List<PublishedJob> jobList2;
	private LayoutInflater mInflater;
	private int index = 0;
	private Bitmap iconBitmap;

	/**
	 * Keeps the caller's list by reference, so getCount and getView read its current contents; the
	 * width argument is not stored.
	 */
	public HR_IndexSelect_positionAdapterSmall(Context context,
			List<PublishedJob> jobList2, int verticalListViewWidth) {
		this.mContext = context;
		this.jobList2 = jobList2;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return jobList2.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than the PublishedJob entry, so callers that need the job must
		// read jobList2 directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_resume, null);

			// The holder is attached before its fields are filled; that works because the tag
			// refers to the same object the next lines fill in.
			convertView.setTag(holder);
			holder.select_resume_tv1 = (TextView) convertView
					.findViewById(R.id.select_resume_tv1);
			holder.select_resume_tv2 = (TextView) convertView
					.findViewById(R.id.select_resume_tv2);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		PublishedJob job=jobList2.get(position);
		holder.select_resume_tv1.setVisibility(View.VISIBLE);
		// Type "0" shows an internship label and "1" a full-time label; for any other value the
		// text is not set, so a recycled row keeps the label it showed before.
		if ("0".equals(job.getPosition_type())) {
			holder.select_resume_tv1.setText("实习");
		} else if ("1".equals(job.getPosition_type())) {
			holder.select_resume_tv1.setText("全职");
		}
		holder.select_resume_tv2.setText(job.getJob_name());
		return convertView;
	}

	private static class ViewHolder {
		private TextView select_resume_tv1, select_resume_tv2;

	}

}
