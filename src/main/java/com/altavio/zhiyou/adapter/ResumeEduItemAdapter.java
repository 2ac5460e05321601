/*
 * Lists Edu records in resume_detail_item rows with school name, major and date range, using the
 * same layout and bindings as ResumeEduAdapter. Both getCount and getView use the list given to
 * the constructor, so the count bounds the positions getView may be asked for. Rows are recycled,
 * with their TextViews cached in a ViewHolder on the tag.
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

public class ResumeEduItemAdapter extends BaseAdapter{

	
	
	private List<Edu> edu;
	private Context mContext;
	private LayoutInflater mInflater;
	public ResumeEduItemAdapter(Context mContext, List<Edu> edu){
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
			// Only a freshly inflated row gets its views looked up; a reused row brings them in
			// its tag.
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
		// A hyphen separates the dates, so 2013.09 to 2017.07 reads 2013.09-2017.07.
		holder.fg_hr_time.setText(edu.getStart_date() +"-"+edu.getEnd_date() );
		
		return convertView;
	}

	private class ViewHolder{
		
		private TextView fg_hr_company;
		
		private TextView fg_hr_jobs;
		
		private TextView fg_hr_time;
	}
}
