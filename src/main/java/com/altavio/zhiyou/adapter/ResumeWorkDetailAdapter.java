/*
 * Renders each WorkSecond entry as an hr_preview_exp_second_item row with company, job, period and
 * achievement text, a fuller view of the data ResumeWorkAdapter shows in short form. The
 * constructor stores the caller's list and gets a LayoutInflater from the context. getView
 * inflates only when no row is handed in for reuse and caches the four TextViews in a ViewHolder
 * on the row's tag. It then sets all four from the entry at that position.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.WorkSecond;
import com.altavio.zhiyou.R;

import java.util.List;

public class ResumeWorkDetailAdapter extends BaseAdapter{

	private Context mContext;
	
	private LayoutInflater  mInflater;
	
	private int[]  mIconIDs;
	
	List<WorkSecond> hotSearch;
	
	Bitmap iconBitmap;
	
	public ResumeWorkDetailAdapter(Context mContext, List<WorkSecond> work){
		this.mContext = mContext;
		this.hotSearch = work;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return hotSearch.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position , View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows keep their holder in the tag, so a row passed back in must have been built
		// here, or the cast below fails.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hr_preview_exp_second_item, null);
			viewHolder.fg_hr_detail_companname = (TextView) convertView.findViewById(R.id.fg_hr_detail_companname);
			viewHolder.fg_hr_detail_job_informati= (TextView) convertView.findViewById(R.id.fg_hr_detail_job_informati);
			viewHolder.fg_hr_detail_work_time=(TextView) convertView.findViewById(R.id.fg_hr_detail_work_time);
			
			viewHolder.fg_hr_detail_exp_content=(TextView) convertView.findViewById(R.id.fg_hr_detail_exp_content);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WorkSecond work = hotSearch.get(position);
		viewHolder.fg_hr_detail_companname.setText(work.getCompany_name());
		viewHolder.fg_hr_detail_job_informati.setText(work.getJob_name());

		// Dates are joined by 至, e.g. 2016.03 and 2017.01 become 2016.03至2017.01.
		viewHolder.fg_hr_detail_work_time.setText(work.getStart_date()+"至"+work.getEnd_date());
		viewHolder.fg_hr_detail_exp_content.setText(work.getAchievement());
		return convertView;
	}
	
	private static class ViewHolder{
		
		private  TextView fg_hr_detail_companname;
		
		private TextView fg_hr_detail_job_informati;
		
		private TextView fg_hr_detail_work_time;
		
		private TextView fg_hr_detail_exp_content;
	}
}
