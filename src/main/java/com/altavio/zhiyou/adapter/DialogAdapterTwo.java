/*
 * Adapter for the internship type dialog. Each row is inflated from the text layout, and its
 * dialog_tv shows getCategory_name of the matching ResultEntity. Recycled rows reuse the cached
 * view through ViewHolder tags.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.ShiXiType;
import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 实习类型选择对话框的列表适配器，每行显示类型名称
 */
public class DialogAdapterTwo extends BaseAdapter {

	private Context context;
	private List<ShiXiType.ResultEntity> list;

	public DialogAdapterTwo(Context context, List<ShiXiType.ResultEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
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
		// Only a row with nothing to recycle is inflated; otherwise the holder stored in the tag
		// is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.text, null);
			holder.dialog_tv = (TextView) convertView.findViewById(R.id.dialog_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dialog_tv.setText(list.get(position).getCategory_name());
		return convertView;
	}

	static class ViewHolder {
		TextView dialog_tv;
	}
}
