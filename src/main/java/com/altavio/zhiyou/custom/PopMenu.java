/*
 * A PopupWindow holding a ListView of strings. addItems appends entries to itemList, and the inner
 * PopAdapter shows them, reusing row views through a ViewHolder. Tapping a row reports its index
 * to the listener and then closes the menu. Items are only ever appended, so adding the same array
 * twice lists its entries twice.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavio.zhiyou.R;

import java.util.ArrayList;

/**
 * 下拉菜单：一列文字选项，点击后回调选项序号并收起
 */
public class PopMenu extends PopupWindow {
	private Context context;
	private ArrayList<String> itemList;
	private ListView listView;
	private PopAdapter adapter;
	private OnItemClickListener listener;

	public PopMenu(Context context) {
		super(context);
		this.context = context;
		itemList = new ArrayList<String>();

		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener may be null; the menu is dismissed either way, after the callback
				// has run.
				if (listener != null) {
					listener.onItemClick(position);
				}
				dismiss();
			}
		});

		setContentView(view);
		// The width is fixed by a dimension resource, and the height wraps the list.
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.popmenu_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部收起
		setFocusable(true);
		setOutsideTouchable(true);
		// The background is transparent, so the popup layout's own look stays visible while the
		// window still has a non-null background.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 批量添加菜单项
	 */
	public void addItems(String[] items) {
		for (String s : items) {
			itemList.add(s);
		}
		// Without this notification, the visible list would not show the new entries.
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to reuse; its holder is stored as
			// the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
		}
	}
}
