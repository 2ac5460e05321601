/*
 * Lists the choices for one resume field, each row showing a map's "scale_name" and a tick or
 * blank image chosen by the matching UserNameBena's type. The two lists are parallel: row n reads
 * allList[n] and UserNameBena[n], so the bean list must be at least as long as the map list whose
 * size getCount reports. Inflated rows are reused through a ViewHolder kept in the row's tag.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.EditResumeItemActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.module.UserNameBena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑简历各项数据
 */
public class EditResumeItemAdapter extends BaseAdapter {

	private List<Map<String, String>> allList = new ArrayList<Map<String, String>>();
	/**
	 * Index-aligned with allList; entry n holds the selection state of row n.
	 */
	private List<UserNameBena> UserNameBena=new ArrayList<UserNameBena>();
	private Context context;

	public EditResumeItemAdapter(EditResumeItemActivity editResumeItemActivity,
			List<Map<String, String>> listmap,
			List<UserNameBena> userScaleBena) {
		this.context = editResumeItemActivity;
		// The empty lists from the field initializers are replaced here by the caller's lists.
		this.allList = listmap;
		this.UserNameBena=userScaleBena;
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
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.st_indusy_select, null);
			viewHolder.st_dusty_item = (TextView) convertView
					.findViewById(R.id.st_dusty_item);
			viewHolder.st_dusty_img = (ImageView) convertView
					.findViewById(R.id.st_dusty_img);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String tv = allList.get(position).get("scale_name");
		
		viewHolder.st_dusty_item.setText(tv);
		
		// Type 1 shows yesid and every other value shows no_i_don; because both branches set an
		// image, a recycled row never keeps the previous item's mark.
		if(UserNameBena.get(position).getType()==1){
			viewHolder.st_dusty_img.setBackgroundResource(R.drawable.yesid);
		}else{
			viewHolder.st_dusty_img.setBackgroundResource(R.drawable.no_i_don);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView st_dusty_item;
		ImageView st_dusty_img;
	}
}
