/*
 * Shows a list of job postings as list rows, one StudnetIndex per row. getView inflates
 * student_fg_item only for a new row and keeps its child views in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. Each bind first cancels the logo request left on
 * the holder, then asks the shared Volley ImageLoader for the company logo and fills the text
 * views from the item. The list passed in is read directly at bind time and must not be null.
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

import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.StudnetIndex;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.util.List;

/**
 * 学生端首页适配器
 *
 */
public class St_fg_Question_Item_Adapter extends BaseAdapter {
    /**
     * Read by reference in getCount and getView, so changes to the caller's list are seen on the
     * next bind.
     */
    private List<StudnetIndex> sIndexs;
    private Context mContext;
    private LayoutInflater mInflater;
    Bitmap iconBitmap;
    private int[] mIconIDs;

    private int flag;

    public St_fg_Question_Item_Adapter(List<StudnetIndex> data,
                                       Context mContext, int flag) {
        this.mContext = mContext;
        this.sIndexs = data;
        this.flag = flag;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return sIndexs.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the StudnetIndex at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.student_fg_item, null);
            holder.st_fg_job_name = (TextView) convertView
                    .findViewById(R.id.st_fg_job_name);
            holder.st_fg_job_logo = (ImageView) convertView
                    .findViewById(R.id.st_fg_job_logo);
            holder.st_fg_job_time = (TextView) convertView
                    .findViewById(R.id.st_fg_job_time);
            holder.st_fg_job_company = (TextView) convertView
                    .findViewById(R.id.st_fg_job_company);
            holder.st_fg_job_money = (TextView) convertView
                    .findViewById(R.id.st_fg_job_money);
            holder.st_fg_job_cityandedu = (TextView) convertView
                    .findViewById(R.id.st_fg_job_cityandedu);
            holder.st_fg_job_state = (TextView) convertView
                    .findViewById(R.id.st_fg_job_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader imageLoader = ImageCacheManager.getInstance()
                .getImageLoader();
        // A recycled row may still have a pending request for the logo of the row it showed
        // before; cancelling it keeps that late response from landing in this row's image view.
        if (holder.logoContainer != null) {
            holder.logoContainer.cancelRequest();
        }
        // The same placeholder drawable is used while loading and on error, so a row whose logo
        // fails keeps the default logo.
        holder.logoContainer = imageLoader.get(sIndexs.get(position).getCompany_logo(), ImageLoader.getImageListener(holder.st_fg_job_logo,
                R.drawable.company_morenone, R.drawable.company_morenone));

        StudnetIndex studnetIndex = sIndexs.get(position);
        holder.st_fg_job_name.setText(studnetIndex.getJob_name());
        holder.st_fg_job_time.setText(studnetIndex.getActive_time());
        holder.st_fg_job_company.setText(studnetIndex.getCompany_name());
        holder.st_fg_job_money.setText(studnetIndex.getJob_salary());
        // Only "0" and "1" set a label. Any other value clears the text, so a recycled view keeps
        // no old label.
        if ("0".equals(studnetIndex.getPosition_type())) { //【（0）实习 （1）全职】
            holder.st_fg_job_state.setText("实习");
        } else if ("1".equals(studnetIndex.getPosition_type())) {
            holder.st_fg_job_state.setText("全职");
        } else {
            holder.st_fg_job_state.setText("");
        }
        // Joins three fields with " | " and appends 人; for city X, education Y and total 3 the
        // text is "X | Y | 3人". A null field prints as "null" through string concatenation.
        holder.st_fg_job_cityandedu.setText(studnetIndex.getCity_name()
                + " | " + studnetIndex.getEdu_name() + " | "
                + studnetIndex.getTotal_num() + "人");

        return convertView;
    }

    /**
     * Holds the row's child views and its logo request, so the request can be cancelled when the
     * row is reused.
     */
    private static class ViewHolder {
        private TextView st_fg_job_name; // 职位名字
        private TextView st_fg_job_time; // 发布时间
        private TextView st_fg_job_company; // 公司名字
        private TextView st_fg_job_money; // 工资
        private TextView st_fg_job_cityandedu; // 工作地点/学历/招收人数
        private TextView st_fg_job_state; // 工作状态 实习/全职
        private TextView st_fg_job_commend;
        private ImageView st_fg_job_logo;
        private ImageLoader.ImageContainer logoContainer;

    }

}
