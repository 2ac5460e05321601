/*
 * Lists MyQuestion.Questionlist entries in the fg_question_recommend layout, either as bare
 * questions or with each answer under its question, depending on the flag given to the
 * constructor. Because flag never changes after construction, each recycled row is rebound in the
 * same mode it was set up in.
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

import com.example.swipeview.MyQuestion;
import com.altavio.zhiyou.R;

import java.util.ArrayList;

public class St_fg_QuestionAdapter extends BaseAdapter {
	Bitmap iconBitmap;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<MyQuestion.Questionlist> tList0;
	private int[] mIconIDs;
	private int flag = 0;//0 只显示问题 1 同时显示回答

	public St_fg_QuestionAdapter(ArrayList<MyQuestion.Questionlist> tList0,
			Context context,int flag) {
		mContext = context;
		this.tList0 = tList0;
		this.flag = flag;
	mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return tList0.size();
	}

	@Override
	public Object getItem(int position) {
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
			holder.commend_question_tv_detail = (TextView) convertView
					.findViewById(R.id.commend_question_tv_detail);
			holder.commend_personal_infor_rl = (RelativeLayout) convertView
					.findViewById(R.id.commend_personal_infor_rl);					
			holder.commend_answer_rl = (RelativeLayout) convertView
					.findViewById(R.id.commend_answer_rl);
			// Views are looked up and the answer block's visibility is set only once, when the row
			// is inflated. With any flag other than 0 or 1, commend_question_tv stays null and
			// getView binds no text.
			if (flag==0) {				
				holder.commend_answer_rl.setVisibility(View.GONE);
				holder.commend_question_tv = (TextView) convertView
						.findViewById(R.id.commend_question_tv);
			}else if(flag==1){
				holder.commend_answer_rl.setVisibility(View.VISIBLE);
				holder.commend_question_tv = (TextView) convertView
						.findViewById(R.id.commend_question_tv);
				holder.commend_name_tv = (TextView) convertView
						.findViewById(R.id.commend_name_tv);
				// setTextSize with a bare number takes scaled pixels, so the answer text is 16sp.
				holder.commend_name_tv.setTextSize(16);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyQuestion.Questionlist questionlist = tList0
				.get(position);

		// The detail text is hidden on every bind, so these rows never show it.
		holder.commend_question_tv_detail.setVisibility(View.GONE);
		if (flag==0) {			
		holder.commend_question_tv.setText(questionlist.getDescription());
		}else if(flag==1){
			holder.commend_question_tv.setText(questionlist.getDescription());
			// The answer string goes into the view with id commend_name_tv.
			holder.commend_name_tv.setText(questionlist.getAnswer());
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView commend_question_tv, commend_name_tv,
				commend_question_tv_detail;
		private RelativeLayout commend_answer_rl,commend_personal_infor_rl;

	}
}
