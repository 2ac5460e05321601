/*
 * Draws a selectable list of scale names, each row holding a name taken from a map and a yes or no
 * icon picked from a parallel list of UserNameBena. Both lists come from the constructor and are
 * read at the same position. The bean list must therefore be at least as long as the map list that
 * getCount reports. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.HrChangeMessage;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.module.UserNameBena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScaleNumberAdapter extends BaseAdapter{

	private List<Map<String, String>> allList = new ArrayList<Map<String,String>>();

	private Context context;

	private List<UserNameBena> UserNameBena = new ArrayList<UserNameBena>();


	/**
	 * HrChangeMessage is stored as the Context used to inflate rows, so its class must extend
	 * Context.
	 */
	public ScaleNumberAdapter(HrChangeMessage hrChangeMessage,
			List<Map<String, String>> listmap, List<UserNameBena> userbean) {
	  this.context = hrChangeMessage;
	  this.allList = listmap;
	  this.UserNameBena = userbean;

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
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.st_indusy_select, null);
			viewHolder.st_dusty_item = (TextView) convertView.findViewById(R.id.st_dusty_item);
			viewHolder.st_dusty_img = (ImageView) convertView.findViewById(R.id.st_dusty_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String tv = allList.get(position).get("scale_name");
		viewHolder.st_dusty_item.setText(tv);
		// A type of exactly 1 shows yesid; every other value shows no_i_don.
		if (UserNameBena.get(position).getType()==1) {
			viewHolder.st_dusty_img.setBackgroundResource(R.drawable.yesid);
		}else {
			viewHolder.st_dusty_img.setBackgroundResource(R.drawable.no_i_don);
		}
		return convertView;
	}
	static class ViewHolder {
		TextView st_dusty_item;
		ImageView st_dusty_img;

	}
}
