// Stand-in for the expandable UI library's list (com.ryg.expandable.ui, not served as a jar): an
// ExpandableListView that draws a header view, taken from its OnHeaderUpdateListener, pinned over its top,
// showing the group of the first visible row; the next group's row pushes it up as it arrives. A tap on the
// pinned header clicks that group's row.
package com.ryg.expandable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView {

	/** Gives the header view to pin, and fills it in for the group it stands for. */
	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private View mHeaderView;
	private int mHeaderGroup = -1;
	private int mHeaderTop;
	private boolean mHeaderTouched;
	private float mHeaderDownY;
	private final int mTouchSlop;

	public PinnedHeaderExpandableListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		mHeaderGroup = -1;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateHeader();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateHeader();
	}

	/** Fills the header in for the first visible group and places it, pushed up by the next group's row. */
	private void updateHeader() {
		if (mHeaderView == null) {
			return;
		}
		int firstVisible = getFirstVisiblePosition();
		int group = getChildCount() == 0 ? -1
				: getPackedPositionGroup(getExpandableListPosition(firstVisible));
		if (group < 0) {
			mHeaderGroup = -1;
			invalidate();
			return;
		}
		if (group != mHeaderGroup) {
			mHeaderGroup = group;
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		}
		int headerHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), headerHeight);
		mHeaderTop = 0;
		int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
		View nextGroupRow = nextGroupFlat == -1 ? null : getChildAt(nextGroupFlat - firstVisible);
		if (nextGroupRow != null && nextGroupRow.getTop() < headerHeight) {
			mHeaderTop = nextGroupRow.getTop() - headerHeight;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderGroup >= 0) {
			canvas.save();
			canvas.translate(0, mHeaderTop);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	/** A tap on the pinned header clicks its group; a drag that starts on it scrolls the list. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHeaderTouched = mHeaderView != null && mHeaderGroup >= 0 && event.getY() >= mHeaderTop
					&& event.getY() < mHeaderTop + mHeaderView.getHeight();
			if (mHeaderTouched) {
				mHeaderDownY = event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderTouched) {
				if (Math.abs(event.getY() - mHeaderDownY) <= mTouchSlop) {
					return true;
				}
				// Not a tap: the list gets the gesture from here on.
				mHeaderTouched = false;
				MotionEvent down = MotionEvent.obtain(event);
				down.setAction(MotionEvent.ACTION_DOWN);
				super.dispatchTouchEvent(down);
				down.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				clickHeaderGroup();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/** Clicks the row of the pinned group, as a tap on that row would. */
	private void clickHeaderGroup() {
		int flat = getFlatListPosition(getPackedPositionForGroup(mHeaderGroup));
		if (flat == -1) {
			return;
		}
		View row = getChildAt(flat - getFirstVisiblePosition());
		performItemClick(row != null ? row : mHeaderView, flat, getItemIdAtPosition(flat));
		if (flat < getFirstVisiblePosition()) {
			// The group collapsed (or opened) above the top: bring its row back in sight.
			setSelectedGroup(mHeaderGroup);
		}
	}
}
