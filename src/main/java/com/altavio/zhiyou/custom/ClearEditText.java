/*
 * Shows the clear icon in the right compound-drawable slot only while there is text; a TextWatcher
 * keeps this in sync on every edit. A touch that ends over the icon empties the text. Whether the
 * icon sits in that slot is the shared state: onTouchEvent only checks for a hit while the icon is
 * showing.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.altavio.zhiyou.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点图标清空文字。
 * 继承 AutoCompleteTextView，搜索页可以给它设置联想（历史记录）适配器。
 */
public class ClearEditText extends AutoCompleteTextView {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里给了右侧图标就用它，否则用默认的删除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.selector_ic_delete);
		}
		// setCompoundDrawables draws the drawable using its own bounds, so they are set here once,
		// to its intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(getText().length() > 0);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setClearIconVisible(s.length() > 0);
			}
		});
	}

	/**
	 * 抬起的位置落在清除图标上时清空文字
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// Only the x position is checked. For example, with a width of 600, paddingRight of 20
			// and a 40 px icon, a lift anywhere with 540 < x < 580 clears the text.
			boolean touchable = event.getX() > right - mClearDrawable.getBounds().width()
					&& event.getX() < right;
			if (touchable) {
				setText("");
			}
		}
		// The event still goes to the superclass, so the normal cursor, focus and selection
		// handling keep working.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
				drawables[3]);
	}
}
