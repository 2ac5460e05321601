/*
 * Binds resume entries stored as string maps to rows with three texts: a name, a second line and a
 * date range. The constructor chooses the keys for the two texts, so one row layout and one
 * binding path serve any entry type whose maps also hold start_date and end_date. Rows are
 * recycled through a holder kept in each view's tag.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavio.zhiyou.R;

import java.util.List;
import java.util.Map;

/**
 * 简历中的教育经历（以及同样存成 school_name/major_name 的组织经历）列表适配器：
 * 学校、专业和起止时间
 */
public class EditResumAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> allList;
	/**
	 * Map keys for the first and second text lines, fixed at construction.
	 */
	private String nameKey;
	private String jobKey;

	/**
	 * The public entry point picks the school and major keys.
	 */
	public EditResumAdapter(Context context, List<Map<String, String>> allList) {
		this(context, allList, "school_name", "major_name");
	}

	/**
	 * 每行的两项文字取自这两个键
	 */
	protected EditResumAdapter(Context context, List<Map<String, String>> allList, String nameKey, String jobKey) {
		this.context = context;
		this.allList = allList;
		this.nameKey = nameKey;
		this.jobKey = jobKey;
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_edit_resum, null);
			viewHolder.company_name_text = (TextView) convertView
					.findViewById(R.id.company_name_text);
			viewHolder.company_job_text = (TextView) convertView
					.findViewById(R.id.company_job_text);
			viewHolder.time_date_text = (TextView) convertView
					.findViewById(R.id.time_date_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = allList.get(position);
		viewHolder.company_name_text.setText(map.get(nameKey));
		viewHolder.company_job_text.setText(map.get(jobKey));
		// The two dates are joined by a hyphen with no spaces, so start A and end B read A-B.
		viewHolder.time_date_text.setText(map.get("start_date") + "-" + map.get("end_date"));
		return convertView;
	}

	static class ViewHolder {
		TextView company_name_text;
		TextView company_job_text;
		TextView time_date_text;
	}
}
