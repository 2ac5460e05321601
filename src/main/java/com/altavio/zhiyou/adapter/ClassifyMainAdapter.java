/*
 * Left-hand list of job categories in a two-level picker. Each row shows getType_name; the row at
 * the selected index gets a white background and orange text, and the others get gray with black
 * text. Rows are recycled through ViewHolder tags. setSelectItem only stores the index, so the
 * caller has to call notifyDataSetChanged for the highlight to move.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.swipeview.JobTypeTwo;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 职位类型选择的一级（左侧）列表适配器，选中的一行高亮
 */
public class ClassifyMainAdapter extends BaseAdapter {

	private Context context;
	private List<JobTypeTwo> list;
	/**
	 * Starts at 0, so the first row is highlighted before any tap.
	 */
	private int position = 0;

	public ClassifyMainAdapter(Context context, List<JobTypeTwo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are cached in the tag; a recycled row reuses
		// them without another findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_classify_mainlist, null);
			holder.mainitem_layout = (LinearLayout) convertView
					.findViewById(R.id.mainitem_layout);
			holder.mainitem_txt = (TextView) convertView
					.findViewById(R.id.mainitem_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mainitem_txt.setText(list.get(position).getType_name());
		// 选中项白底橙字，其余灰底黑字
		if (position == this.position) {
			holder.mainitem_layout.setBackgroundResource(R.color.white);
			holder.mainitem_txt.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			holder.mainitem_layout.setBackgroundResource(R.color.grayBackage);
			holder.mainitem_txt.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	public void setSelectItem(int position) {
		this.position = position;
	}

	static class ViewHolder {
		LinearLayout mainitem_layout;
		TextView mainitem_txt;
	}
}
