/*
 * Right-hand list of part-time subcategories, the ListEntity children of the chosen category. Each
 * row shows getCategory_name, and only the text color marks the selected row: orange for it, black
 * for the rest. setSelectItem just stores the index, so the caller must refresh the list for the
 * change to show.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.PartTimeType;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 兼职类型选择的二级（右侧）列表适配器，选中的一行文字高亮
 */
public class ConsultMoreAdapter extends BaseAdapter {

	private Context context;
	private List<PartTimeType.ResultEntity.ListEntity> list;
	// 还没有选择时没有高亮的行
	private int position = -1;

	public ConsultMoreAdapter(Context context, List<PartTimeType.ResultEntity.ListEntity> list) {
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
		// A fresh row is inflated from consult_more_list and its text view cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.consult_more_list, null);
			holder.moreitem_txt = (TextView) convertView
					.findViewById(R.id.moreitem_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.moreitem_txt.setText(list.get(position).getCategory_name());
		// 选中项橙字，其余黑字
		if (position == this.position) {
			holder.moreitem_txt.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			holder.moreitem_txt.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	public void setSelectItem(int position) {
		this.position = position;
	}

	static class ViewHolder {
		TextView moreitem_txt;
	}
}
