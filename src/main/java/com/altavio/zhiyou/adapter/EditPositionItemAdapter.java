/*
 * Shows one city per row from a list of string maps by reading the city_name key. The looked-up
 * text view is kept in a holder tagged on each row, so recycled rows skip the lookup.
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
 * 编辑求职意向：工作地点列表适配器，每行显示 city_name
 */
public class EditPositionItemAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> allList;

	public EditPositionItemAdapter(Context context, List<Map<String, String>> allList) {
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
		// The id is just the row's position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.child, null);
			viewHolder.childTo = (TextView) convertView.findViewById(R.id.childTo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A map without city_name yields null, which the text view shows as an empty row.
		viewHolder.childTo.setText(allList.get(position).get("city_name"));
		return convertView;
	}

	static class ViewHolder {
		TextView childTo;
	}
}
