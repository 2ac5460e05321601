/*
 * Supplies one row per entry in the icon id array, each an inflated fg_student_opportunity layout
 * returned as is. The hot-search list and the ViewHolder fields are stored, but getView binds
 * nothing to the row, so a recycled view comes back exactly as it was passed in.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.R;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int[] mIconIDs;
	Bitmap iconBitmap;
	private int selectIndex = -1;
	ArrayList<String> hotSearch;

	public HorizontalListViewAdapter(Context context, int[] ids,
			ArrayList<String> hotSearch2) {
		this.mContext = context;

		hotSearch = hotSearch2;
		mIconIDs = ids;

		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes only from the id array's length; the hot-search list has no effect
		// on it.
		return mIconIDs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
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

			convertView = mInflater.inflate(R.layout.fg_student_opportunity, null);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		return convertView;

	}

	private static class ViewHolder {
		private ImageView fg_hr_head;
		private TextView fg_hr_name, fg_hr_constellation, fg_hr_school_name,
				fg_hr_school_city, fg_hr_professional, fg_hr_personal_profile;
	}

}
