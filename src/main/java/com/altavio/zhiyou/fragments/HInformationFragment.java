/*
 * Shows a swipe list backed by a list of Image items; the SwipeList adapter and the dismiss
 * callback share that same list instance. A tap on a row's front view shows a toast with its
 * position. A dismissal removes the rows from the list and then refreshes the adapter. show() sets
 * the swipe behaviour using the screen width taken in onCreateView.
 */
package com.altavio.zhiyou.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.swipeview.Image;
import com.example.swipeview.SwipeList;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.altavio.zhiyou.R;

import java.util.ArrayList;
import java.util.List;

public class HInformationFragment extends Fragment {
	private View view;
	private SwipeListView swipe;
	private ListView lists;
	private SwipeList swipelist;
	private List<Image> list = new ArrayList<Image>();
	private int Width;
	private int[] numbers = { R.drawable.touxiang,R.drawable.touxiang,R.drawable.touxiang,R.drawable.touxiang,
			R.drawable.touxiang,R.drawable.touxiang,R.drawable.touxiang };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.swipelist, null);
		// The width must be read before show(), which uses it for the left offset.
		Width = getWidth();
		swipe = (SwipeListView) view.findViewById(R.id.example_lv_list);
		swipelist = new SwipeList(getActivity(), swipe,list);
		swipe.setAdapter(swipelist);
		swipe.setSwipeListViewListener(new BaseSwipeListViewListener() {//列表项滑动事件
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				Toast.makeText(getActivity(), "position"+position, Toast.LENGTH_LONG).show();
			}
			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
				// The positions arrive in descending order, so removing by index does not shift
				// the ones still to be removed; for positions 5 and 2, removing 5 first leaves
				// index 2 unchanged.
				for (int position : reverseSortedPositions) {
					list.remove(position);
				}
				swipelist.notifyDataSetChanged();
			}
			@Override
			public void onListChanged() {
				super.onListChanged();
			}
		});show();
		return view;
	}
	private void show() {
		swipe.setSwipeMode(3); //只允许左滑
		swipe.setSwipeActionLeft(0); //左滑动作
		// Integer arithmetic gives one fifth of the screen width; a screen 1080 pixels wide leaves
		// 216 pixels.
		swipe.setOffsetLeft(Width*1/5);// 设置左滑后剩余宽度
		swipe.setAnimationTime(0);// 设置动画时间
		swipe.setSwipeOpenOnLongPress(false); //长按不打开
	}
	private int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
