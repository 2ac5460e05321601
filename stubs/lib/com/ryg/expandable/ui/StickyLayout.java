// Stand-in for the expandable UI library's sticky layout (com.ryg.expandable.ui, not served as a jar). The app
// uses only its listener interface (StudentIndusySelectActivity implements it), so that is all it holds.
package com.ryg.expandable.ui;

import android.view.MotionEvent;

public class StickyLayout {

	/** Asked whether the content below the sticky header should get this touch instead of the layout. */
	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}
}
