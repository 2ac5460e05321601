/*
 * Shows education names, each with a selected or unselected marker. Names come from maps under the
 * key "edu_name", while the marker comes from the UserNameBena entry at the same index, so the two
 * lists act as parallel arrays and getView reads both at each position.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.HrEducationNameActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.module.UserNameBena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HrMajorNumberAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> allList=new ArrayList<Map<String, String>>();
	private List<UserNameBena> UserNameBena=new ArrayList<UserNameBena>();
	
	public HrMajorNumberAdapter(HrEducationNameActivity hrEducationNameActivity,
			List<Map<String, String>> listmap, List<UserNameBena> userbean) {
		this.context=hrEducationNameActivity;
		this.allList=listmap;
		this.UserNameBena=userbean;
	}

	@Override
	public int getCount() {
		// The row count follows the map list only; the bean list must hold at least as many
		// entries, or getView throws IndexOutOfBoundsException.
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.st_indusy_select, null);
			viewHolder.st_dusty_item=(TextView) convertView.findViewById(R.id.st_dusty_item);
			viewHolder.st_dusty_img=(ImageView) convertView.findViewById(R.id.st_dusty_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		String tv = allList.get(position).get("edu_name");
		viewHolder.st_dusty_item.setText(tv);
		// A type of 1 shows the yesid image and every other value shows no_i_don; both branches
		// set the background, so a recycled row never keeps its earlier marker.
		if(UserNameBena.get(position).getType()==1){
			viewHolder.st_dusty_img.setBackgroundResource(R.drawable.yesid);
		}else{
			viewHolder.st_dusty_img.setBackgroundResource(R.drawable.no_i_don);
		}
		return convertView;
	}
	static class ViewHolder{
		TextView st_dusty_item;
		ImageView st_dusty_img;
	}

}
