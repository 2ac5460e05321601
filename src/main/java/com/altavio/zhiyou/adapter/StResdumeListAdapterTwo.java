/*
 * Binds a list of JobCollect entries to rows of one shared row layout and reuses row views through
 * the ViewHolder pattern. getView inflates a row only when the widget passes no recycled view,
 * caches its child views in a ViewHolder kept as the view's tag, and reuses that holder on later
 * binds. Each bind cancels the row's earlier logo request, starts a new one through the shared
 * Volley ImageLoader, and sets every text and icon from the entry at that position. The salary
 * comes from the job itself, and the type passed in decides where the education text is read from.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.JobCollect;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;

/*
 * 收藏的岗位
 * */
public class StResdumeListAdapterTwo extends BaseAdapter {

	/**
	 * Kept by reference, not copied; it must be non-null since getCount and getView read it
	 * directly.
	 */
	private List<JobCollect> jobList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * A value of 2 makes getView read the job's own edu name; any other value reads the name
	 * through the job's education level object.
	 */
	private int type;
	
	public StResdumeListAdapterTwo(Context context, List<JobCollect> jobList, int type) {
		super();
		this.mContext = context;
		this.jobList = jobList;
		this.type = type;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is the list size, so an empty list gives no rows.
		return jobList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are looked up once into the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resume_communication_position, null);

			// logo
			holder.resume_st_logo = (ImageView) convertView.findViewById(R.id.resume_st_logo);

			// 状态
			holder.resume_st_statae = (ImageView) convertView.findViewById(R.id.resume_st_statae);
			
			holder.resume_st_vipstate = (ImageView) convertView.findViewById(R.id.resume_st_vipstate);

			// 职位
			holder.resume_st_resumes = (TextView) convertView.findViewById(R.id.resume_st_resumes);

			// 钱
			holder.resume_st_money = (TextView) convertView.findViewById(R.id.resume_st_money);
			// 地方
			holder.resume_st_city = (TextView) convertView.findViewById(R.id.resume_st_city);
			// 文凭
			holder.resume_st_edu = (TextView) convertView.findViewById(R.id.resume_st_edu);

			// 用户昵称
			holder.resume_st_name = (TextView) convertView.findViewById(R.id.resume_st_name);

			holder.resume_st_company = (TextView) convertView.findViewById(R.id.resume_st_company);

			holder.resume_st_statae_jobtype = (TextView) convertView.findViewById(R.id.resume_st_statae_jobtype);
			
			holder.resume_st_number = (TextView) convertView.findViewById(R.id.resume_st_number);

			convertView.setTag(holder);

		} else {

			// A recycled row carries the holder set when it was inflated, so no lookups repeat.
			holder = (ViewHolder) convertView.getTag();

		}

		JobCollect job = jobList.get(position);
		// 职位logo
		ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
		// Cancels the logo request left over from the entry this recycled row showed before, so
		// that image cannot land on the new entry.
		if (holder.logoRequest != null) {
			holder.logoRequest.cancelRequest();
		}
		// touxiang is shown while loading and on error, and the container is kept so the next bind
		// of this row can cancel it.
		holder.logoRequest = imageLoader.get("http://a.jobsapp.example/file/header/" + job.getAvatar_image_id(), ImageLoader.getImageListener(holder.resume_st_logo, R.drawable.touxiang, R.drawable.touxiang));
		holder.resume_st_resumes.setText(job.getJob_name());// 职位名称
		// Type 0 shows 实习 and 1 shows 全职; any other value hides the label, which a recycled row
		// needs if it showed the label before.
		if ("0".equals(job.getPosition_type())) {
			holder.resume_st_statae_jobtype.setVisibility(View.VISIBLE);
			holder.resume_st_statae_jobtype.setText("实习");
		} else if ("1".equals(job.getPosition_type())) {
			holder.resume_st_statae_jobtype.setVisibility(View.VISIBLE);
			holder.resume_st_statae_jobtype.setText("全职");
		} else {
			holder.resume_st_statae_jobtype.setVisibility(View.GONE);
		}
		// The salary text is read straight from the job entry.
		holder.resume_st_money.setText(job.getJob_salary());// 职位工资
		holder.resume_st_city.setText(job.getCity_name());
		if (type == 2) {
			// For type 2, a null or empty edu name shows 不限.
			if (TextUtils.isEmpty(job.getJob_edu_name())) {
				holder.resume_st_edu.setText("不限");
			} else {
				holder.resume_st_edu.setText(job.getJob_edu_name());
			}
		}else {
			// For any other type, getEducation_level must return a non-null object or this call
			// throws; a null or empty name under it shows 不限.
			if (TextUtils.isEmpty(job.getEducation_level().getEdu_name())) {
				holder.resume_st_edu.setText("不限");
			} else {
				holder.resume_st_edu.setText(job.getEducation_level().getEdu_name());
			}
		}
		holder.resume_st_name.setText(job.getFull_name());
		// String concatenation, so a count of 2 shows as 2个职位.
		holder.resume_st_number.setText(job.getCount()+"个职位");
		try {
			holder.resume_st_company.setText(job.getCompany_name());
		} catch (Exception e) {
		}
		if ("0".equals(job.getJob_state())) {
			// Only the exact string 0 gives guanbi, and any other value, null included, gives
			// kaifang.
			holder.resume_st_statae.setImageResource(R.drawable.guanbi);
		} else {
			holder.resume_st_statae.setImageResource(R.drawable.kaifang);
		}
		if ("0".equals(job.getState())) {
			// State 0 shows notvip and every other value shows vip; both branches set an image so
			// no old icon stays on a recycled row.
			holder.resume_st_vipstate.setImageResource(R.drawable.notvip);
		} else {
			holder.resume_st_vipstate.setImageResource(R.drawable.vip);
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views plus the row's current logo request, stored as the row view's
	 * tag.
	 */
	private class ViewHolder {
		private ImageView resume_st_logo;
		private ImageLoader.ImageContainer logoRequest;
		private ImageView resume_st_statae,resume_st_vipstate;
		private TextView resume_st_resumes;
		private TextView resume_st_money;
		private TextView resume_st_city;
		private TextView resume_st_edu;
		private TextView resume_st_name;
		private TextView resume_st_company;
		private TextView resume_st_statae_jobtype;
		
		private TextView resume_st_number;

	}

}
