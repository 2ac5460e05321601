/*
 * A plain ScrollView subclass with just the XML constructor, adding no behaviour of its own.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 简历、职位详情页的外层滚动视图，里面的 MyListView 全部展开，由它统一滚动
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
