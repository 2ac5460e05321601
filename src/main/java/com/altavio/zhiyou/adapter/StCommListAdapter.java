/*
 * Binds a list of StComm entries to rows of one shared row layout and reuses row views through the
 * ViewHolder pattern. The constructor keeps the list and gets a LayoutInflater from the context.
 * getCount reads the list size. getView inflates a row only when the widget passes no recycled
 * view, and caches that row's child views in a ViewHolder stored as the view's tag. Each bind
 * first cancels the row's earlier logo request, starts a new one through the shared Volley
 * ImageLoader, and then sets every text and icon from the entry at that position.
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
import com.example.swipeview.StComm;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;

public class StCommListAdapter extends BaseAdapter {

	/**
	 * Held by reference rather than copied, so the caller's own edits to this list are what the
	 * adapter shows; it must be non-null because getCount and getView read it directly.
	 */
	private List<StComm> jobList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private AlertDialog dialog1;
	private AlertDialog dialog2;
	private AlertDialog dialog3;
	
	
	public StCommListAdapter(Context context, List<StComm> jobList) {
		super();
		this.mContext = context;
		this.jobList = jobList;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog1 = new AlertDialog(context).builder();
		dialog2 = new AlertDialog(context).builder();
		dialog3 = new AlertDialog(context).builder();
	}

	@Override
	public int getCount() {
		// The row count is the list size, so an empty list gives no rows.
		return jobList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the StComm entry, and getItemId below uses the position
		// as the id too.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are looked up once and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resume_communication_position, null);
			// logo
			holder.resume_st_logo = (ImageView) convertView.findViewById(R.id.resume_st_logo);

			// 状态
			holder.resume_st_statae = (ImageView) convertView.findViewById(R.id.resume_st_statae);
			// vip图标
			holder.resume_st_vipstate = (ImageView) convertView.findViewById(R.id.resume_st_vipstate);

			// 职位
			holder.resume_st_resumes = (TextView) convertView.findViewById(R.id.resume_st_resumes);
			// 小助手
			holder.resume_st_assistant = (TextView) convertView.findViewById(R.id.resume_st_assistant);
			// 钱
			holder.resume_st_money = (TextView) convertView.findViewById(R.id.resume_st_money);
			// 地方
			holder.resume_st_city = (TextView) convertView.findViewById(R.id.resume_st_city);
			// 文凭
			holder.resume_st_edu = (TextView) convertView.findViewById(R.id.resume_st_edu);

			// 用户昵称
			holder.resume_st_name = (TextView) convertView.findViewById(R.id.resume_st_name);
			// 公司
			holder.resume_st_company = (TextView) convertView.findViewById(R.id.resume_st_company);
			holder.resume_st_statae_jobtype = (TextView) convertView.findViewById(R.id.resume_st_statae_jobtype);
			
			holder.resume_st_number = (TextView) convertView.findViewById(R.id.resume_st_number);

			convertView.setTag(holder);

		} else {

			// A recycled row already carries the holder set when it was inflated, so none of the
			// findViewById lookups run again.
			holder = (ViewHolder) convertView.getTag();

		}

		// position comes from the widget and stays within 0 to getCount minus one, so the list
		// lookup stays in range.
		final StComm job = jobList.get(position);
		
		// The count is joined to a fixed suffix by string concatenation, so a count of 3 shows as
		// 3个职位.
		holder.resume_st_number.setText(job.getCount()+"个职位");
		// 职位logo
		ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
		// A recycled row may still have a logo request for the entry it showed before, and
		// cancelling it keeps that late image from landing on this entry's row.
		if (holder.logoRequest != null) {
			holder.logoRequest.cancelRequest();
		}
		// touxiang is shown both while loading and on error, and the returned container is kept so
		// the next bind of this row can cancel it.
		holder.logoRequest = imageLoader.get("http://a.jobsapp.example/file/header/" + job.getAvatar_image_id(), ImageLoader.getImageListener(holder.resume_st_logo, R.drawable.touxiang, R.drawable.touxiang));
		//职位名称
		holder.resume_st_resumes.setText(job.getJob_name());
		//工资
		holder.resume_st_money.setText(job.getJob_salary());
		//城市
		holder.resume_st_city.setText(job.getCity_name());
		// Position type 0 shows 实习 and 1 shows 全职; any other value, including null, hides the
		// label.
		if ("0".equals(job.getPosition_type())) {
			holder.resume_st_statae_jobtype.setVisibility(View.VISIBLE);
			holder.resume_st_statae_jobtype.setText("实习");
		} else if ("1".equals(job.getPosition_type())) {
			holder.resume_st_statae_jobtype.setVisibility(View.VISIBLE);
			holder.resume_st_statae_jobtype.setText("全职");
		} else {
			// Hiding is needed because a recycled row may have had the label made visible for an
			// earlier entry.
			holder.resume_st_statae_jobtype.setVisibility(View.GONE);
		}
		//学历
		if (TextUtils.isEmpty(job.getJob_edu_name())) {
			// TextUtils.isEmpty treats both null and an empty string as missing, so either one
			// shows 不限.
			holder.resume_st_edu.setText("不限");
		} else {
			holder.resume_st_edu.setText(job.getJob_edu_name());
		}
		
		//用户名
		holder.resume_st_name.setText(job.getFull_name());
		
		holder.resume_st_company.setText(job.getCompany_name());
		// Only the exact string 0 picks guanbi, and any other value, null included, gives kaifang;
		// both branches set an image, so a recycled row never keeps an old icon.
		if ("0".equals(job.getJob_state())) {
			holder.resume_st_statae.setImageResource(R.drawable.guanbi);
		} else {
			holder.resume_st_statae.setImageResource(R.drawable.kaifang);
		}
		
		// Same rule as the job state: 0 shows notvip and every other value, null included, shows
		// vip.
		if ("0".equals(job.getState())) {
			holder.resume_st_vipstate.setImageResource(R.drawable.notvip);
		} else {
			holder.resume_st_vipstate.setImageResource(R.drawable.vip);
		}
		
		return convertView;
	}

	/**
	 * One holder exists per inflated row, stored as that row's tag, and it caches the row's child
	 * views and its current logo request.
	 */
	private class ViewHolder {
		private ImageView resume_st_logo;
		/**
		 * Null until the row's first bind; after that it holds the container from the latest
		 * imageLoader.get call for this row.
		 */
		private ImageLoader.ImageContainer logoRequest;
		private ImageView resume_st_statae,resume_st_vipstate;
		private TextView resume_st_resumes;
		private TextView resume_st_comm,resume_st_assistant;
		private TextView resume_st_money;
		private TextView resume_st_city;
		private TextView resume_st_edu;
		private TextView resume_st_name;
		private TextView resume_st_company;
		private TextView resume_st_statae_jobtype;
		private TextView resume_st_comm_close;
		private TextView resume_st_number;

	}

}
