/*
 * Measures the full text every time new text is set. If it is longer than mMaxCollapsedLines
 * lines, the toggle button appears and, while collapsed, the text is capped at that many lines.
 * setText raises mRelayout so that only the next onMeasure runs this check; later measures go
 * straight to the superclass. onClick flips mCollapsed, swaps the icon, and writes the new state
 * into the caller's SparseBooleanArray under mPosition, when one was given through setConvertText.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.zhiyou.R;

/**
 * 可折叠的长文本：超过 maxCollapsedLines 行时只显示这几行，下方按钮展开全文或收起。
 * 列表里复用时用 setConvertText 传入各行的折叠状态，展开过的行滑回来仍是展开的。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	/** 默认折叠后显示的行数 */
	private static final int MAX_COLLAPSED_LINES = 4;

	private TextView mTv;
	private ImageButton mButton;
	private Drawable mExpandDrawable;
	private Drawable mCollapseDrawable;
	private int mMaxCollapsedLines;
	/** 文字变了，下次测量时重新判断是否需要折叠 */
	private boolean mRelayout;
	private boolean mCollapsed = true;
	/**
	 * The caller owns this map and shares it across list rows, keyed by row position; true means
	 * collapsed.
	 */
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines,
				MAX_COLLAPSED_LINES);
		mExpandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
		mCollapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
		a.recycle();
		if (mExpandDrawable == null) {
			mExpandDrawable = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
		}
		if (mCollapseDrawable == null) {
			mCollapseDrawable = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
		}
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.expan_texttv, this);
		mTv = (TextView) findViewById(R.id.expandable_text);
		mButton = (ImageButton) findViewById(R.id.expand_collapse);
		mButton.setImageDrawable(mExpandDrawable);
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
		if (mCollapsedStatus != null) {
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		// Integer.MAX_VALUE removes the line limit. mRelayout stays false here, so the button
		// keeps its current visibility.
		mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the view is GONE the check is skipped but mRelayout stays set, so the check runs
		// once the view becomes visible.
		if (!mRelayout || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// 先量出全文的行数，不超过折叠行数就不要按钮
		mButton.setVisibility(View.GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example with a limit of 4: text of 3 lines keeps the button hidden and uses the first
		// measurement; text of 6 lines, collapsed, is capped at 4 and shows the button.
		if (mTv.getLineCount() <= mMaxCollapsedLines) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}
		mButton.setVisibility(View.VISIBLE);
		// A second measurement is needed because both the line cap and the button's visibility
		// changed after the first one.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setText(CharSequence text) {
		mRelayout = true;
		mTv.setText(text);
		requestLayout();
	}

	/**
	 * 列表中使用：按 position 取出（并在点击时记下）这一行的折叠状态，再设置文字
	 */
	public void setConvertText(SparseBooleanArray collapsedStatus, int position, String text) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// A position with no stored state defaults to collapsed.
		mCollapsed = collapsedStatus.get(position, true);
		mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
		setText(text);
	}
}
