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
 * 院校（专业）匹配列表适配器，每行显示 school_name
 */
public class StudentAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> allList;

	public StudentAdapter(Context context, List<Map<String, String>> allList) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_majornumber, null);
			viewHolder.textname = (TextView) convertView
					.findViewById(R.id.textname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textname.setText(allList.get(position).get("school_name"));
		return convertView;
	}

	static class ViewHolder {
		TextView textname;
	}
}
