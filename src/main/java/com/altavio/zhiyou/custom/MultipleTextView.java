/*
 * Turns a list of strings into one styled TextView child each, in list order, which FlowLayout
 * then arranges. The style values are read once in the constructor and applied to every label in
 * setTextViews. That method first removes all existing children, so child index i always matches
 * list index i. Spacing between labels comes from each label's right and bottom margins.
 */
package com.altavio.zhiyou.custom;

import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.altavio.zhiyou.R;
import com.altavio.zhiyou.adapter.FlowLayout;

/**
 * 标签组：把一组文字各显示成一个 TextView，从左到右排，放不下换行；
 * 第 i 个子控件就是第 i 个标签，点击通过 OnMultipleTVItemClickListener 回调。
 * 文字样式取 MyView 属性（textColor、textSize2、textBackground、textPadding*），
 * 标签间距取 textWordMargin（横向）和 textLineMargin（行距）。
 */
public class MultipleTextView extends FlowLayout {

	private int textColor;
	private float textSize;
	private int wordMargin;
	private int lineMargin;
	private int textBackground;
	private int textPaddingLeft;
	private int textPaddingRight;
	private int textPaddingTop;
	private int textPaddingBottom;

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyView);
		textColor = a.getColor(R.styleable.MyView_textColor, Color.BLACK);
		// The default of 14 sp is converted to pixels with the display metrics; with a
		// scaledDensity of 3, for example, it becomes 42 px.
		textSize = a.getDimension(R.styleable.MyView_textSize2, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		wordMargin = a.getDimensionPixelSize(R.styleable.MyView_textWordMargin, 0);
		lineMargin = a.getDimensionPixelSize(R.styleable.MyView_textLineMargin, 0);
		// A resource id of 0 means no background was set, and setTextViews skips it.
		textBackground = a.getResourceId(R.styleable.MyView_textBackground, 0);
		textPaddingLeft = a.getDimensionPixelSize(R.styleable.MyView_textPaddingLeft, 0);
		textPaddingRight = a.getDimensionPixelSize(R.styleable.MyView_textPaddingRight, 0);
		textPaddingTop = a.getDimensionPixelSize(R.styleable.MyView_textPaddingTop, 0);
		textPaddingBottom = a.getDimensionPixelSize(R.styleable.MyView_textPaddingBottom, 0);
		a.recycle();
	}

	/**
	 * 用这组文字重建全部标签
	 */
	public void setTextViews(List<String> dataList) {
		removeAllViews();
		// An empty list leaves the group with no children.
		for (int i = 0; i < dataList.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(dataList.get(i));
			tv.setTextColor(textColor);
			// textSize is already in pixels, so the size is set as PX; setting it in sp would
			// scale it a second time.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setGravity(Gravity.CENTER);
			if (textBackground != 0) {
				tv.setBackgroundResource(textBackground);
			}
			tv.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
			MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Every label, including the last one in a row, gets a right margin, and the bottom
			// margin acts as the line spacing.
			lp.rightMargin = wordMargin;
			lp.bottomMargin = lineMargin;
			addView(tv, lp);
		}
	}
}
