/*
 * Shows candidate profiles as list rows and colors, in orange, every literal occurrence of each
 * search keyword inside the shown fields. For each row getView requests the avatar, then for each
 * field builds the display text, wraps it in a SpannableString and calls heightLight once per
 * keyword; heightLight gets match ranges from getStartAndEnd and sets a color span on each.
 * Keywords are lowercased before matching, and the field texts are compared in lowercase, so
 * matching ignores case. The text and spannable fields at the end of the class are scratch state
 * that each getView call overwrites before use.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.ListData;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.custom.CircleImageview;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HR端人才列表
 * 
 *
 */
public class TuCao_Publish_Adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> allList;
	private ArrayList<ListData> dataList;
	/**
	 * Keywords to highlight; each is lowercased at match time. An empty list leaves all text
	 * uncolored.
	 */
	private ArrayList<String> keyList;
	/**
	 * Map keys under which getStartAndEnd stores, and heightLight reads, a match's start and end
	 * offsets.
	 */
	final String START = "start";
	final String END = "end";

	public TuCao_Publish_Adapter(Context context, ArrayList<String> keyList,
			ArrayList<ListData> dataList) {
		this.context = context;
		this.keyList = keyList;
		this.dataList = dataList;

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hr_talents_item, null);
			viewHolder.hr_talent_sex = (TextView) convertView
					.findViewById(R.id.hr_talent_sex);
			viewHolder.hr_talent_age = (TextView) convertView
					.findViewById(R.id.hr_talent_age);
			viewHolder.hr_talent_name = (TextView) convertView
					.findViewById(R.id.hr_talent_name);
			viewHolder.hr_talent_eduction = (TextView) convertView
					.findViewById(R.id.hr_talent_eduction);
			viewHolder.hr_talent_school_name = (TextView) convertView
					.findViewById(R.id.hr_talent_school_name);
			viewHolder.hr_talent_personal_profile = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_profile);
			viewHolder.hr_talent_personal_declaration_content = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_declaration_content);
			viewHolder.hr_talent_personal_declaration_time = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_declaration_time);
			viewHolder.hr_talent_personal_declare_content = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_declare_content);
			viewHolder.hr_talent_head = (CircleImageview) convertView
					.findViewById(R.id.hr_talent_headtwo);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ListData data = dataList.get(position);

		// 加载头像
		ImageLoader imageLoader = ImageCacheManager.getInstance()
				.getImageLoader();
		// The avatar id is appended to a fixed base address; the touxiang drawable shows while
		// loading and on error.
		imageLoader.get(
				"http://files.example/file/header/"
						+ dataList.get(position ).getAvatar_image_id(),
				ImageLoader.getImageListener(viewHolder.hr_talent_head,
						R.drawable.touxiang, R.drawable.touxiang));

		// Parsed once per bind and passed to every heightLight call.
		int colors = Color.parseColor("#f56e41");

		// 性别
		if ("1".equals(data.getGender())) {
			// Gender "1" shows 男 and "2" shows 女. Any other value clears the sex view.
			genderText = "男".toLowerCase();
			spannableString = new SpannableString(genderText);
			for (int i = 0; i < keyList.size(); i++) {
				heightLight(spannableString, keyList.get(i).toLowerCase(),
						colors, genderText);
			}
			viewHolder.hr_talent_sex.setText(spannableString);
		} else if ("2".equals(data.getGender())) {
			genderText = "女".toLowerCase();
			spannableString = new SpannableString(genderText);
			for (int i = 0; i < keyList.size(); i++) {
				heightLight(spannableString, keyList.get(i).toLowerCase(),
						colors, genderText);
			}
			viewHolder.hr_talent_sex.setText(spannableString);
		} else {
			viewHolder.hr_talent_sex.setText("");
		}

		// For age 22 the text is "22岁"; the suffix is part of the searched text, so a keyword "岁"
		// is colored too.
		ageText = data.getAge() + "岁".toLowerCase();// 年龄
		spannableString1 = new SpannableString(ageText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString1, keyList.get(i).toLowerCase(), colors,
					ageText);
		}
		viewHolder.hr_talent_age.setText(spannableString1);
		// The span is built on the original text while matches are found in its lowercased copy,
		// so a keyword "abc" colors "ABC" at the same offsets; name and major below work the same
		// way.
		schoolText = data.getSchool_name();// 学校
		spannableString2 = new SpannableString(schoolText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString2, keyList.get(i).toLowerCase(), colors,
					schoolText.toLowerCase());
		}
		viewHolder.hr_talent_school_name.setText(spannableString2);
		// Edu name, job type name and declaration are lowercased before display, so these fields
		// show in lowercase; each must be non-null or toLowerCase throws and the row is not bound.
		eduText = data.getEdu_name().toLowerCase();// 学历
		spannableString3 = new SpannableString(eduText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString3, keyList.get(i).toLowerCase(), colors,
					eduText);
		}
		viewHolder.hr_talent_eduction.setText(spannableString3);

		nameText = data.getFull_name();// 名字
		spannableString4 = new SpannableString(nameText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString4, keyList.get(i).toLowerCase(), colors,
					nameText.toLowerCase());
		}
		viewHolder.hr_talent_name.setText(spannableString4);

		majorText = data.getMajor_name();// 专业
		spannableString5 = new SpannableString(majorText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString5, keyList.get(i).toLowerCase(), colors,
					majorText.toLowerCase());
		}
		viewHolder.hr_talent_personal_profile.setText(spannableString5);
		jobTypeText = data.getJob_type_name().toLowerCase();// 意向职位
		spannableString6 = new SpannableString(jobTypeText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString6, keyList.get(i).toLowerCase(), colors,
					jobTypeText);
		}
		viewHolder.hr_talent_personal_declaration_content
				.setText(spannableString6);
		// getTime2 throws on a null or non-numeric time. The catch then clears the time view,
		// and the fields after it are still bound.
		try {
			timeText = getTime2(data.getActive_time()).toLowerCase();// 时间
			spannableString7 = new SpannableString(timeText);
			for (int i = 0; i < keyList.size(); i++) {
				heightLight(spannableString7, keyList.get(i).toLowerCase(),
						colors, timeText);
			}
			viewHolder.hr_talent_personal_declaration_time
					.setText(spannableString7);
		} catch (Exception e) {
			viewHolder.hr_talent_personal_declaration_time.setText("");
		}

		declarationText = data.getDeclaration().toLowerCase();// 简介
		spannableString8 = new SpannableString(declarationText);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString8, keyList.get(i).toLowerCase(), colors,
					declarationText);
		}
		viewHolder.hr_talent_personal_declare_content
				.setText(spannableString8);

		return convertView;
	}

	/**
	 * Treats the input as seconds since the epoch, multiplies by 1000L for milliseconds and
	 * formats the date in the device's default time zone; in UTC, "86400" gives "1970-01-02". The
	 * multiplication is done in long, so large second counts do not overflow.
	 */
	public String getTime2(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(user_time);
		re_time = sdf.format(new Date(lcc_time * 1000L));
		return re_time;
	}

	// 设置关键字高亮显示
	private void heightLight(SpannableString spannableString, String liWord,
			int colors, String strContent) {

		// Pattern.quote makes the keyword literal, so characters such as "." or "+" match only
		// themselves. A new span is created per match because setting the same span object again
		// moves it rather than adding a second one.
		ArrayList<Map<String, String>> list = getStartAndEnd(
				Pattern.compile(Pattern.quote(liWord)), strContent);
		for (Map<String, String> loactionMap : list) {// 对特殊字符串设置不同颜色
			ForegroundColorSpan span = new ForegroundColorSpan(colors);
			// SPAN_EXCLUSIVE_INCLUSIVE lets the span grow if text is inserted at its end. An empty
			// keyword matches at every index and yields zero-length spans, which color nothing.
			spannableString.setSpan(span, Integer.parseInt(loactionMap
					.get(START)), Integer.parseInt(loactionMap.get(END)),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

	}

	// 获取指定字符串的起始位置和终止位置
	private ArrayList<Map<String, String>> getStartAndEnd(Pattern pattern,
			String strContent) {
		ArrayList<Map<String, String>> listReturn = new ArrayList<Map<String, String>>(
				0);
		// find resumes after the previous match, so matches never overlap: key "aa" in "aaaa"
		// gives [0,2) and [2,4), while in "aaa" it gives only [0,2).
		Matcher matcher = pattern.matcher(strContent);
		while (matcher.find()) {
			Map<String, String> map = new HashMap<String, String>(0);
			// Offsets are stored as strings and parsed back with Integer.parseInt in heightLight;
			// end is exclusive.
			map.put(START, matcher.start() + "");
			map.put(END, matcher.end() + "");
			listReturn.add(map);
		}
		return listReturn;
	}

	/**
	 * Caches the row's child views; the avatar view is looked up by the id hr_talent_headtwo.
	 */
	static class ViewHolder {
		TextView hr_talent_sex;
		TextView hr_talent_age;
		TextView hr_talent_name;
		TextView hr_talent_eduction;
		TextView hr_talent_school_name;
		TextView hr_talent_personal_profile;
		TextView hr_talent_personal_declaration_content;
		TextView hr_talent_personal_declaration_time;
		TextView hr_talent_personal_declare_content;
		CircleImageview hr_talent_head;

	}

	public TextView txt;

	/**
	 * Hold the texts of the row last bound; getView reassigns each before reading it, so they
	 * carry no meaning between calls.
	 */
	String genderText = "";
	private String ageText = "";
	private String schoolText = "";
	private String eduText = "";
	private String nameText = "";
	private String majorText = "";
	private String jobTypeText = "";
	private String timeText = "";
	private String declarationText = "";

	/**
	 * Spannable forms of the texts above, one per field, rebuilt on every bind.
	 */
	SpannableString spannableString;
	private SpannableString spannableString1;
	private SpannableString spannableString2;
	private SpannableString spannableString3;
	private SpannableString spannableString4;
	private SpannableString spannableString5;
	private SpannableString spannableString6;
	private SpannableString spannableString7;
	private SpannableString spannableString8;

}
