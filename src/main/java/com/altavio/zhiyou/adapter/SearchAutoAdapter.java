/*
 * Backs an auto-complete box with saved search terms. initSearchHistory loads the whole history
 * into the original list, and both the first display and each filter pass build the shown list
 * from it through matchList. Filter results replace the shown list on publish, and if the click
 * listener also implements the history-show interface, it is told whether any match remains.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.R;
import com.altavio.zhiyou.Student_Search_questionActivity;
import com.altavio.zhiyou.interfaces.HosistyShowInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（自动补全）适配器。历史记录存在 SharedPreferences
 * Student_Search_questionActivity.SEARCH_HISTORY 中，以逗号分隔，最新的在前；
 * 最多显示 maxMatch 条，输入内容时只留下包含该内容的记录。
 * 行尾的按钮带着该行的 SearchAutoData 作为 tag，点击交给 onClickListener。
 */
public class SearchAutoAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private int mMaxMatch;
	private View.OnClickListener mOnClickListener;
	private ArrayList<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();// 全部历史
	private List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();// 当前显示的
	private ArrayFilter mFilter;

	/**
	 * Nothing is shown until initSearchHistory is called.
	 */
	public SearchAutoAdapter(Context context, int maxMatch,
			View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		this.mOnClickListener = onClickListener;
	}

	/**
	 * 读取保存的搜索历史并显示前 maxMatch 条
	 */
	public void initSearchHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				Student_Search_questionActivity.SEARCH_HISTORY, Context.MODE_PRIVATE);
		String longhistory = sp.getString(
				Student_Search_questionActivity.SEARCH_HISTORY, "");
		// Empty pieces are skipped, so an empty preference or doubled commas add no blank entries;
		// for example, "a,,b" gives two entries.
		String[] history = longhistory.split(",");
		mOriginalValues.clear();
		for (int i = 0; i < history.length; i++) {
			if (history[i].length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(history[i]);
				mOriginalValues.add(data);
			}
		}
		mObjects = matchList("");
		notifyDataSetChanged();
	}

	/**
	 * Keeps entries that contain the input anywhere, in stored order, and stops once maxMatch
	 * entries are found. For example, with the history java, android, javascript and the input va,
	 * maxMatch 2 gives java and javascript, while maxMatch 1 gives only java. An empty input
	 * returns the first maxMatch entries.
	 */
	private List<SearchAutoData> matchList(String prefix) {
		List<SearchAutoData> newValues = new ArrayList<SearchAutoData>();
		for (int i = 0; i < mOriginalValues.size() && newValues.size() < mMaxMatch; i++) {
			SearchAutoData data = mOriginalValues.get(i);
			if (prefix.length() == 0 || data.getContent().contains(prefix)) {
				newValues.add(data);
			}
		}
		return newValues;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.auto_seach_list_item, parent, false);
			holder.auto_content = (TextView) convertView.findViewById(R.id.auto_content);
			holder.auto_add = (ImageView) convertView.findViewById(R.id.auto_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchAutoData data = mObjects.get(position);
		holder.auto_content.setText(data.getContent());
		// The button's tag carries this row's entry so the shared listener can tell which term was
		// tapped.
		holder.auto_add.setTag(data);
		holder.auto_add.setOnClickListener(mOnClickListener);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// A null constraint, such as cleared text, is treated as empty and shows the start of
			// the history.
			List<SearchAutoData> newValues = matchList(prefix == null ? "" : prefix.toString());
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<SearchAutoData>) results.values;
			// 没有匹配的历史时隐藏历史列表(1)，否则显示(0)
			if (mOnClickListener instanceof HosistyShowInterface) {
				((HosistyShowInterface) mOnClickListener).isShow(results.count > 0 ? 0 : 1);
			}
			// With no matches, the list is marked invalid instead of just being refreshed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// Gives the auto-complete box the text to fill in when a suggestion is picked.
			return ((SearchAutoData) resultValue).getContent();
		}
	}

	static class ViewHolder {
		TextView auto_content;
		ImageView auto_add;
	}
}
