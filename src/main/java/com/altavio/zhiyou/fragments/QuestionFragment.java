/*
 * Shows the discover tab with three rows. The answer and roast rows open their activities
 * directly. The internship row opens StudentTestActivity only when a tokenId is stored; otherwise
 * it calls the host BaseActivity's IFLogin.
 */
package com.altavio.zhiyou.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.zhiyou.AnswerActivity;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.RoastActivity;
import com.altavio.zhiyou.StudentTestActivity;

public class QuestionFragment extends Fragment implements View.OnClickListener{
    /**
     * Inflated view, kept as a field and returned from onCreateView.
     */
    private View view;
    private SharedPreferences share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters come from no container.
        view = inflater.inflate(R.layout.st_fg_discover, null);
        LinearLayout st_ans_ll = (LinearLayout) view.findViewById(R.id.st_ans_ll);
        LinearLayout st_tucao_ll = (LinearLayout) view.findViewById(R.id.st_tucao_ll);
        LinearLayout st_shixi_ll = (LinearLayout) view.findViewById(R.id.st_shixi_ll);

        LinearLayout backHome= (LinearLayout) view.findViewById(R.id.back_index_new_house);
        // Hides the title bar's back button on this top-level tab.
        backHome.setVisibility(View.GONE);
        TextView title=(TextView)view.findViewById(R.id.toutou_title);
        title.setText("发现");

        st_ans_ll.setOnClickListener(this);
        st_tucao_ll.setOnClickListener(this);
        st_shixi_ll.setOnClickListener(this);
        // Gives onClick the stored tokenId; it must be set before any row can be tapped.
        share = getActivity().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.st_ans_ll:
                intent = new Intent(getActivity(), AnswerActivity.class);
                startActivity(intent);
                break;
            case R.id.st_tucao_ll:
                intent = new Intent(getActivity(), RoastActivity.class);
                startActivity(intent);
                break;
            case R.id.st_shixi_ll:
                // A non-empty tokenId counts as logged in. Otherwise the host must be a
                // BaseActivity for the cast to the login prompt to succeed.
                if (!TextUtils.isEmpty(share.getString("tokenId", ""))) {
                    Intent intentStudent = new Intent(getActivity(), StudentTestActivity.class);
                    startActivity(intentStudent);
                } else {
                    ((BaseActivity) getActivity()).IFLogin(getActivity());
                }
                break;
        }
    }
}
