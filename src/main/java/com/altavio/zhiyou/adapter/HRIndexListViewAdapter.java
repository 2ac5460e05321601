/*
 * Binds talents for the HR home list using the same fg_hr_talent row layout as the collection
 * list: avatar, name, "school | education" line, declaration and a collected-state icon. Rows are
 * reused through a ViewHolder kept in the row's tag. Each bind asks the shared Volley ImageLoader
 * from ImageCacheManager for the avatar, and the talent's collected flag selects the icon. getItem
 * returns the position, so callers look up the Talent in their own list.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.Talent;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;

/**
 * 猎头首页
 */
public class HRIndexListViewAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;
	private List<Talent> tList;

	public HRIndexListViewAdapter(Context context, List<Talent> tList) {
		mContext = context;
		this.tList = tList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return tList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the Talent.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fg_hr_talent, null);
			convertView.setTag(holder);
			holder.fg_hr_head = (ImageView) convertView
					.findViewById(R.id.fg_hr_head);
			holder.fg_hr_personal_collect = (ImageView) convertView
					.findViewById(R.id.fg_hr_personal_collect);
			holder.fg_hr_name = (TextView) convertView
					.findViewById(R.id.fg_hr_name);
			holder.fg_hr_constellation = (TextView) convertView
					.findViewById(R.id.fg_hr_constellation);
			holder.fg_hr_personal_profile = (TextView) convertView
					.findViewById(R.id.fg_hr_personal_profile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Talent talent = tList.get(position);
		Log.e("tag", talent.toString());

		com.android.volley.toolbox.ImageLoader mImageLoader = ImageCacheManager
				.getInstance().getImageLoader();
		// The avatar URL is the header path plus avatar_image_id; touxiang is shown while loading
		// and on failure. The returned container is not kept.
		mImageLoader.get("http://a.app-host.example/file/header/"
					+ talent.getAvatar_image_id(),
				ImageLoader.getImageListener(holder.fg_hr_head,
						R.drawable.touxiang, R.drawable.touxiang));
		holder.fg_hr_name.setText(talent.getFull_name());
		Log.e("tag", String.valueOf(talent.getFull_name()));
		// getEducation_level() must not be null, or building this "school | level" text throws a
		// NullPointerException.
		holder.fg_hr_constellation.setText(talent.getSchool_name() + " | "
				+ talent.getEducation_level().getEdu_name());
		holder.fg_hr_personal_profile.setText(talent.getDeclaration());

		// "1" shows yishoucang and "0" shows touming; any other value, including null, leaves the
		// icon the view already had.
		if ("1".equals(talent.getCollected())) {
			holder.fg_hr_personal_collect.setImageResource(R.drawable.yishoucang);
		}
		else if("0".equals(talent.getCollected())){
			holder.fg_hr_personal_collect.setImageResource(R.drawable.touming);
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView fg_hr_head;
		private ImageView fg_hr_personal_collect;
		private TextView fg_hr_constellation;
		private TextView fg_hr_name;
		private TextView fg_hr_personal_profile;
	}

}
