/*
 * Builds each row of a list of Partime.ResultEntity postings: title, two tags driven by "0"/"1"
 * flags, a relative "time ago" label, salary, phone and city. Every occurrence of each keyList
 * keyword is coloured in the title, phone and city. getView reuses rows through ViewHolder and
 * runs each highlighted field through heightLight, which gets match ranges from getStartAndEnd.
 * getStrTime builds the relative label from a timestamp in seconds, and getTime2 formats the same
 * kind of timestamp as a date.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.swipeview.Partime;
import com.altavio.zhiyou.R;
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
 * 学生咨询主页的list适配器
 *
 */
public class St_JianZhi_Adapter extends BaseAdapter {
	private Context context;
	SpannableString spannableString;
	private ArrayList<Partime.ResultEntity> tList0;
	private List<Map<String, String>> allList;
	public TextView txt;
	final String START = "start";
	final String END = "end";
	String str = "";
	/**
	 * Scratch strings and spannables, rewritten on every getView call, so they only ever hold the
	 * most recently bound row's values.
	 */
	private String titleStr = "";
	private SpannableString titleSpannable;
	private String extraStr2 = "";
	private SpannableString extraSpannable2;
	private String extraStr3 = "";
	private SpannableString extraSpannable3;
	private String phoneStr = "";
	private SpannableString phoneSpannable;
	private String cityStr = "";
	private SpannableString citySpannable;
	private String extraStr6 = "";
	private SpannableString extraSpannable6;
	private String extraStr7 = "";
	private SpannableString extraSpannable7;
	private String extraStr8 = "";
	private SpannableString extraSpannable8;
	/**
	 * Search keywords, each lowercased before matching; an empty list leaves every field
	 * uncoloured.
	 */
	private ArrayList<String> keyList;

	public St_JianZhi_Adapter(Context context, ArrayList<String> keyList, ArrayList<Partime.ResultEntity> tList) {
		this.context = context;
		this.keyList = keyList;
		this.tList0 = tList;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.stconsult_item, null);
			holder.stconsult_name = (TextView) convertView.findViewById(R.id.stconsult_name);
			holder.stconsult_famous_tv = (TextView) convertView.findViewById(R.id.stconsult_famous_tv);
			holder.stconsult_stay_tv = (TextView) convertView.findViewById(R.id.stconsult_stay_tv);
			holder.stconsult_time = (TextView) convertView.findViewById(R.id.stconsult_time);
			holder.stconsult_salary_tv = (TextView) convertView.findViewById(R.id.stconsult_salary_tv);
			holder.stconsult_content = (TextView) convertView.findViewById(R.id.stconsult_content);
			holder.consult_email_img = (ImageView) convertView.findViewById(R.id.consult_email_img);
			holder.stconsult_email_tv = (TextView) convertView.findViewById(R.id.stconsult_email_tv);
			holder.stconsult_city_tv = (TextView) convertView.findViewById(R.id.stconsult_city_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind, and the row's phone number goes into the view held as
		// stconsult_email_tv.
		holder.consult_email_img.setImageResource(R.drawable.phone_img);
		Partime.ResultEntity listData = this.tList0.get(position);
		ImageCacheManager.getInstance().getImageLoader();

		int backgroundColor = Color.parseColor("#f56e41");
		// Salary is shown as given, with no keyword colouring.
		holder.stconsult_salary_tv.setText(listData.getSalary());
		titleStr = listData.getTitle();
		titleSpannable = new SpannableString(titleStr);
		for (int i = 0; i < keyList.size(); i++) {
			// The title is matched in lowercase, but the colour goes onto the original-case
			// spannable at the same offsets.
			heightLight(titleSpannable, keyList.get(i).toLowerCase(), backgroundColor, titleStr.toLowerCase());
		}
		holder.stconsult_name.setText(titleSpannable);
		// A null or empty flag, or a value other than "0" or "1", hides this tag.
		holder.stconsult_famous_tv.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(listData.getIf_famous())) {

			if ("0".equals(listData.getIf_famous())) {
				holder.stconsult_famous_tv.setVisibility(View.GONE);
			} else if ("1".equals(listData.getIf_famous())) {
				holder.stconsult_famous_tv.setVisibility(View.VISIBLE);
				holder.stconsult_famous_tv.setText("名企");
			}
		}
		// Each tag is hidden first because the row may be recycled from one where the tag was
		// visible; only an exact "1" shows it again.
		holder.stconsult_stay_tv.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(listData.getIf_stay())) {

			if ("0".equals(listData.getIf_stay())) {
				holder.stconsult_stay_tv.setVisibility(View.GONE);
			} else if ("1".equals(listData.getIf_stay())) {
				holder.stconsult_stay_tv.setVisibility(View.VISIBLE);
				holder.stconsult_stay_tv.setText("留用");
			}
		}
		// getStrTime throws NumberFormatException on a null or non-numeric create time, and
		// nothing in getView catches it.
		holder.stconsult_time.setText(getStrTime(listData.getCreate_time()));
		// The content view is hidden on every row.
		holder.stconsult_content.setVisibility(View.GONE);
		phoneStr = listData.getPhone().toLowerCase();
		phoneSpannable = new SpannableString(phoneStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(phoneSpannable, keyList.get(i).toLowerCase(), backgroundColor, phoneStr);
		}
		holder.stconsult_email_tv.setText(phoneSpannable);
		cityStr = listData.getCity_name().toLowerCase();
		citySpannable = new SpannableString(cityStr);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(citySpannable, keyList.get(i).toLowerCase(), backgroundColor, cityStr);
		}
		holder.stconsult_city_tv.setText(citySpannable);
		return convertView;
	}

	/**
	 * Colours each literal, quoted match of keyWord found in strcontent onto s at the same
	 * offsets, so strcontent must match the text of s character for character; callers pass the
	 * same string or its lowercased copy.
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
	 * Returns the non-overlapping matches from left to right, with START and END offsets stored as
	 * decimal strings; no match gives an empty list.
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

	public String getStrTime(String cc_time) {
		String re_StrTime = null;
		StringBuffer sb = new StringBuffer();
		long time = Long.parseLong(cc_time);
		// l is the elapsed time in milliseconds. A create time in the future makes it negative,
		// every unit below then rounds to zero or less, and the result is 刚刚.
		long l = System.currentTimeMillis() - (time * 1000); // 毫秒
		// l / 1000 is already integer division, so this ceil changes nothing. The units below
		// divide by a float, so ceil rounds part units up: 90 s gives minute = ceil(1.5) = 2.
		long mill = (long) Math.ceil(l / 1000); // 秒
		long minute = (long) Math.ceil(l / 60 / 1000.0f); // 分
		long hour = (long) Math.ceil(l / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(l / 24 / 60 / 60 / 1000.0f);// 天

		// Units are tested from the largest down, and each test "x - 1 > 0" needs the rounded-up
		// count to be at least 2. Traces: 36 h gives day 2 and "2 天前"; 23.5 h gives hour 24 and
		// "1天前"; 90 s gives "2 分钟前"; 30 s rounds minute to 1, so it falls through to seconds and
		// gives "30 秒前"; 1 s gives 刚刚.
		if (day - 1 > 0) {
			sb.append(day + " " + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + " " + "小时");
			}
		} else if (minute - 1 > 0) {
			// minute reaches 60 when just over 59 minutes have passed while hour still rounds to
			// 1, and this shows " 1小时" with a leading space.
			if (minute == 60) {
				sb.append(" " + "1小时");
			} else {
				sb.append(minute + " " + "分钟");
			}
		} else if (mill - 1 > 0) {
			// mill is 60 only when minute still rounds to 1, that is, at about exactly one minute
			// elapsed.
			if (mill == 60) {
				sb.append(" " + "1分钟");
			} else {
				sb.append(mill + " " + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Every label except 刚刚 gets the 前 suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		re_StrTime = sb.toString();
		return re_StrTime;

	}

	/**
	 * Turns seconds since the epoch into a yyyy-MM-dd date in the default time zone; it throws
	 * NumberFormatException on null or non-numeric input.
	 */
	public String getTime2(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(user_time);
		re_time = sdf.format(new Date(lcc_time * 1000L));
		return re_time;

	}

	/**
	 * Holds a row's views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		TextView stconsult_name;
		TextView stconsult_famous_tv;
		TextView stconsult_stay_tv;
		TextView stconsult_time;
		TextView stconsult_salary_tv;
		TextView stconsult_content;
		ImageView consult_email_img;
		TextView stconsult_email_tv;
		TextView stconsult_city_tv;
	}
}
