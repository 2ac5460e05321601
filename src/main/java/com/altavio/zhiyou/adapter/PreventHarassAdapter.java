/*
 * Each row is a recycled view whose holder also keeps that row's pending avatar request, so a
 * reused row can cancel the request started for its previous entry. The swipe list is kept only so
 * that a row's button can ask it to dismiss that position; this adapter does not remove items from
 * its own list.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;
import java.util.Map;

/**
 * 防骚扰列表适配器：前景显示头像、姓名、name 和加入时间，左滑露出删除按钮，
 * 点击后交给 SwipeListView 移除该行（由列表监听的 onDismiss 去取消）
 */
public class PreventHarassAdapter extends BaseAdapter {

	private Context context;
	private SwipeListView mSwipeListView;
	private List<Map<String, String>> allList;
	private ImageLoader imageLoader;

	public PreventHarassAdapter(Context context, SwipeListView swipeListView,
			List<Map<String, String>> allList) {
		this.context = context;
		this.mSwipeListView = swipeListView;
		this.allList = allList;
		// The loader is fetched once and shared by all rows.
		imageLoader = ImageCacheManager.getInstance().getImageLoader();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 与消息列表同一行布局；这里没有聊天内容和新消息红点
			convertView = LayoutInflater.from(context).inflate(
					R.layout.package_row, parent, false);
			holder.head_image_view = (ImageView) convertView.findViewById(R.id.head_image_view);
			holder.textname_view = (TextView) convertView.findViewById(R.id.textname_view);
			holder.form_view = (TextView) convertView.findViewById(R.id.form_view);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.example_row_b_action_1 = (Button) convertView.findViewById(R.id.example_row_b_action_1);
			// These two parts are hidden only at inflation; recycled rows come back already
			// hidden, so binding does not need to touch them.
			convertView.findViewById(R.id.tv_chatcontent).setVisibility(View.GONE);
			convertView.findViewById(R.id.show).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = allList.get(position);
		holder.textname_view.setText(map.get("full_name"));
		holder.form_view.setText(map.get("name"));
		holder.time.setText(map.get("create_time"));
		// avatar_image_id 已是完整的头像地址
		if (holder.imageContainer != null) {
			// A recycled row may still have its previous entry's request running, and cancelling
			// it stops the old avatar from landing on this row.
			holder.imageContainer.cancelRequest();
		}
		// The same default avatar shows while the image loads and when the load fails.
		holder.imageContainer = imageLoader.get(map.get("avatar_image_id"), ImageLoader.getImageListener(
				holder.head_image_view, R.drawable.touxiang, R.drawable.touxiang));
		// The listener is set again on every bind so the captured position is the row's current
		// one, not the one it had before it was recycled.
		holder.example_row_b_action_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwipeListView.dismiss(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView head_image_view;
		TextView textname_view;
		TextView form_view;
		TextView time;
		Button example_row_b_action_1;
		ImageLoader.ImageContainer imageContainer;
	}
}
