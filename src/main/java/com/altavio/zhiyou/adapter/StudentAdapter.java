/*
 * Gives the parent adapter the adapter_majornumber row layout and the school_name key; all binding
 * is inherited.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;

import com.altavio.zhiyou.R;

import java.util.List;
import java.util.Map;

/**
 * 院校（专业）匹配列表适配器，每行显示 school_name
 */
public class StudentAdapter extends CompanyAdapter {

	public StudentAdapter(Context context, List<Map<String, String>> allList) {
		super(context, allList, R.layout.adapter_majornumber, "school_name");
	}
}
