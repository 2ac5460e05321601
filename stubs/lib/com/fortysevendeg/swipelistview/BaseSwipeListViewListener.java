// Stand-in for the swipe list library's listener base class (com.fortysevendeg.swipelistview, not served as a
// jar). SwipeListView calls these; a caller overrides the ones it cares about, the rest do nothing.
package com.fortysevendeg.swipelistview;

public abstract class BaseSwipeListViewListener {

	/** The front view of the row at this adapter position was clicked. */
	public void onClickFrontView(int position) {
	}

	/** These rows, highest position first, were dismissed; the caller drops them from its data. */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** The list's adapter reported changed data. */
	public void onListChanged() {
	}
}
