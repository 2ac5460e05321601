/*
 * Shows a list of Question items in fg_question_recommend rows, filling in only the description
 * text and hiding the detail line. A flag fixed at construction picks the row style: 0 hides the
 * answer area, 1 shows it and sets the name text size, and any other value leaves the question
 * TextView unset and unbound. Because the flag never changes after construction, every recycled
 * row already has the style the current bind expects.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.swipeview.Question;
import com.altavio.zhiyou.R;

import java.util.ArrayList;

public class SearchSt_fg_QuestionAdapter extends BaseAdapter {

	private ArrayList<Question> tList0;

	private int[] mIconIDs;

	private Context mContext;



	private LayoutInflater mInflater;

	Bitmap iconBitmap;
	/**
	 * Set once in the constructor; getView checks it both when building a row and when binding it.
	 */
	private int flag;

	public SearchSt_fg_QuestionAdapter(ArrayList<Question> tList0,
			  Context context, int flag) {
		super();
		mContext = context;
		this.tList0 = tList0;
		this.flag = flag;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return tList0.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fg_question_recommend, null);
			viewHolder.commend_question_tv_detail = (TextView) convertView.findViewById(R.id.commend_question_tv_detail);
			viewHolder.commend_personal_infor_rl = (RelativeLayout) convertView.findViewById(R.id.commend_personal_infor_rl);
			viewHolder.commend_answer_rl = (RelativeLayout) convertView.findViewById(R.id.commend_answer_rl);
			if (flag == 0) {
				viewHolder.commend_answer_rl.setVisibility(View.GONE);
				viewHolder.commend_question_tv = (TextView) convertView
						.findViewById(R.id.commend_question_tv);
			} else if (flag == 1) {
				viewHolder.commend_answer_rl.setVisibility(View.VISIBLE);
				viewHolder.commend_question_tv = (TextView) convertView
						.findViewById(R.id.commend_question_tv);
				viewHolder.commend_name_tv = (TextView) convertView
						.findViewById(R.id.commend_name_tv);
				// setTextSize with a bare number uses scaled pixels, so this is 16sp.
				viewHolder.commend_name_tv.setTextSize(16);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Question questionlist = tList0.get(position);

		// Hidden on every bind, not only at inflation, so a reused row always has it gone.
		viewHolder.commend_question_tv_detail.setVisibility(View.GONE);
		// Both branches bind the same description; with any other flag value the question TextView
		// was never looked up, so nothing is set.
		if (flag == 0) {
			viewHolder.commend_question_tv.setText(questionlist
					.getDescription());
		} else if (flag == 1) {
			viewHolder.commend_question_tv.setText(questionlist
					.getDescription());
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView commend_question_tv;
		private TextView commend_question_tv_detail;
		private TextView commend_name_tv;
		private RelativeLayout commend_personal_infor_rl;
		private RelativeLayout commend_answer_rl;

	}
}
