/*
 * Binds a list of string maps to list rows, each row showing the map's "title" and "time" values
 * plus a job-type tag derived from its "position_type". getView inflates
 * adapter_activityandcommend only when no recycled row is offered, caches the three TextViews in a
 * ViewHolder stored as the row's tag, and then refills them for the current position. The list is
 * kept by reference, so changes a caller makes to it show up the next time rows are bound.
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
 * 学生主页面中的活动及工作推荐
 */
public class ActivityAndJobcommendAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> allList;

    public ActivityAndJobcommendAdapter(Context context,
                                        List<Map<String, String>> allList) {
        this.context = context;
        this.allList = allList;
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular map.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_activityandcommend, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.title__View);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time__view);
            viewHolder.commned_job_state = (TextView) convertView.findViewById(R.id.commned_job_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is restored first because a recycled row may have been hidden for an earlier
        // item with no known type; without this, a later "0" or "1" row would stay hidden.
        viewHolder.commned_job_state.setVisibility(View.VISIBLE);

        // "0" shows 实习 and "1" shows 全职; any other value, including a missing key (get returns
        // null), hides the tag.
        if ("0".equals(allList.get(position).get("position_type"))){
            viewHolder.commned_job_state.setText("实习");
        } else if ("1".equals(allList.get(position).get("position_type"))) {
            viewHolder.commned_job_state.setText("全职");
        } else {
            viewHolder.commned_job_state.setVisibility(View.GONE);
        }

        viewHolder.name.setText(allList.get(position).get("title"));
        viewHolder.time.setText(allList.get(position).get("time"));
        return convertView;
    }


    static class ViewHolder {
        TextView name;
        TextView time;
        TextView commned_job_state;
    }

}
