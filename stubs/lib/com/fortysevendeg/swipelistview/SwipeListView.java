// Stand-in for the swipe list library's list (com.fortysevendeg.swipelistview, not served as a jar): a ListView
// whose rows hold a front view over a back view. A sideways drag moves the row's front view; let go past half
// the way it either stays open, uncovering the back view (action 0, "reveal"), or is dismissed (action 1) and
// the listener's onDismiss is told. The ids of the two views come from the layout's swipeFrontView and
// swipeBackView attributes, else from the ids named front and back.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView {

	// Swipe modes, as setSwipeMode takes them.
	private static final int SWIPE_MODE_NONE = 0;
	private static final int SWIPE_MODE_BOTH = 1;
	private static final int SWIPE_MODE_RIGHT = 2;
	private static final int SWIPE_MODE_LEFT = 3;

	// Swipe actions, as setSwipeActionLeft takes them.
	private static final int SWIPE_ACTION_REVEAL = 0;
	private static final int SWIPE_ACTION_DISMISS = 1;

	private final int mFrontViewId;
	private final int mBackViewId;
	private final int mTouchSlop;

	private BaseSwipeListViewListener mListener;
	private int mSwipeMode = SWIPE_MODE_BOTH;
	private int mSwipeActionLeft = SWIPE_ACTION_REVEAL;
	private float mOffsetLeft;
	private long mAnimationTime;
	private boolean mOpenOnLongPress = true;

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			listChanged();
		}

		@Override
		public void onInvalidated() {
			listChanged();
		}
	};

	/** The row left open, as a list position, and how far its front view stands aside. */
	private int mOpenedPosition = INVALID_POSITION;
	private float mOpenedOffset;

	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownFront;
	private float mDownOffset;
	private boolean mSwiping;
	private boolean mScrolling;
	private boolean mMovedAside;
	private boolean mLongPressOpened;
	/** Front views take their row's taps, so that a tap never reaches a button on the back view below. */
	private final View.OnClickListener mFrontClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position != INVALID_POSITION) {
				performItemClick(v, position, getItemIdAtPosition(position));
			}
		}
	};
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mDownFront == null || mSwiping || mScrolling) {
				return;
			}
			float reach = allowsLeft() ? -leftReach(mDownFront) : allowsRight() ? mDownFront.getWidth() : 0;
			if (reach != 0 && mDownPosition != mOpenedPosition) {
				mLongPressOpened = true;
				open(mDownPosition, mDownFront, reach);
			}
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrontViewId = viewId(context, attrs, "swipeFrontView", "front");
		mBackViewId = viewId(context, attrs, "swipeBackView", "back");
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/** The id the layout gives in the attribute, else the id of that name, else 0. */
	private static int viewId(Context context, AttributeSet attrs, String attrName, String idName) {
		String pkg = context.getPackageName();
		int attrId = context.getResources().getIdentifier(attrName, "attr", pkg);
		if (attrs != null && attrId != 0) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (attrs.getAttributeNameResource(i) == attrId) {
					int id = attrs.getAttributeResourceValue(i, 0);
					if (id != 0) {
						return id;
					}
				}
			}
		}
		return context.getResources().getIdentifier(idName, "id", pkg);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	/** How much of the front view stays in sight when a row is opened to the left. */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/** Milliseconds a row takes to slide open or shut; 0 moves it at once. */
	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		mOpenOnLongPress = swipeOpenOnLongPress;
	}

	/** Dismisses the row at this adapter position: shuts it and tells the listener's onDismiss, which drops it. */
	public void dismiss(int position) {
		closeOpened(false);
		if (mListener != null) {
			mListener.onDismiss(new int[] { position });
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mOpenedPosition = INVALID_POSITION;
		super.setAdapter(adapter);
	}

	private void listChanged() {
		mOpenedPosition = INVALID_POSITION;
		applyOffsets();
		if (mListener != null) {
			mListener.onListChanged();
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position == mOpenedPosition) {
			// A tap on the open row shuts it.
			closeOpened(true);
			return true;
		}
		if (mListener != null) {
			mListener.onClickFrontView(position - getHeaderViewsCount());
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (trackSwipe(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (trackSwipe(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Follows a sideways drag on a row; true while the drag is a swipe that this list consumes. */
	private boolean trackSwipe(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mScrolling = false;
			mMovedAside = false;
			mLongPressOpened = false;
			mDownX = event.getX();
			mDownY = event.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mOpenedPosition != INVALID_POSITION && mDownPosition != mOpenedPosition) {
				closeOpened(true);
			}
			mDownFront = frontViewAt(mDownPosition);
			mDownOffset = mDownFront == null ? 0 : mDownFront.getTranslationX();
			removeCallbacks(mLongPress);
			if (mOpenOnLongPress && mDownFront != null && mSwipeMode != SWIPE_MODE_NONE) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDownFront == null || mSwipeMode == SWIPE_MODE_NONE || mScrolling) {
				return false;
			}
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			if (!mSwiping) {
				if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					removeCallbacks(mLongPress);
				}
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
					mScrolling = true;
					mMovedAside = false;
					return false;
				}
				if (Math.abs(dx) <= mTouchSlop) {
					return false;
				}
				mMovedAside = true;
				if (clamp(mDownOffset + dx) == mDownOffset) {
					// A drag the way the row can't go: no swipe, and no tap either.
					return false;
				}
				mSwiping = true;
				mDownX = event.getX();
				dx = 0;
				cancelListTouch(event);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			mDownFront.setTranslationX(clamp(mDownOffset + dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mLongPressOpened || (mMovedAside && !mSwiping)) {
				mLongPressOpened = false;
				mMovedAside = false;
				cancelListTouch(event);
				return true;
			}
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			settle(event.getActionMasked() == MotionEvent.ACTION_UP);
			return true;
		}
		return false;
	}

	/** Opens, dismisses or shuts the dragged row, by how far its front view was moved. */
	private void settle(boolean released) {
		View front = mDownFront;
		int position = mDownPosition;
		float offset = front.getTranslationX();
		if (released && offset < 0) {
			float reach = leftReach(front);
			if (-offset > reach / 2) {
				if (mSwipeActionLeft == SWIPE_ACTION_DISMISS) {
					front.setTranslationX(0);
					dismiss(position - getHeaderViewsCount());
				} else {
					open(position, front, -reach);
				}
				return;
			}
		} else if (released && offset > 0) {
			float reach = front.getWidth();
			if (offset > reach / 2) {
				open(position, front, reach);
				return;
			}
		}
		if (position == mOpenedPosition) {
			mOpenedPosition = INVALID_POSITION;
		}
		slide(front, 0);
	}

	private void open(int position, View front, float offset) {
		mOpenedPosition = position;
		mOpenedOffset = offset;
		slide(front, offset);
	}

	private void closeOpened(boolean animate) {
		if (mOpenedPosition == INVALID_POSITION) {
			return;
		}
		View front = frontViewAt(mOpenedPosition);
		mOpenedPosition = INVALID_POSITION;
		if (front != null) {
			if (animate) {
				slide(front, 0);
			} else {
				front.setTranslationX(0);
			}
		}
	}

	private void slide(View front, float offset) {
		front.animate().cancel();
		if (mAnimationTime <= 0) {
			front.setTranslationX(offset);
		} else {
			front.animate().translationX(offset).setDuration(mAnimationTime);
		}
	}

	/** Keeps the dragged row's offset within what the swipe mode and action allow. */
	private float clamp(float offset) {
		float min = allowsLeft() ? -leftReach(mDownFront) : 0;
		float max = allowsRight() ? mDownFront.getWidth() : 0;
		if (mDownOffset < min) {
			min = mDownOffset;
		}
		if (mDownOffset > max) {
			max = mDownOffset;
		}
		return Math.max(min, Math.min(max, offset));
	}

	private boolean allowsLeft() {
		return mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_LEFT;
	}

	private boolean allowsRight() {
		return mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_RIGHT;
	}

	/** How far a row opens to the left: all the way when dismissing, else leaving offsetLeft of it. */
	private float leftReach(View front) {
		if (mSwipeActionLeft == SWIPE_ACTION_DISMISS) {
			return front.getWidth();
		}
		return Math.max(0, front.getWidth() - mOffsetLeft);
	}

	private View frontViewAt(int position) {
		if (position == INVALID_POSITION || mFrontViewId == 0) {
			return null;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(mFrontViewId);
	}

	/** Lets the list drop the press or click it began for this touch. */
	private void cancelListTouch(MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		setPressed(false);
		View row = getChildAt(mDownPosition - getFirstVisiblePosition());
		if (row != null) {
			row.setPressed(false);
		}
	}

	/** Recycled rows show their own state: only the open row stands aside, its back view shown. */
	private void applyOffsets() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = mFrontViewId == 0 ? null : row.findViewById(mFrontViewId);
			if (front == null || (mSwiping && front == mDownFront)) {
				continue;
			}
			front.setOnClickListener(mFrontClick);
			boolean open = first + i == mOpenedPosition;
			front.animate().cancel();
			front.setTranslationX(open ? mOpenedOffset : 0);
			View back = mBackViewId == 0 ? null : row.findViewById(mBackViewId);
			if (back != null && back.getVisibility() != View.VISIBLE) {
				back.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		applyOffsets();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		applyOffsets();
	}
}
