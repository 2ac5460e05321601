/*
 * Renders one talent card per ListData entry: the avatar is fetched through the shared Volley
 * image loader, and each text field is wrapped in a SpannableString whose keyword matches are
 * colored. getView passes every field to heightLight once per keyword, and heightLight asks
 * getStartAndEnd for the match positions before adding one color span per match. The text and span
 * fields, along with str and list, are overwritten on every call and only carry the row being
 * bound. The keyword and data lists are kept by reference, and the row count follows the data
 * list.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

public class Hr_Talent_Adapter extends BaseAdapter {

	private List<Map<String, String>> allList;
	private Context context;
	public TextView txt;
	/**
	 * Match positions are stored as decimal strings under START and END and parsed back to ints in
	 * heightLight.
	 */
	final String START = "start";//找到关键字 的时候，用来标记关键字开始位置的key

	final String END = "end";//找到关键字 的时候，用来标记关键字结束位置的key
	// 存储该关键字，以及它出现的位置，开始，结束
	ArrayList<Map<String, String>> list;
	String str = "";
	private ArrayList<String> keyList;
	private ArrayList<ListData> tList0;
	private String ageText = "";
	SpannableString spannableString;
	private SpannableString ageSpan;
	private String schoolName = "";
	private SpannableString schoolSpan;
	private String eduName = "";
	private SpannableString eduSpan;
	private String fullName = "";
	private SpannableString nameSpan;
	private String majorName = "";
	private SpannableString majorSpan;
	private String jobTypeName = "";
	private SpannableString jobTypeSpan;
	private String activeTime = "";
	private SpannableString timeSpan;
	private String declaration = "";
	private SpannableString declareSpan;

	public Hr_Talent_Adapter(Context context, ArrayList<String> keyList,
			ArrayList<ListData> tList0) {
		this.context = context;
		this.keyList = keyList;
		this.tList0 = tList0;
	}

	@Override
	public int getCount() {
		return tList0.size();
	}

	@Override
	public Object getItem(int position) {
		return tList0.get(position);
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

		ListData listData = tList0.get(position);
		// 头像
		ImageLoader imageLoader = ImageCacheManager.getInstance()
				.getImageLoader();
		// The avatar URL is the base path plus the avatar image id; touxiang is shown both while
		// the image loads and when the request fails.
		imageLoader
				.get("http://img.host.example/file/header/"
						+ tList0.get(position).getAvatar_image_id(),
						ImageLoader.getImageListener(
								viewHolder.hr_talent_head,
								R.drawable.touxiang, R.drawable.touxiang));

		// 关键字变色
		int color = Color.parseColor("#f56e41");

		// 性别
		if ("1".equals(listData.getGender())) {
			// The field text and each keyword are both lowercased before matching, so highlighting
			// ignores case for Latin letters. School, name and major are shown as given; the other
			// fields show the lowercased text.
			str = "男".toLowerCase();

			spannableString = new SpannableString(str);
			for (int k = 0; k < keyList.size(); k++) {

				heightLight(spannableString, keyList.get(k).toLowerCase(),
						color, str);

			}
			viewHolder.hr_talent_sex.setText(spannableString);
		} else if ("2".equals(listData.getGender())) {
			str = "女".toLowerCase();

			spannableString = new SpannableString(str);
			for (int k = 0; k < keyList.size(); k++) {

				heightLight(spannableString, keyList.get(k).toLowerCase(),
						color, str);

			}
			viewHolder.hr_talent_sex.setText(spannableString);
		} else {
			// Any gender other than "1" or "2" clears the text, so a recycled row does not keep
			// the previous person's value.
			viewHolder.hr_talent_sex.setText("");
		}

		// 年龄
		ageText = listData.getAge() + "岁".toLowerCase();
		// The age is joined to the suffix before matching, so a keyword can match the number: an
		// age of 23 gives "23岁", and the keyword "23" colors positions 0 to 2.
		ageSpan = new SpannableString(ageText);
		for (int k = 0; k < keyList.size(); k++) {
			heightLight(ageSpan, keyList.get(k).toLowerCase(), color, ageText);
		}
		viewHolder.hr_talent_age.setText(ageSpan);

		// 学校名称
		schoolName = listData.getSchool_name();
		// From here on, the getter results are used directly, so those getters must not return
		// null.
		schoolSpan = new SpannableString(schoolName);
		// The span wraps the original school name, but matching runs on a lowercased copy; the two
		// agree on positions only while lowercasing keeps the length, as it does for ASCII and
		// Chinese text.
		for (int k = 0; k < keyList.size(); k++) {

			heightLight(schoolSpan, keyList.get(k).toLowerCase(), color,
					schoolName.toLowerCase());

		}
		viewHolder.hr_talent_school_name.setText(schoolSpan);
		// 学历名称
		eduName = listData.getEdu_name().toLowerCase();
		eduSpan = new SpannableString(eduName);
		for (int k = 0; k < keyList.size(); k++) {
			heightLight(eduSpan, keyList.get(k).toLowerCase(), color, eduName);
		}
		viewHolder.hr_talent_eduction.setText(eduSpan);
		// 姓名
		fullName = listData.getFull_name();
		nameSpan = new SpannableString(fullName);
		for (int k = 0; k < keyList.size(); k++) {
			heightLight(nameSpan, keyList.get(k).toLowerCase(), color, fullName.toLowerCase());
		}
		viewHolder.hr_talent_name.setText(nameSpan);
		// 个人专业
		majorName = listData.getMajor_name();
		majorSpan = new SpannableString(majorName);
		for (int k = 0; k < keyList.size(); k++) {
			heightLight(majorSpan, keyList.get(k).toLowerCase(), color,
					majorName.toLowerCase());
		}
		viewHolder.hr_talent_personal_profile.setText(majorSpan);
		// 求职类型
		jobTypeName = listData.getJob_type_name().toLowerCase();
		jobTypeSpan = new SpannableString(jobTypeName);
		for (int k = 0; k < keyList.size(); k++) {
			heightLight(jobTypeSpan, keyList.get(k).toLowerCase(), color,
					jobTypeName);
		}
		viewHolder.hr_talent_personal_declaration_content
				.setText(jobTypeSpan);
		// 活跃时间
		try {
			// getTime2 throws on a missing or non-numeric timestamp; the catch clears the time
			// field, and the fields after it are still bound.
			activeTime = getTime2(listData.getActive_time()).toLowerCase();
			timeSpan = new SpannableString(activeTime);
			for (int k = 0; k < keyList.size(); k++) {
				heightLight(timeSpan, keyList.get(k).toLowerCase(), color,
						activeTime);
			}
			viewHolder.hr_talent_personal_declaration_time.setText(timeSpan);
		} catch (Exception e) {
			viewHolder.hr_talent_personal_declaration_time.setText("");
		}
		// 宣言
		declaration = listData.getDeclaration().toLowerCase();
		declareSpan = new SpannableString(declaration);
		for (int k = 0; k < keyList.size(); k++) {
			heightLight(declareSpan, keyList.get(k).toLowerCase(), color,
					declaration);
		}
		viewHolder.hr_talent_personal_declare_content.setText(declareSpan);
		return convertView;
	}

	/**
	 * Colors every occurrence of one keyword in strcontent by adding a new ForegroundColorSpan per
	 * match to spannableString; strcontent is the text searched and must line up character by
	 * character with the span's text. Spans from earlier keywords stay, so a character matched by
	 * two keywords carries two spans of the same color.
	 */
	private void heightLight(SpannableString spannableString, String pat,// 用户搜索的关键词
			int color, String strcontent) {

		// A keyword such as "c++" is therefore matched as text, not as a regular expression.
		Pattern pattern = Pattern.compile(Pattern.quote(pat));// 按字面匹配关键词
		list = getStartAndEnd(pattern, strcontent);

		ForegroundColorSpan span;
		for (Map<String, String> map : list) {
			span = new ForegroundColorSpan(color);
			// SPAN_INCLUSIVE_EXCLUSIVE makes the span cover start up to but not including end,
			// which matches Matcher's end index.
			spannableString.setSpan(span, Integer.parseInt(map.get(START)),
					Integer.parseInt(map.get(END)),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体颜色始与结束位置
		}
	}

	private ArrayList<Map<String, String>> getStartAndEnd(Pattern pattern,
			String strcontent) {

		// Matcher.find resumes after the end of each match, so matches never overlap: "aa" in
		// "aaa" yields one pair, 0 and 2.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>(0);
		Matcher m = pattern.matcher(strcontent);

		while (m.find()) {// 这里使用while来循环查找相匹配字符串
			Map<String, String> map = new HashMap<String, String>(0);
			map.put(START, m.start() + "");
			map.put(END, m.end() + "");
			list.add(map);
		}
		return list;
	}

	/**
	 * Caches the card's views in the row tag so findViewById runs only when a row is first
	 * inflated.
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

	/**
	 * Treats user_time as whole seconds since the epoch, multiplies by 1000 for Date's
	 * milliseconds and formats the result as year-month-day in the device's default time zone.
	 * Long.valueOf throws NumberFormatException on null or non-numeric text, which getView
	 * catches.
	 */
	public String getTime2(String user_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 要转换的时间格式
		long lcc_time = Long.valueOf(user_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}
}
