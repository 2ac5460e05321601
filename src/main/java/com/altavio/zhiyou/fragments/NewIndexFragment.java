/*
 * Shows an opportunities screen with four image tiles, each starting a different job-list
 * activity. Only the img_fulltime tile requires a stored token first; without one, the host
 * BaseActivity's IFLogin is called. The host activity is kept from onAttach and used for the
 * preferences and every Intent.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.Job_List_JianZhiActivity;
import com.altavio.zhiyou.Job_List_PartTimeActivity;
import com.altavio.zhiyou.Job_List_PrasticeActivity;
import com.altavio.zhiyou.Job_List_TeachActivity;
import com.altavio.zhiyou.R;

public class NewIndexFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which the lifecycle runs before onCreateView and any click, so it is
     * available to both.
     */
    private Activity activity;
    private SharedPreferences share;
    private TextView title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not applied
        // from a container.
        View view = inflater.inflate(R.layout.fg_index, null);
        title = (TextView) view.findViewById(R.id.toutou_title);
        title.setTextColor(Color.WHITE);
        title.setText("机会");

        LinearLayout backHome = (LinearLayout) view.findViewById(R.id.back_index_new_house);
        // The shared title bar's back button is hidden on this top-level screen.
        backHome.setVisibility(View.GONE);
        ImageView img_fulltime = (ImageView) view.findViewById(R.id.img_fulltime);
        img_fulltime.setOnClickListener(this);
        ImageView img_prastice = (ImageView) view.findViewById(R.id.img_prastice);
        img_prastice.setOnClickListener(this);
        ImageView img_teach = (ImageView) view.findViewById(R.id.img_teach);
        img_teach.setOnClickListener(this);
        ImageView img_partime = (ImageView) view.findViewById(R.id.img_partime);
        img_partime.setOnClickListener(this);
        // Clicks read tokenId from these preferences, which hold the same "saveInfo" data the
        // login flow is checked against.
        share = activity.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_fulltime:
                //先判断是否登录
                if (!TextUtils.isEmpty(share.getString("tokenId", ""))) {
                    intent = new Intent(activity, Job_List_PartTimeActivity.class);
                    startActivity(intent);
                } else {
                    ((BaseActivity) activity).IFLogin(activity);
                }
                break;
            // The remaining three tiles open their lists without any token check.
            case R.id.img_prastice:
                intent = new Intent(activity, Job_List_PrasticeActivity.class);
                startActivity(intent);
                break;
            case R.id.img_teach:
                intent = new Intent(activity, Job_List_TeachActivity.class);
                startActivity(intent);
                break;
            case R.id.img_partime:
                intent = new Intent(activity, Job_List_JianZhiActivity.class);
                startActivity(intent);
                break;
        }
    }
}
