/*
 * List adapter that shows, for each map in allList, the value under nameKey in the row's textname
 * view. The public constructor uses adapter_company and type_name. The protected one lets
 * subclasses choose another row layout and key, and that layout must contain a textname view.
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
 * 公司类别列表适配器，每行显示 type_name
 */
public class CompanyAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> allList;
	private int layout;
	private String nameKey;

	public CompanyAdapter(Context context, List<Map<String, String>> allList) {
		this(context, allList, R.layout.adapter_company, "type_name");
	}

	/**
	 * 行布局（含 textname）和行内文字所取的键
	 */
	protected CompanyAdapter(Context context, List<Map<String, String>> allList, int layout, String nameKey) {
		this.context = context;
		this.allList = allList;
		this.layout = layout;
		this.nameKey = nameKey;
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
		// Rows are inflated only when there is nothing to recycle; the holder caches textname so
		// reuse skips the lookup.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					layout, null);
			viewHolder.textname = (TextView) convertView
					.findViewById(R.id.textname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A map without nameKey gives null, which TextView shows as empty text.
		viewHolder.textname.setText(allList.get(position).get(nameKey));
		return convertView;
	}

	static class ViewHolder {
		TextView textname;
	}
}
