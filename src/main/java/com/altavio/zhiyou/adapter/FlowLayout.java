/*
 * Lays out children left to right and wraps to a new line when the next child, margins included,
 * would go past the width inside the padding. Measuring and layout run the same wrapping loop: the
 * first totals the size and the second places each child, so both must keep the same break rule.
 * The layout-params overrides make sure every child has margin params, which both loops cast to.
 * Click handling is attached to each child and looks up the child's index at click time.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件（标签）从左到右排列，一行放不下就换到下一行，子控件的 layout_margin 计入间距。
 * 设置 OnMultipleTVItemClickListener 后，点哪个子控件就回调它和它的序号。
 */
public class FlowLayout extends ViewGroup {

	private OnMultipleTVItemClickListener listener;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnMultipleTVItemClickListener {
		public void onMultipleTVItemClick(View view, int position);
	}

	/**
	 * 给已有的子控件和之后加入的子控件都挂上点击
	 */
	public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
		// Children that already exist are hooked here, and later children are hooked in addView,
		// so views and the listener can be added in either order.
		this.listener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			setItemClick(getChildAt(i));
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (listener != null) {
			setItemClick(child);
		}
	}

	private void setItemClick(View child) {
		child.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The index is read at click time, so it stays correct after children are
					// inserted or removed.
					listener.onMultipleTVItemClick(v, indexOfChild(v));
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width means there is no limit, so every child stays on one line.
		int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test stops a child wider than the line from leaving an empty line
			// before it, so such a child sits alone on its own line. For example, with 300
			// available and children 120, 120 and 120 wide, the third makes 360 > 300, so it
			// starts line two and the width becomes 240.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		width = Math.max(width, lineWidth);
		height += lineHeight;
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				top += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + lineWidth + lp.leftMargin;
			int childTop = top + lp.topMargin;
			child.layout(left, childTop, left + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
