/*
 * Flow layout for tags on detail pages; it adds nothing to FlowLayout, and the two-argument
 * constructor lets layout XML inflate it by this class name.
 */
package com.altavio.zhiyou;

import android.content.Context;
import android.util.AttributeSet;

import com.altavio.zhiyou.adapter.FlowLayout;

/**
 * 详情页（职位详情、简历预览）里显示标签的流式布局，排列方式与 FlowLayout 相同：
 * 从左到右，一行放不下换行。
 */
public class FlowLayoutDetailPage extends FlowLayout {

	public FlowLayoutDetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
