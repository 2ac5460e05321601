/*
 * Fills resume_detail_item rows from a list of Edu records, putting school name, major and a
 * hyphen-joined date range into three TextViews. The constructor keeps the caller's list and gets
 * an inflater from the context. getCount and getView both read that same list by index, and rows
 * reuse their views through a ViewHolder held in the tag.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.Edu;
import com.altavio.zhiyou.R;

import java.util.List;

public class ResumeEduAdapter extends BaseAdapter{

	
	
	private List<Edu> edu;
	private Context mContext;
	private LayoutInflater mInflater;
	public ResumeEduAdapter(Context mContext, List<Edu> edu){
		this.mContext = mContext;
		this.edu = edu;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return edu.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position as an Integer rather than the Edu at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position , View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resume_detail_item,null);
			holder.fg_hr_company = (TextView) convertView.findViewById(R.id.fg_hr_company);
			holder.fg_hr_jobs = (TextView) convertView.findViewById(R.id.fg_hr_jobs);
			holder.fg_hr_time = (TextView) convertView.findViewById(R.id.fg_hr_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Edu edu = this.edu.get(position);
		holder.fg_hr_company.setText(edu.getSchool_name());
		holder.fg_hr_jobs.setText(edu.getMajor_name());
		// Dates are joined with a hyphen, e.g. 2014.09 and 2018.06 become 2014.09-2018.06; a null
		// date prints as the text null.
		holder.fg_hr_time.setText(edu.getStart_date() +"-"+edu.getEnd_date() );
		
		return convertView;
	}

	private class ViewHolder{
		
		private TextView fg_hr_company;
		
		private TextView fg_hr_jobs;
		
		private TextView fg_hr_time;
	}
}
