/*
 * Subclass of PopupButton that adds nothing but the XML constructor, so it behaves the same under
 * its own class name.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 职位列表页的“筛选”按钮，弹出筛选面板，行为与 PopupButton 相同
 */
public class PopupButtonTwo extends PopupButton {

	public PopupButtonTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
