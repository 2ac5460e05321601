/*
 * Builds each row of a list of ListData records: avatar, gender, age, school, education, name,
 * major, job type, active date and declaration, with every occurrence of each keyword in keyList
 * coloured in the text fields. getView reuses inflated rows through ViewHolder and loads the
 * avatar through the shared Volley ImageLoader. For each text field it builds a SpannableString
 * and passes it through heightLight once per keyword. heightLight gets the match ranges from
 * getStartAndEnd and turns each one into a ForegroundColorSpan.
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

/**
 * 学生咨询主页面的list适配器
 *
 */
public class St_Consult_Adapter extends BaseAdapter {

	private Context context;
	/**
	 * Row data in list order; row i is element i, and getCount, getItem and getView all read it
	 * directly.
	 */
	private ArrayList<ListData> tList0;
	private List<Map<String, String>> allList;
	public TextView txt;
	final String START = "start";
	final String END = "end";
	/**
	 * The per-field strings and spannables below are scratch state, rewritten on every getView
	 * call, so after a bind they hold only the values of the row bound most recently.
	 */
	SpannableString sexSpannable;
	String sexStr = "";
	private String ageStr = "";
	private String schoolStr = "";
	private SpannableString ageSpannable;
	private SpannableString schoolSpannable;
	private SpannableString eduSpannable;
	private SpannableString nameSpannable;
	private SpannableString majorSpannable;
	private SpannableString jobSpannable;
	private SpannableString timeSpannable;
	private SpannableString declarationSpannable;
	private String eduStr = "";
	private String nameStr = "";
	private String majorStr = "";
	private String jobStr = "";
	private String timeStr = "";
	private String declarationStr = "";
	/**
	 * Search keywords, each lowercased before matching; an empty list leaves every field
	 * uncoloured.
	 */
	private ArrayList<String> keyList;

	public St_Consult_Adapter(Context context, ArrayList<String> keyList, ArrayList<ListData> tList0) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hr_talents_item, null);
			holder.hr_talent_sex = (TextView) convertView.findViewById(R.id.hr_talent_sex);
			holder.hr_talent_age = (TextView) convertView.findViewById(R.id.hr_talent_age);
			holder.hr_talent_name = (TextView) convertView.findViewById(R.id.hr_talent_name);
			holder.hr_talent_eduction = (TextView) convertView.findViewById(R.id.hr_talent_eduction);
			holder.hr_talent_school_name = (TextView) convertView.findViewById(R.id.hr_talent_school_name);
			holder.hr_talent_personal_profile = (TextView) convertView.findViewById(R.id.hr_talent_personal_profile);
			holder.hr_talent_personal_declaration_content = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_declaration_content);
			holder.hr_talent_personal_declaration_time = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_declaration_time);
			holder.hr_talent_personal_declare_content = (TextView) convertView
					.findViewById(R.id.hr_talent_personal_declare_content);
			holder.hr_talent_head = (CircleImageview) convertView.findViewById(R.id.hr_talent_headtwo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListData listData = tList0.get(position);
		ImageLoader mImageLoader = ImageCacheManager.getInstance().getImageLoader();
		// 图片的URL
		String imageUrl = "http://a.avatars.example/file/header/" + tList0.get(position).getAvatar_image_id();
		// A recycled row may still have an avatar load pending from its previous position;
		// cancelling it stops that late response from drawing the wrong image into this row. The
		// touxiang drawable is shown both while loading and on error.
		if (holder.hr_talent_head_request != null) {
			holder.hr_talent_head_request.cancelRequest();
		}
		holder.hr_talent_head_request = mImageLoader.get(imageUrl,
				ImageLoader.getImageListener(holder.hr_talent_head, R.drawable.touxiang, R.drawable.touxiang));
		// Colour for keyword matches; it is used in a ForegroundColorSpan, so it colours the text
		// itself rather than a background.
		int backgroundColor = Color.parseColor("#f56e41");

		// Gender "1" shows 男 and "2" shows 女. Any other value clears the sex view.
		if ("1".equals(listData.getGender())) {
			sexStr = "男".toLowerCase();
			sexSpannable = new SpannableString(sexStr);
			for (int i = 0; i < keyList.size(); i++) {
				heightLight(sexSpannable, keyList.get(i).toLowerCase(), backgroundColor, sexStr);
			}
			holder.hr_talent_sex.setText(sexSpannable);
		} else if ("2".equals(listData.getGender())) {
			sexStr = "女".toLowerCase();
			sexSpannable = new SpannableString(sexStr);
			for (int i = 0; i < keyList.size(); i++) {
				heightLight(sexSpannable, keyList.get(i).toLowerCase(), backgroundColor, sexStr);
			}
			holder.hr_talent_sex.setText(sexSpannable);
		} else {
			holder.hr_talent_sex.setText("");
		}
		// The age is followed by the 岁 suffix; for example an age of 22 gives "22岁", and the
		// keyword "22" colours the first two characters.
		ageStr = listData.getAge() + "岁".toLowerCase();
		ageSpannable = new SpannableString(ageStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(ageSpannable, keyList.get(i).toLowerCase(), backgroundColor, ageStr);
		}
		holder.hr_talent_age.setText(ageSpannable);
		// Fields are lowercased because the keywords are lowercased too, which makes matching
		// case-insensitive. School, name and major are shown as given; the other fields show the
		// lowercased text.
		schoolStr = listData.getSchool_name();
		schoolSpannable = new SpannableString(schoolStr);
		for (int i = 0; i < keyList.size(); i++) {
			// Matching runs on a lowercased copy while spans go onto the original-case spannable,
			// so the match offsets are used as indices into the displayed text.
			heightLight(schoolSpannable, keyList.get(i).toLowerCase(), backgroundColor, schoolStr.toLowerCase());
		}
		holder.hr_talent_school_name.setText(schoolSpannable);
		eduStr = listData.getEdu_name().toLowerCase();
		eduSpannable = new SpannableString(eduStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(eduSpannable, keyList.get(i).toLowerCase(), backgroundColor, eduStr);
		}
		holder.hr_talent_eduction.setText(eduSpannable);
		nameStr = listData.getFull_name();
		nameSpannable = new SpannableString(nameStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(nameSpannable, keyList.get(i).toLowerCase(), backgroundColor, nameStr.toLowerCase());
		}
		holder.hr_talent_name.setText(nameSpannable);
		majorStr = listData.getMajor_name();
		majorSpannable = new SpannableString(majorStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(majorSpannable, keyList.get(i).toLowerCase(), backgroundColor, majorStr.toLowerCase());
		}
		holder.hr_talent_personal_profile.setText(majorSpannable);
		jobStr = listData.getJob_type_name().toLowerCase();
		jobSpannable = new SpannableString(jobStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(jobSpannable, keyList.get(i).toLowerCase(), backgroundColor, jobStr);
		}
		holder.hr_talent_personal_declaration_content.setText(jobSpannable);
		// getTime2 throws on a null or non-numeric active time. The exception is swallowed here,
		// so only the time view is cleared and the rest of the row still fills in.
		try {
			timeStr = getTime2(listData.getActive_time()).toLowerCase();
			timeSpannable = new SpannableString(timeStr);
			for (int i = 0; i < keyList.size(); i++) {
				heightLight(timeSpannable, keyList.get(i).toLowerCase(), backgroundColor, timeStr);
			}
			holder.hr_talent_personal_declaration_time.setText(timeSpannable);
		} catch (Exception e) {
			holder.hr_talent_personal_declaration_time.setText("");
		}
		declarationStr = listData.getDeclaration().toLowerCase();
		declarationSpannable = new SpannableString(declarationStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(declarationSpannable, keyList.get(i).toLowerCase(), backgroundColor, declarationStr);
		}
		holder.hr_talent_personal_declare_content.setText(declarationSpannable);
		return convertView;
	}

	/**
	 * Colours every match of keyWord found in strcontent onto s. The keyword is quoted, so
	 * characters such as "." or "+" match literally rather than as regex syntax. Spans reuse
	 * offsets found in strcontent, so strcontent must line up character for character with the
	 * text of s; callers pass the same string or its lowercased copy. Example: keyword "java" in
	 * "java, javascript" gives spans [0,4) and [6,10).
	 */
	private void heightLight(SpannableString s, String keyWord, int backgroundColor, String strcontent) {
		Pattern pAge = Pattern.compile(Pattern.quote(keyWord));
		ArrayList<Map<String, String>> resultAge;
		resultAge = getStartAndEnd(pAge, strcontent);
		for (Map<String, String> map : resultAge) {
			ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(backgroundColor);
			s.setSpan(colorSpan1, Integer.parseInt(map.get(START)), Integer.parseInt(map.get(END)),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

	}

	/**
	 * Collects the non-overlapping matches of p from left to right, storing start (inclusive) and
	 * end (exclusive) as decimal strings under the START and END keys for heightLight to parse
	 * back; no match gives an empty list.
	 */
	private ArrayList<Map<String, String>> getStartAndEnd(Pattern p, String textContent) {
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>(0);
		Matcher m = p.matcher(textContent);

		while (m.find()) {
			Map<String, String> map = new HashMap<String, String>(0);
			map.put(START, m.start() + "");
			map.put(END, m.end() + "");
			result.add(map);
		}
		return result;
	}

	/**
	 * Turns a Unix timestamp in seconds into a yyyy-MM-dd date in the device's default time zone;
	 * the factor 1000L converts to the milliseconds that Date expects. Example: "86400" gives
	 * 1970-01-02 in a UTC zone. Long.valueOf throws NumberFormatException on null or non-numeric
	 * input.
	 */
	public String getTime2(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(user_time);
		re_time = sdf.format(new Date(lcc_time * 1000L));
		return re_time;

	}
	/**
	 * Holds a row's views so findViewById runs once per inflated row, plus the avatar request
	 * handle so the next bind of this row can cancel it.
	 */
	static class ViewHolder {
		TextView hr_talent_sex;
		TextView hr_talent_age;
		TextView hr_talent_school_name;
		TextView hr_talent_eduction;
		TextView hr_talent_name;
		TextView hr_talent_personal_profile;
		TextView hr_talent_personal_declaration_content;
		TextView hr_talent_personal_declaration_time;
		TextView hr_talent_personal_declare_content;
		CircleImageview hr_talent_head;
		ImageLoader.ImageContainer hr_talent_head_request;
	}
}
