/*
 * Shows Question items in the fg_question_recommend layout. Each row holds the question text and,
 * when there is one, the answerer's name, organization, role and answer. getView inflates or
 * reuses a row through a ViewHolder and decides per entry whether the answer block is visible.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.swipeview.Question;
import com.altavio.zhiyou.R;

import java.util.ArrayList;

public class St_fg_AskQuestionAdapter extends BaseAdapter {
	Bitmap iconBitmap;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Question> list;
	private int[] mIconIDs;

	public St_fg_AskQuestionAdapter(ArrayList<Question> list, Context context) {
		this.list = list;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Question at it, so callers of getItem
		// get an index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater
					.inflate(R.layout.fg_question_recommend, null);
			holder.commend_question_tv = (TextView) convertView
					.findViewById(R.id.commend_question_tv);
			holder.commend_name_tv = (TextView) convertView
					.findViewById(R.id.commend_name_tv);
			holder.commend_company_tv = (TextView) convertView
					.findViewById(R.id.commend_company_tv);
			holder.commend_job_tv = (TextView) convertView
					.findViewById(R.id.commend_job_tv);
			holder.commend_question_tv_detail = (TextView) convertView
					.findViewById(R.id.commend_question_tv_detail);
			holder.commend_answer_rl = (RelativeLayout) convertView
					.findViewById(R.id.commend_answer_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Question question = list.get(position);
		holder.commend_question_tv.setText(question.getDescription());
		// getAnswer must not return null for any entry. The block is hidden only when all four
		// answer fields are null or empty; one non-empty field is enough to show it.
		if (TextUtils.isEmpty(question.getAnswer().getFull_name())
				&& TextUtils.isEmpty(question.getAnswer().getOrganize())
				&& TextUtils.isEmpty(question.getAnswer().getRole())
				&& TextUtils.isEmpty(question.getAnswer().getContent())) {
			holder.commend_answer_rl.setVisibility(View.GONE);
		} else {
			// Set back to visible on each bind because a recycled row may have been hidden for an
			// earlier entry.
			holder.commend_answer_rl.setVisibility(View.VISIBLE);
			holder.commend_name_tv.setText(question.getAnswer().getFull_name()
					+ " | ");
			holder.commend_company_tv.setText(question.getAnswer()
					.getOrganize() + " |");
			holder.commend_job_tv.setText(question.getAnswer().getRole());
			holder.commend_question_tv_detail.setText(question.getAnswer()
					.getContent());
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView commend_question_tv, commend_name_tv,
				commend_company_tv, commend_job_tv,
				commend_question_tv_detail;
		private RelativeLayout commend_answer_rl;

	}

}
