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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final ListView mListView;
	private final IndicatorRow mHeader;
	private final IndicatorRow mFooter;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context) {
			@Override
			protected void layoutChildren() {
				super.layoutChildren();
				keepFooterInSight();
			}
		};
		mHeader = new IndicatorRow(context);
		mFooter = new IndicatorRow(context);
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	// A hidden indicator row has no height, and a list lays out no row of no height at its edges:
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
		int grown = (down ? mHeader : mFooter).show(height, label);
		if (grown > 0) {
			// Brings the growing first or last row in sight when it lies just outside the list.
			mListView.scrollListBy(down ? -grown : grown);
		}
	}

	/** While the list shows its end, the growing last row is kept whole in sight. */
	private void keepFooterInSight() {
		if (!mFooter.isShowing()) {
			return;
		}
		int footer = mListView.getCount() - 1;
		int first = mListView.getFirstVisiblePosition();
		int lastVisible = mListView.getLastVisiblePosition();
		int bottom;
		if (lastVisible == footer) {
			bottom = mListView.getChildAt(footer - first).getBottom();
		} else if (lastVisible == footer - 1 && lastVisible >= first) {
			// The row above it fills the list to its edge, so the list laid the last row out of sight.
			bottom = mListView.getChildAt(lastVisible - first).getBottom() + mListView.getDividerHeight()
					+ mFooter.shownHeight();
		} else {
			return;
		}
		int overflow = bottom - (mListView.getHeight() - mListView.getPaddingBottom());
		if (overflow > 0) {
			mListView.scrollListBy(overflow);
		}
	}

	/** A list row holding a label; with the label gone, the row has no height. */
	private static final class IndicatorRow extends FrameLayout {
		private final TextView mLabel;

		IndicatorRow(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mLabel.setTextColor(Color.GRAY);
			mLabel.setVisibility(View.GONE);
			addView(mLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		}

		boolean isShowing() {
			return mLabel.getVisibility() == View.VISIBLE;
		}

		int shownHeight() {
			return isShowing() ? mLabel.getLayoutParams().height : 0;
		}

		/** Shows the label at this height (0 hides it); returns how much taller the row got. */
		int show(int height, CharSequence label) {
			ViewGroup.LayoutParams params = mLabel.getLayoutParams();
			int old = shownHeight();
			mLabel.setText(label);
			if (old != height) {
				params.height = height;
				mLabel.setLayoutParams(params);
				mLabel.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
			}
			return height - old;
		}
	}
}
