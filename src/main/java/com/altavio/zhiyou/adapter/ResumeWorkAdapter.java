/*
 * Shows a list of WorkSecond entries as short resume_detail_item rows with company name, job name
 * and a hyphen-joined period. It shares that layout with the Edu adapters and fills the same three
 * TextViews with work data instead of school data. The list is held by reference and indexed by
 * position in both getCount and getView. Each row's TextViews are found once and then reused via a
 * ViewHolder stored in the row's tag.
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

public class ResumeWorkAdapter extends BaseAdapter{

	private Context mContext;
	
	private LayoutInflater  mInflater;
	
	private int[]  mIconIDs;
	
	List<WorkSecond> hotSearch;
	
	Bitmap iconBitmap;
	
	public ResumeWorkAdapter(Context mContext, List<WorkSecond> work){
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
		// Returns the index as an Integer instead of the WorkSecond entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position , View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resume_detail_item, null);
			viewHolder.fg_hr_company = (TextView) convertView.findViewById(R.id.fg_hr_company);
			viewHolder.fg_hr_jobs= (TextView) convertView.findViewById(R.id.fg_hr_jobs);
			viewHolder.fg_hr_time=(TextView) convertView.findViewById(R.id.fg_hr_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WorkSecond work = hotSearch.get(position);
		viewHolder.fg_hr_company.setText(work.getCompany_name());
		viewHolder.fg_hr_jobs.setText(work.getJob_name());

		// E.g. start 2016.03 and end 2017.01 give 2016.03-2017.01.
		viewHolder.fg_hr_time.setText(work.getStart_date()+"-"+work.getEnd_date());
		return convertView;
	}
	
	private static class ViewHolder{
		
		private  TextView fg_hr_company;
		
		private TextView fg_hr_jobs;
		
		private TextView fg_hr_time;
		
		
		

	}
}
