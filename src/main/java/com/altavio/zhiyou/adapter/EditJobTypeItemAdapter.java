/*
 * Shows a list of plain strings as text rows and keeps each row's text view in a holder stored as
 * the row's tag, so recycled rows skip the lookup. The caller's list is read directly, so changes
 * to it appear only after the adapter is told to refresh.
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

/**
 * 编辑求职意向：岗位类型列表适配器，每行显示一个类型名称
 */
public class EditJobTypeItemAdapter extends BaseAdapter {

	private Context context;
	private List<String> allList;

	public EditJobTypeItemAdapter(Context context, List<String> allList) {
		this.context = context;
		this.allList = allList;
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
		// A fresh row is inflated and its text view is looked up once; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.childtwo, null);
			viewHolder.childTo = (TextView) convertView.findViewById(R.id.childTo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.childTo.setText(allList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView childTo;
	}
}
