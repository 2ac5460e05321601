/*
 * Feeds a looping banner pager: getCount reports Integer.MAX_VALUE, and every position is reduced
 * modulo the number of image views, so the same few views repeat without end. When banner data
 * exists, each view gets a click listener that reads the banner at the same reduced index and
 * opens a question, job or web-activity screen with that banner's goal value.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.swipeview.BannerImage;
import com.altavio.zhiyou.StudentJobDetailActivity;
import com.altavio.zhiyou.StudentQuestionDetailActivity;
import com.altavio.zhiyou.ZhiYouActivityActivity;

import java.util.List;

/**
 * 首页自动轮播适配器
 */
public class IndexScrollAdapter extends PagerAdapter {

	private List<ImageView> mlist;
	private Context context;
	private List<BannerImage> imgageList;

	public IndexScrollAdapter(List<ImageView> list, List<BannerImage> imgageList,
			Context context) {
		this.mlist = list;
		this.imgageList = imgageList;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// With 3 image views, position 7 maps to view 7 % 3 = 1; the view list must not be empty,
		// since a size of zero makes the modulo throw ArithmeticException.
		container.addView(mlist.get(position % mlist.size()));
		if(imgageList.size()>0){
			mlist.get(position % mlist.size()).setOnClickListener(new View.OnClickListener() {
				private Intent intent1;

				@Override
				public void onClick(View v) {
					// The banner list is indexed by the view index, so it needs at least as many
					// entries as there are image views.
					String type = imgageList.get(position % mlist.size()).getType();
					if("problem".equals(type)){
						intent1 = new Intent(context,StudentQuestionDetailActivity.class);
						intent1.putExtra("problem_id",imgageList.get(position % mlist.size()).getGoal());
					}else if("job".equals(type)){
						intent1 = new Intent(context,StudentJobDetailActivity.class);
						intent1.putExtra("job_id",imgageList.get(position % mlist.size()).getGoal());
					}else if("web".equals(type)){
						intent1 = new Intent(context,ZhiYouActivityActivity.class);
						intent1.putExtra("job_id",imgageList.get(position % mlist.size()).getGoal());
					}
					if (intent1 != null) {
						context.startActivity(intent1);
					}
				}
			});
		}
		return mlist.get(position % mlist.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough here.
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mlist.get(position % mlist.size()));
	}
}
