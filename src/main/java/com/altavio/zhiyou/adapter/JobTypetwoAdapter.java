/*
 * Lists job categories, each row showing a category name above a flow of tappable tags for its
 * subtypes. Tapping a tag puts the tag's text and the subtype id parsed from its view tag into an
 * intent, sets it as the hosting activity's result with code 913 and finishes that activity, so
 * the caller must handle that code when the result comes back.
 */
package com.altavio.zhiyou.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.swipeview.JobTypeFour;
import com.example.swipeview.JobTypeThree;
import com.altavio.zhiyou.HrInsertJobActivity;
import com.altavio.zhiyou.InsertJobSelectResumeListActivity;
import com.altavio.zhiyou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 实习职位发布第三页现实的内容适配器
 * 
 */
public class JobTypetwoAdapter extends BaseAdapter {

	private List<JobTypeThree> list;
	/**
	 * Typed as the hosting activity rather than a plain Context so the tag listener can call
	 * setResult and finish on it.
	 */
	private InsertJobSelectResumeListActivity context;
	private int position = 0;
	Holder hold;
	private boolean islodingimg = true;

	public JobTypetwoAdapter(InsertJobSelectResumeListActivity context,
			List<JobTypeThree> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.job_list_typetwo, null);
			hold = new Holder(view);
			view.setTag(hold);
		} else {
			hold = (Holder) view.getTag();
		}
		hold.job_listtwo_tv.setText(list.get(position).getType_name());
		// A recycled row still holds the previous category's tags, so they are cleared before the
		// new ones are added.
		hold.job_listtwo_mul.removeAllViews();
		ArrayList<String> muList=new ArrayList<String>();
		Log.e("tag", "list--->"+list.get(position).getFour()+list.size());
		// Any exception while the tags are built, such as a list element that is not a
		// JobTypeFour, is swallowed, leaving the row with the tags added before it.
		try {
			LayoutInflater mInflater = LayoutInflater.from(context);
			for (int i = 0; i < list.get(position).getFour().size(); i++) {
				muList.add(((JobTypeFour) list.get(position).getFour().get(i)).getType_name());
				// Inflating with the flow layout as parent but without attaching gives the tag
				// that parent's layout params before addView.
				TextView tv = (TextView) mInflater.inflate(
						R.layout.tv, hold.job_listtwo_mul, false);
				tv.setText(((JobTypeFour) list.get(position).getFour().get(i)).getType_name());
				// 标签格式：序号,类型id
				tv.setTag(i+","+((JobTypeFour) list.get(position).getFour().get(i)).getType_id());
				hold.job_listtwo_mul.addView(tv);
			}
			hold.job_listtwo_mul
					.setOnMultipleTVItemClickListener(new FlowLayout.OnMultipleTVItemClickListener() {
						@Override
						public void onMultipleTVItemClick(View v, int position) {
							TextView tView=(TextView) v;
							Intent intent = new Intent(context,HrInsertJobActivity.class);
							intent.putExtra("resume", tView.getText().toString());
							String tag=(String) v.getTag();
							
							Pattern p = Pattern.compile(",");
							// For a tag built from index 2 and type id 57, the tag is "2,57" and
							// strs[1] is "57".
							String[] strs= p.split(tag);
							intent.putExtra("job_type_id", strs[1]);
							Log.e("job_type_id", "job_type_id-->"+strs[1]);
							context.setResult(913, intent);
							context.finish();
						}
					});
		} catch (Exception e) {
		}
		return view;
	}

	private static class Holder {
		TextView job_listtwo_tv;
		FlowLayout job_listtwo_mul;

		public Holder(View view) {
			job_listtwo_tv = (TextView) view.findViewById(R.id.job_listtwo_tv);
			job_listtwo_mul = (FlowLayout) view
					.findViewById(R.id.job_listtwo_mul);
		}
	}

	public void setSelectItem(int position) {
		this.position = position;
	}

	public int getSelectItem() {
		return this.position;
	}
}
