/*
 * Shows string options in a row layout chosen by the caller, which must contain a TextView with id
 * tv. The row at the pressed position gets the pressed background.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altavio.zhiyou.R;

import java.util.List;

/**
 * 筛选弹出框的列表适配器：行布局由调用者给出，按下（选中）的那一行用 pressResource 作背景，
 * 其余行用 normalResource
 */
public class PopupAdapter extends ArrayAdapter<String> {

	private int resource;
	private int normalResource;
	private int pressResource;
	// 默认选中第一项（“默认”/“不限”）
	private int pressPostion = 0;

	public PopupAdapter(Context context, int resource, List<String> objects,
			int normalResource, int pressResource) {
		super(context, resource, objects);
		this.resource = resource;
		this.normalResource = normalResource;
		this.pressResource = pressResource;
	}

	/**
	 * This only stores the index and rows repaint on their next bind, so the caller must refresh
	 * the list to see the change. An index outside the list highlights no row.
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(getItem(position));
		// Both branches set a background because a recycled row may still carry the other one.
		if (position == pressPostion) {
			convertView.setBackgroundResource(pressResource);
		} else {
			convertView.setBackgroundResource(normalResource);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}
}
