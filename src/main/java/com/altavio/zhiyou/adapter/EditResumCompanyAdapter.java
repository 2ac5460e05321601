/*
 * Reuses the parent's row layout and date-range binding and only switches the two text keys to
 * company_name and job_name.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 简历中的实习（工作）经历列表适配器：公司、职位和起止时间
 */
public class EditResumCompanyAdapter extends EditResumAdapter {

	public EditResumCompanyAdapter(Context context, List<Map<String, String>> allList) {
		super(context, allList, "company_name", "job_name");
	}
}
