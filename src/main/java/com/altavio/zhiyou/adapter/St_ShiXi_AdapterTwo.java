/*
 * Binds a list of Preach.ResultEntity entries to rows of the stconsult_itemtwo layout and colors
 * keyword matches in four text fields. getView reuses or inflates a row, then builds a
 * SpannableString for each field and runs every keyword through heightLight. heightLight gets
 * literal match offsets from getStartAndEnd, and getStrTime renders the creation time relatively.
 * The str and spannableString fields are scratch state that every bind overwrites.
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

import com.example.swipeview.Preach;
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
 * Unlike St_ShiXi_Adapter, this adapter shows every field in its original case, matches only a
 * lowercased copy, and never shows or hides row parts per entry.
 */
public class St_ShiXi_AdapterTwo extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> allList;
	private ArrayList<Preach.ResultEntity> tList0;
	private ArrayList<String> keyList;
	public TextView txt;
	private String str1 = "";
	private String str2 = "";
	private String str3 = "";
	private String str4 = "";
	private String str5 = "";
	private String str6 = "";
	private String str7 = "";
	private String str8 = "";
	private SpannableString spannableString1;
	private SpannableString spannableString2;
	private SpannableString spannableString3;
	private SpannableString spannableString4;
	private SpannableString spannableString5;
	private SpannableString spannableString6;
	private SpannableString spannableString7;
	private SpannableString spannableString8;
	final String START = "start";
	final String END = "end";
	String str = "";
	SpannableString spannableString = null;

	/**
	 * Keeps the given lists themselves; both must be non-null, since getCount and getView call
	 * size on them.
	 */
	public St_ShiXi_AdapterTwo(Context context, ArrayList<String> keyList,
			ArrayList<Preach.ResultEntity> tList0) {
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

	/**
	 * Each bind overwrites the title, time, intro, school and address texts, so a recycled row
	 * keeps nothing from its previous entry.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.stconsult_itemtwo, null);
			viewHolder.stconsult_name = (TextView) convertView
					.findViewById(R.id.stconsult_name);
			viewHolder.stconsult_time = (TextView) convertView
					.findViewById(R.id.stconsult_time);
			viewHolder.stconsult_content = (TextView) convertView
					.findViewById(R.id.stconsult_content);

			viewHolder.stconsult_email_tv = (TextView) convertView
					.findViewById(R.id.stconsult_email_tv);
			viewHolder.stconsult_city_tv = (TextView) convertView
					.findViewById(R.id.stconsult_city_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Preach.ResultEntity data = tList0.get(position);
		ImageCacheManager.getInstance()
				.getImageLoader();
		int colorId = Color.parseColor("#f56e41");
		// Field and keywords are both lowercased so matching ignores case; the row shows the
		// text as given. All four fields and each keyword must be non-null.
		str1 = data.getRecruit_title();
		spannableString1 = new SpannableString(str1);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString1, keyList.get(i).toLowerCase(),
					colorId, str1.toLowerCase());
		}
		viewHolder.stconsult_name.setText(spannableString1);
		viewHolder.stconsult_time
				.setText(getStrTime(data.getCreate_time()));
		str3 = data.getRecruit_intro();
		spannableString3 = new SpannableString(str3);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString3, keyList.get(i).toLowerCase(),
					colorId, str3.toLowerCase());
		}
		viewHolder.stconsult_content.setText(spannableString3);

		str4 = data.getSchool_name();
		spannableString4 = new SpannableString(str4);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString4, keyList.get(i).toLowerCase(),
					colorId, str4.toLowerCase());
		}
		// The school name goes into the view with id stconsult_email_tv and the address into
		// stconsult_city_tv, so the view ids do not match the data they show.
		viewHolder.stconsult_email_tv.setText(spannableString4);

		str5 = data.getRecruit_addr();
		spannableString5 = new SpannableString(str5);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString5, keyList.get(i).toLowerCase(),
					colorId, str5.toLowerCase());
		}
		viewHolder.stconsult_city_tv.setText(spannableString5);
		return convertView;
	}

	static class ViewHolder {
		TextView stconsult_name, stconsult_time, stconsult_content,
				stconsult_email_tv, stconsult_city_tv;

	}

	/**
	 * Spans go into spannableString at offsets found in strcontent, the lowercased copy. Example:
	 * title Hello Java with keyword JAVA lowercases to hello java, the match sits at 6–10, and
	 * Java in the shown title is colored.
	 */
	private void heightLight(SpannableString spannableString,
			String patternStr, int colorId, String strcontent) {
		// 关键字按字面匹配
		Pattern pattern = Pattern.compile(Pattern.quote(patternStr));
		ArrayList<Map<String, String>> lists = getStartAndEnd(pattern,
				strcontent);
		for (Map<String, String> map : lists) {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					colorId);
			spannableString.setSpan(foregroundColorSpan,
					Integer.parseInt(map.get(START)),
					Integer.parseInt(map.get(END)),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * Returns one map per match, holding the start and exclusive end as decimal strings. The scan
	 * runs left to right without overlaps, and no match returns an empty list.
	 */
	private ArrayList<Map<String, String>> getStartAndEnd(Pattern pattern,
			String strcontent) {
		ArrayList<Map<String, String>> lists = new ArrayList<Map<String, String>>(
				0);
		Matcher matcher = pattern.matcher(strcontent);
		while (matcher.find()) {
			Map<String, String> map = new HashMap<String, String>(0);
			map.put(START, matcher.start() + "");
			map.put(END, matcher.end() + "");
			lists.add(map);
		}
		return lists;
	}

	// 时间格式
	public String getStrTime(String cc_time) {
		long lcc_time = Long.parseLong(cc_time);
		StringBuffer sb = new StringBuffer();
		long time = System.currentTimeMillis() - (lcc_time * 1000);
		// Seconds use integer division and are truncated; minutes, hours and days are rounded up
		// by Math.ceil on a float quotient.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
		if (day - 1 > 0) {

			sb.append(day + " " + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {

				sb.append("1" + "天");
			} else {

				sb.append(hour + " " + "小时");
			}
		} else if (minute - 1 > 0) {
			// At exactly 60 minutes, hours is 1 and fails its branch, so this prints 1小时 with a
			// leading space. 60 seconds is handled the same way below.
			if (minute == 60) {

				sb.append(" " + "1小时");
			} else {

				sb.append(minute + " " + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {

				sb.append(" " + "1分钟");
			} else {

				sb.append(mill + " " + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Only the just-now text goes without the trailing 前; it covers under two seconds elapsed
		// and timestamps in the future.
		if (!sb.toString().equals("刚刚")) {

			sb.append("前");
		}
		return sb.toString();
	}
    //转日期
	public String getTime2(String user_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(user_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

}
