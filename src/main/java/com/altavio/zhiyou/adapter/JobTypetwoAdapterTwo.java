/*
 * Fills a list where each row shows a category name above a flow of tappable tag views, one per
 * sub-type of that category. Tapping a tag toggles its type id and name in the two lists the
 * activity passed in. These lists are changed in place, so the activity sees the selection
 * directly. At most three tags can be selected, and a further new choice only shows a toast.
 */
package com.altavio.zhiyou.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.swipeview.JobTypeFour;
import com.example.swipeview.JobTypeThree;
import com.altavio.zhiyou.HrInsertJobActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentMessageSelectResumeListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JobTypetwoAdapterTwo extends BaseAdapter {
    int Judgelength = 0;
    Holder hold;
    private int position = 0;
    private boolean islodingimg = true;
    private List<JobTypeThree> list;
    /**
     * The holding activity's lists record the selection across all rows, since every row's
     * listener adds to and removes from the same two objects.
     */
    private StudentMessageSelectResumeListActivity context;
    private ArrayList<String> jobTypeIDS;
    private ArrayList<String> jobTypeNameS;

    public JobTypetwoAdapterTwo(StudentMessageSelectResumeListActivity context, List<JobTypeThree> list, ArrayList<String> jobTypeIDS, ArrayList<String> jobTypeNameS) {

        this.context = context;
        this.list = list;
        this.jobTypeIDS = jobTypeIDS;
        this.jobTypeNameS = jobTypeNameS;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row keeps its Holder in the tag, so child views are looked up only once per
        // inflated row.
        if (view == null) {
            view = View.inflate(context, R.layout.job_list_typetwo, null);
            hold = new Holder(view);
            view.setTag(hold);
        } else {
            hold = (Holder) view.getTag();
        }
        hold.job_listtwo_tv.setText(list.get(position).getType_name());
        ArrayList<String> muList = new ArrayList<String>();
        Log.e("tag", "list--->" + list.get(position).getFour() + list.size());

        try {
            // 动态加载标签TextView
            LayoutInflater mInflater;
            mInflater = LayoutInflater.from(context);
            // Recycled rows still hold the tags of their previous category, so they are cleared
            // before the current sub-types are added.
            hold.job_listtwo_mul.removeAllViews();

            for (int i = 0; i < list.get(position).getFour().size(); i++) {
                muList.add(((JobTypeFour) list.get(position).getFour().get(i)).getType_name());
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, hold.job_listtwo_mul, false);
                tv.setText(((JobTypeFour) list.get(position).getFour().get(i)).getType_name());
                // The tag packs the index and the type id as "index,id"; for example, "2,1057"
                // lets the click handler split on the comma and read "1057" from the second part.
                tv.setTag(i + "," + ((JobTypeFour) list.get(position).getFour().get(i)).getType_id());
                hold.job_listtwo_mul.addView(tv);
            }

            // The listener is set again on every bind, so it captures the current row's data
            // instead of the data of the row that last used this view.
            hold.job_listtwo_mul.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {

                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    final TextView tView = (TextView) view;
                    Intent intent = new Intent(context, HrInsertJobActivity.class);
                    intent.putExtra("resume", tView.getText());
                    String tag = (String) view.getTag();
                    Pattern pattern = Pattern.compile(",");
                    String[] strs = pattern.split(tag);
                    intent.putExtra("job_type_id", strs[1]);
                    Log.e("job_type_id", "job_type_id-->" + strs[1]);
                    // Trace with three ids already selected: tapping a selected tag removes it,
                    // dropping the count to two, while tapping an unselected tag reaches the
                    // toast.
                    if (jobTypeIDS.size() <= 3) {
                        // Deselecting restores the plain border and black text, then removes the
                        // id and the first name equal to the tag's text.
                        if (jobTypeIDS.contains(strs[1])) {
                            ((TextView) view).setTextColor(Color.BLACK);
                            view.setBackgroundResource(R.drawable.textview_border);
                            jobTypeIDS.remove(strs[1]);
                            jobTypeNameS.remove(tView.getText().toString());
                        } else {
                            // New selections are accepted only while fewer than three are held, so
                            // the lists never grow past three through this handler.
                            if (jobTypeIDS.size() < 3) {
                                ((TextView) view).setTextColor(Color.WHITE);
                                view.setBackgroundResource(R.drawable.textview_border_shen);
                                jobTypeIDS.add(strs[1]);
                                jobTypeNameS.add(tView.getText().toString());
                            } else {
                                Toast.makeText(context, "同学，标签只能选3个。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "同学，标签只能选3个。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {

        }

        return view;
    }

    public void setSelectItem(int select) {
        this.position = select;
    }

    public int getSelectItem() {
        return this.position;
    }

    private static class Holder {
        /**
         * Row title showing the category name.
         */
        TextView job_listtwo_tv;
        /**
         * Container that holds the row's sub-type tags and reports clicks on them.
         */
        FlowLayout job_listtwo_mul;

        public Holder(View view) {
            job_listtwo_tv = (TextView) view.findViewById(R.id.job_listtwo_tv);
            job_listtwo_mul = (FlowLayout) view.findViewById(R.id.job_listtwo_mul);
        }
    }
}
