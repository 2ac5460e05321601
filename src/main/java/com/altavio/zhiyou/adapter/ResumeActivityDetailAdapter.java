/*
 * Binds a list of StActivity records to hr_priview_practice_item rows of an AdapterView, one row
 * per record, showing organization, date range and role. The list is kept by reference, so
 * getCount and getView both read the caller's current list by index. A row is inflated only when
 * none is passed in for reuse, and its TextViews are cached in a ViewHolder stored as the row's
 * tag.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.StActivity;
import com.altavio.zhiyou.R;

import java.util.List;

public class ResumeActivityDetailAdapter extends BaseAdapter {
	private int[] mIconIDs;
	private Context mContext;
	List<StActivity> hotSearch;
	private LayoutInflater mInflater;
	Bitmap iconBitmap;

	public ResumeActivityDetailAdapter(Context context, List<StActivity> work) {
		mContext = context;
		this.hotSearch = work;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return hotSearch.size();
	}

	public Object getItem(int position) {
		// Returns the index itself as an Integer, not the StActivity at that index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.hr_priview_practice_item, null);
			viewHolder.fg_hr_practice_companname = (TextView) convertView
					.findViewById(R.id.fg_hr_practice_companname);
			viewHolder.fg_hr_detail_practice_time = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_practice_time);
			viewHolder.fg_hr_detail_practise_job = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_practise_job);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row must have been built by this method, since its tag is cast to
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StActivity mStActivity = hotSearch.get(position);
		viewHolder.fg_hr_practice_companname.setText(mStActivity
				.getOrganization());
		
		// Start and end dates are joined with 至, e.g. start 2015.07 and end 2015.09 give
		// 2015.07至2015.09.
		viewHolder.fg_hr_detail_practice_time.setText(mStActivity.getStart_date()+"至"+mStActivity.getEnd_date());
		viewHolder.fg_hr_detail_practise_job.setText(mStActivity.getRole());
		return convertView;
	}

	private static class ViewHolder {
		private TextView fg_hr_practice_companname;
		private TextView fg_hr_detail_practice_time;
		private TextView fg_hr_detail_practise_job;

	}
}
