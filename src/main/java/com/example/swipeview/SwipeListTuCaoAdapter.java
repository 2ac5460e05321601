/*
 * Adapter that binds a list of My_TuCao.ResultEntity to rows, reusing each row's ViewHolder from
 * its tag. On each bind it sets only the content text and a fresh delete listener. The list is the
 * caller's object, held without copying, so after removals the caller must call
 * notifyDataSetChanged before getCount and getView reflect them.
 */
package com.example.swipeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.altavio.zhiyou.R;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

/**
 * 我的吐槽列表适配器：前景显示吐槽内容，左滑露出删除按钮，点击后交给 SwipeListView 移除该行
 * （由列表监听的 onDismiss 去删除）
 */
public class SwipeListTuCaoAdapter extends BaseAdapter {

	private Context context;
	private SwipeListView mSwipeListView;
	private List<My_TuCao.ResultEntity> list;

	public SwipeListTuCaoAdapter(Context context, SwipeListView swipeListView,
			List<My_TuCao.ResultEntity> list) {
		this.context = context;
		this.mSwipeListView = swipeListView;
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
		// Ids are positions, so they shift after removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_tucao_item, parent, false);
			holder.my_tucao_tv = (TextView) convertView.findViewById(R.id.my_tucao_tv);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Throws IndexOutOfBoundsException if the list shrank and notifyDataSetChanged was not
		// called.
		holder.my_tucao_tv.setText(list.get(position).getContent());
		// Replaced on every bind so the captured position matches the row's current item even
		// after the view is recycled.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwipeListView.dismiss(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView my_tucao_tv;
		Button delete;
	}
}
