/*
 * Adapter that turns a List<Image> into rows of a SwipeListView, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView binds every row fresh: it cancels the avatar request
 * left over from the row's last use and starts a new one through the shared ImageLoader. It then
 * fills the four texts and shows or hides the unread marker. The list is the caller's own object,
 * so the caller must call notifyDataSetChanged after changing it.
 */
package com.example.swipeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;

/**
 * 消息页的会话列表：前面显示对方头像、姓名、来源、时间和最后一条消息，有新消息时显示红点；
 * 左滑露出删除按钮，点击后交给SwipeListView的dismiss，由列表的onDismiss删除该会话
 */
public class SwipeList extends BaseAdapter {

	private Context context;
	private SwipeListView swipeListView;
	/**
	 * The same object the constructor received; getCount and getView read it directly, with no
	 * copy.
	 */
	private List<Image> list;

	public SwipeList(Context context, SwipeListView swipeListView, List<Image> list) {
		this.context = context;
		this.swipeListView = swipeListView;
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
		// Position doubles as the id, so ids shift whenever an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false gives the row its layout params without attaching it,
			// because the ListView attaches rows itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.package_row, parent, false);
			holder.head_image_view = (ImageView) convertView.findViewById(R.id.head_image_view);
			holder.textname_view = (TextView) convertView.findViewById(R.id.textname_view);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.form_view = (TextView) convertView.findViewById(R.id.form_view);
			holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.show = convertView.findViewById(R.id.show);
			holder.example_row_b_action_1 = (Button) convertView.findViewById(R.id.example_row_b_action_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Throws IndexOutOfBoundsException if the list shrank and notifyDataSetChanged was not
		// called.
		Image image = list.get(position);
		// 头像，加载中和失败时显示默认头像
		ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
		// A recycled row may still have a request running for the avatar it showed before;
		// cancelling it stops that old image from arriving late and overwriting this row.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
		}
		// Kept in the holder so the next bind of this row can cancel it.
		holder.imageContainer = imageLoader.get(image.getImage(), ImageLoader.getImageListener(holder.head_image_view, R.drawable.touxiang, R.drawable.touxiang));
		holder.textname_view.setText(image.getHename());
		holder.time.setText(image.getTime());
		holder.form_view.setText(image.getWhereForm());
		holder.tv_chatcontent.setText(image.getUserMessage());
		// 有未读消息时显示红点
		if ("YES".equals(image.getHavenewmessage())) {
			holder.show.setVisibility(View.VISIBLE);
		} else {
			// Any value other than exactly "YES", including null or lower-case text, ends here;
			// GONE also clears a marker left visible by a recycled row.
			holder.show.setVisibility(View.GONE);
		}
		// A new listener on every bind captures this call's position, so a recycled button acts on
		// the row it now shows.
		holder.example_row_b_action_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This adapter never removes anything from list itself; only the swipe list's
				// dismiss is started here.
				swipeListView.dismiss(position);
			}
		});
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter; imageContainer carries the pending
	 * avatar request from one bind to the next.
	 */
	private static class ViewHolder {
		private ImageView head_image_view;
		private TextView textname_view, time, form_view, tv_chatcontent;
		private View show;
		private Button example_row_b_action_1;
		private ImageLoader.ImageContainer imageContainer;
	}

}
