// Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh, not served as a jar): a real
// ListView inside PullToRefreshBase. The pull indicators are the list's first and last rows (not clickable),
// so the list's item positions count one ahead of the adapter's, as the callers' position - 1 expects.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final ListView mListView;
	private final TextView mHeader;
	private final TextView mFooter;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mHeader = newIndicator(context);
		mFooter = newIndicator(context);
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static TextView newIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextColor(Color.GRAY);
		indicator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		return indicator;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	// The indicator rows may have no height, and a list lays out no row of no height at its edges:
	// so these look at the first and the last rows of the adapter (or at the header row when it is empty).

	@Override
	protected boolean isReadyForPullDown() {
		if (mListView.getChildCount() == 0) {
			return true;
		}
		int first = Math.min(mListView.getHeaderViewsCount(), mListView.getCount() - 1);
		View row = mListView.getChildAt(first - mListView.getFirstVisiblePosition());
		return mListView.getFirstVisiblePosition() <= first && row != null
				&& row.getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		if (mListView.getChildCount() == 0) {
			return true;
		}
		int last = Math.max(mListView.getCount() - 1 - mListView.getFooterViewsCount(), 0);
		View row = mListView.getChildAt(last - mListView.getFirstVisiblePosition());
		return mListView.getLastVisiblePosition() >= last && row != null
				&& row.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	@Override
	protected void showIndicator(boolean down, int height, CharSequence label) {
		TextView indicator = down ? mHeader : mFooter;
		indicator.setText(label);
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		int grown = height - params.height;
		if (grown != 0) {
			params.height = height;
			indicator.setLayoutParams(params);
		}
		if (grown > 0) {
			// Keep the growing first or last row in sight.
			mListView.scrollListBy(down ? -grown : grown);
		}
	}
}
