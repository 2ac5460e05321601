/*
 * Shows an HR user's collected talents as rows with avatar, name, "school | education" line,
 * declaration and job-status icon. getView reuses rows through a ViewHolder and loads the avatar
 * through the shared Volley ImageLoader from ImageCacheManager. It keeps the returned
 * ImageContainer in the holder, so when a row is rebound it can cancel the load still pending for
 * its earlier item before starting a new one. getItem returns the position rather than the
 * HrCollection, so callers index tList themselves.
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
import com.example.swipeview.HrCollection;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.custom.AlertDialog;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;

/**
 * 猎头收藏
 */
public class HRCollectionListViewAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;
	private List<HrCollection> tList;

	private AlertDialog dialog1;

	public HRCollectionListViewAdapter(Context context,
									   List<HrCollection> tList2) {
		mContext = context;
		tList = tList2;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return tList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the talent object.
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

		// Rows map one-to-one to tList entries, so position must be below tList.size().
		HrCollection talent = tList.get(position);
		Log.e("tag", talent.toString());

		com.android.volley.toolbox.ImageLoader mImageLoader = ImageCacheManager
				.getInstance().getImageLoader();
		// Cancelling the earlier load keeps a late response for the row's previous talent from
		// replacing the avatar of the talent now shown.
		if (holder.fg_hr_head_request != null) {
			holder.fg_hr_head_request.cancelRequest();
		}
		// The URL is the header path plus avatar_image_id; touxiang stands in while loading and on
		// error. The container is saved so the next bind of this row can cancel it.
		holder.fg_hr_head_request = mImageLoader.get("http://a.app-host.example/file/header/"
						+ talent.getavatar_image_id(),
				ImageLoader.getImageListener(holder.fg_hr_head,
						R.drawable.touxiang, R.drawable.touxiang));
		holder.fg_hr_name.setText(talent.getFull_name());
		Log.e("tag", String.valueOf(talent.getFull_name()));
		// Produces text such as "school | level"; getEducation_level() must not be null, or the
		// call throws a NullPointerException.
		holder.fg_hr_constellation.setText(talent.getSchool_name() + " | "
				+ talent.getEducation_level().getEdu_name());
		holder.fg_hr_personal_profile.setText(talent.getDeclaration());
		Log.e("tag", "getJob_status--->" + talent.getJob_status());
		// Job status "1" shows the open image and "0" the closed one. Other values show no image,
		// so a recycled row keeps no old one.
		if ("1".equals(talent.getJob_status())) {
			holder.fg_hr_personal_collect.setImageResource(R.drawable.kaifang);
		} else if ("0".equals(talent.getJob_status())) {
			holder.fg_hr_personal_collect.setImageResource(R.drawable.guanbi);
		} else {
			holder.fg_hr_personal_collect.setImageDrawable(null);
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView fg_hr_head;
		private ImageView fg_hr_personal_collect;
		private TextView fg_hr_constellation;
		private TextView fg_hr_name;
		private TextView fg_hr_personal_profile;
		/**
		 * Handle to the latest avatar load for this row; it is null until the row is first bound.
		 */
		private ImageLoader.ImageContainer fg_hr_head_request;
	}

}
