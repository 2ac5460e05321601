/*
 * Fills a selection list where each row shows the "edu_name" value from one map and a yes or no
 * mark taken from the matching UserNameBena entry. Both lists are read at the same position, but
 * the row count comes from the map list only. So the UserNameBena list needs at least as many
 * entries as the map list, or binding a row past its end fails.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.R;
import com.altavio.zhiyou.UserNameActivity;
import com.altavio.zhiyou.module.UserNameBena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MajorNumberAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> allList = new ArrayList<Map<String, String>>();
    private List<UserNameBena> UserNameBena = new ArrayList<UserNameBena>();

    /**
     * Stores the caller's lists by reference, so changes the caller makes to them show after the
     * list is redrawn.
     */
    public MajorNumberAdapter(UserNameActivity context, List<Map<String, String>> listmap, List<UserNameBena> UserNameBena) {
        this.context = context;
        this.allList = listmap;
        this.UserNameBena = UserNameBena;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout parameters on the layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.st_indusy_select, null);
            viewHolder.st_dusty_item = (TextView) convertView.findViewById(R.id.st_dusty_item);
            viewHolder.st_dusty_img = (ImageView) convertView.findViewById(R.id.st_dusty_img);
            viewHolder.st_dusty_img2 = (ImageView) convertView.findViewById(R.id.st_dusty_img2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both images are set on every bind, because a recycled view may carry visibility from a
        // previous row; the first image is always hidden and the second always shown.
        viewHolder.st_dusty_img.setVisibility(View.GONE);
        viewHolder.st_dusty_img2.setVisibility(View.VISIBLE);
        String tv = (String) allList.get(position).get("edu_name");
        viewHolder.st_dusty_item.setText(tv);
        // Type 1 shows the yesid drawable; any other value, such as 0 or 2, shows no_i_don.
        if (UserNameBena.get(position).getType() == 1) {
            viewHolder.st_dusty_img2.setBackgroundResource(R.drawable.yesid);
        } else {
            viewHolder.st_dusty_img2.setBackgroundResource(R.drawable.no_i_don);
        }
        return convertView;
    }


    /**
     * Caches the three child views of an inflated row so findViewById runs once per view.
     */
    static class ViewHolder {
        ImageView st_dusty_img;
        ImageView st_dusty_img2;
        TextView st_dusty_item;
    }

}
