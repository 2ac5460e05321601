/*
 * Shows user notices as list rows, each filled from a string map with the keys full_name,
 * company_name, notice_time, state and avatar_image_id. Rows reuse their child views through a
 * ViewHolder in the view's tag, and each bind cancels the avatar request still held by that holder
 * before starting a new one.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;
import java.util.Map;

/**
 * 用户通知适配器
 * 
 *
 */
public class UserNoticeAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> allList;

	public UserNoticeAdapter(Context context, List<Map<String, String>> allList) {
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
					R.layout.adapter_usernotice, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.textname_view);
			viewHolder.compay_name_view = (TextView) convertView
					.findViewById(R.id.compay_name_view);
			viewHolder.date_view_company = (TextView) convertView
					.findViewById(R.id.date_view_company);
			viewHolder.have_vip_view = (ImageView) convertView
					.findViewById(R.id.have_vip_view);
			viewHolder.head_image_view = (CircleImageview) convertView
					.findViewById(R.id.head_image_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(allList.get(position).get("full_name"));
		viewHolder.compay_name_view.setText(allList.get(position).get(
				"company_name"));
		viewHolder.date_view_company.setText(allList.get(position).get(
				"notice_time"));
		// The state value is dereferenced directly, so every map must hold a "state" entry or
		// binding throws NullPointerException.
		if (allList.get(position).get("state").equals("1")) {// state 为 1 时显示 V 标识
			viewHolder.have_vip_view.setVisibility(View.VISIBLE);
			viewHolder.have_vip_view.setBackgroundResource(R.drawable.v);
		} else {
			// GONE rather than INVISIBLE, so rows without the badge give up its space; both
			// branches set visibility, so a recycled row does not keep an old badge.
			viewHolder.have_vip_view.setVisibility(View.GONE);
		}

		ImageLoader imageLoader = ImageCacheManager.getInstance()
				.getImageLoader();
		if (viewHolder.imageContainer != null) {
			viewHolder.imageContainer.cancelRequest();
		}
		// The avatar_image_id value is used as the whole request address. The container is saved
		// on the holder so the next bind of this view can cancel it.
		viewHolder.imageContainer = imageLoader.get(
				allList.get(position).get("avatar_image_id"),
				ImageLoader.getImageListener(viewHolder.head_image_view,
						R.drawable.touxiang, R.drawable.touxiang));
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView compay_name_view;
		TextView date_view_company;
		ImageView have_vip_view;
		CircleImageview head_image_view;// 头像
		ImageLoader.ImageContainer imageContainer;
	}

}
