/*
 * Turns a list of Edu records into detailed rows for an AdapterView, one row per list entry. The
 * list passed to the constructor is stored by reference, so getCount and getView see its current
 * contents, and the LayoutInflater fetched from the context builds each new row. getView inflates
 * a row only when it gets none to reuse. It looks up the row's nine TextViews once and caches them
 * in a ViewHolder kept as the row's tag, then overwrites all nine texts on every bind.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.Edu;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * Shows each Edu in full in hr_preview_view_item: education level, school, major, dates, GPA, entrance,
 * scholarship, research and prize.
 */
public class ResumeEduDetailAdapter extends BaseAdapter {
	private int[] mIconIDs;
	private Context mContext;
	List<Edu> hotSearch;
	private LayoutInflater mInflater;
	Bitmap iconBitmap;

	/**
	 * A null list is stored without a check and fails on the first getCount call.
	 */
	public ResumeEduDetailAdapter(Context context, List<Edu> work) {
		mContext = context;
		this.hotSearch = work;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return hotSearch.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing null as the root inflates the row without a parent, so layout_ attributes on
			// the layout's root element are dropped.
			convertView = mInflater.inflate(
					R.layout.hr_preview_view_item, null);
			viewHolder.fg_hr_detail_schooltwo_edu = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_schooltwo_edu);
			viewHolder.fg_hr_detail_schooltwo = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_schooltwo);
			viewHolder.fg_hr_detail_school_professionaltwo = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_school_professionaltwo);
			viewHolder.fg_hr_detail_time = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_time);
			viewHolder.fg_hr_detail_gpa = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_gpa);
			viewHolder.fg_hr_detail_walks = (TextView) convertView
					.findViewById(R.id.fg_hr_detail_walks);
			viewHolder.scholarshi = (TextView) convertView
					.findViewById(R.id.scholarshi);
			viewHolder.research = (TextView) convertView
					.findViewById(R.id.research);
			viewHolder.prize = (TextView) convertView
					.findViewById(R.id.prize);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Edu mEdu = hotSearch.get(position);
		viewHolder.fg_hr_detail_schooltwo_edu.setText(mEdu
				.getEdu_name());
		viewHolder.fg_hr_detail_schooltwo.setText(mEdu.getSchool_name());
		viewHolder.fg_hr_detail_school_professionaltwo.setText(mEdu.getMajor_name());
		// Dates are joined by 至, e.g. 2012.09 and 2016.06 give 2012.09至2016.06.
		viewHolder.fg_hr_detail_time.setText(mEdu.getStart_date()+"至"+mEdu.getEnd_date());
		// The GPA is prefixed with the label, e.g. a value of 3.6 shows as GPA:3.6, and a null
		// value shows GPA:null.
		viewHolder.fg_hr_detail_gpa.setText("GPA:"+mEdu.getGpa());

		viewHolder.fg_hr_detail_walks.setText(mEdu
				.getEntrance_name());
		viewHolder.scholarshi.setText(mEdu.getScholarship());
		viewHolder.research.setText(mEdu.getResearch());
		viewHolder.prize.setText(mEdu.getPrize());
	
		return convertView;
	}

	private static class ViewHolder {
		private TextView fg_hr_detail_schooltwo_edu;
		private TextView  fg_hr_detail_schooltwo;
		private TextView  fg_hr_detail_school_professionaltwo;
		private TextView  fg_hr_detail_time;
		private TextView  fg_hr_detail_walks;
		private TextView fg_hr_detail_gpa;
		private TextView scholarshi;
		private TextView research;
		private TextView prize;
	}
}
