/*
 * Binds a list of internship entries to rows of the stconsult_item layout. getView inflates a row
 * once and caches its views in a ViewHolder. On each bind it builds SpannableStrings and passes
 * each one, with every keyword, to heightLight, which asks getStartAndEnd for literal match
 * offsets and colors them. getStrTime turns the creation time, a timestamp in seconds, into a
 * relative phrase. The str and spannableString fields are shared scratch state that every bind
 * overwrites, so they hold only the last row's values.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.swipeview.ShiXi_Index;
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
 * Adapter for internship rows: title, email and city are matched lowercased and every keyword in
 * keyList is colored inside them; the title is shown as given.
 */
public class St_ShiXi_Adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> allList;
	private ArrayList<ShiXi_Index.ResultEntity.ListEntity> tList0;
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
	/**
	 * Map keys: getStartAndEnd stores each match's start and end offsets under them, and
	 * heightLight reads them back.
	 */
	final String START = "start";
	final String END = "end";
	String str = "";
	SpannableString spannableString = null;

	/**
	 * Stores the given lists themselves, not copies. Both must be non-null, since getCount and
	 * getView call size on them.
	 */
	public St_ShiXi_Adapter(Context context,
			ArrayList<String> keyList,
			ArrayList<ShiXi_Index.ResultEntity.ListEntity> tList0) {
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
	 * Inflates stconsult_item only when no recycled view is offered; otherwise it reuses the
	 * ViewHolder kept in the view's tag. So every view whose state varies by entry must be reset
	 * here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.stconsult_item, null);
			viewHolder.stconsult_name = (TextView) convertView
					.findViewById(R.id.stconsult_name);
			viewHolder.stconsult_time = (TextView) convertView
					.findViewById(R.id.stconsult_time);
			viewHolder.stconsult_famous_tv = (TextView) convertView
					.findViewById(R.id.stconsult_famous_tv);
			viewHolder.stconsult_stay_tv = (TextView) convertView
					.findViewById(R.id.stconsult_stay_tv);
			viewHolder.stconsult_content = (TextView) convertView
					.findViewById(R.id.stconsult_content);
			viewHolder.stconsult_content_ll = (RelativeLayout) convertView
					.findViewById(R.id.stconsult_content_ll);
			viewHolder.stconsult_email_tv = (TextView) convertView
					.findViewById(R.id.stconsult_email_tv);
			viewHolder.stconsult_city_tv = (TextView) convertView
					.findViewById(R.id.stconsult_city_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The content block is hidden on every bind, so rows from this adapter never show it.
		viewHolder.stconsult_content_ll.setVisibility(View.GONE);

		ShiXi_Index.ResultEntity.ListEntity data = tList0.get(position);
		ImageCacheManager.getInstance()
				.getImageLoader();
		int colorId = Color.parseColor("#f56e41");
		// Field and keywords are both lowercased so matching ignores case; the row shows the title
		// as given and the lowercased email and city. Title, email, city and each keyword must be
		// non-null.
		str1 = data.getTitle();
		// Offsets are found in the lowercased copy of the span text, so positions line up.
		spannableString1 = new SpannableString(str1);
		// Each keyword adds its own spans, so text matched by two keywords carries two spans of
		// the same color.
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString1, keyList.get(i).toLowerCase(),
					colorId, str1.toLowerCase());
		}
		viewHolder.stconsult_name.setText(spannableString1);
		// 1为是否为名企，是 否
		viewHolder.stconsult_famous_tv.setVisibility(View.GONE);
		// The tag is hidden just before this check so that a recycled row that showed it for an
		// earlier entry does not keep it.
		if (!TextUtils.isEmpty(data.getIf_famous())) {
			// An empty value or any code other than "0"/"1" leaves the tag hidden. The stay tag
			// below works the same way.
			if ("0".equals(data.getIf_famous())) {
				// 0为隐藏
				viewHolder.stconsult_famous_tv.setVisibility(View.GONE);
			} else if ("1".equals(data.getIf_famous())) {
				// 显示
				viewHolder.stconsult_famous_tv.setVisibility(View.VISIBLE);
				viewHolder.stconsult_famous_tv.setText("名企");
			}
		}
		// 1为是否留用，是 否
		viewHolder.stconsult_stay_tv.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(data.getIf_stay())) {
			if ("0".equals(data.getIf_stay())) {
				// 0为隐藏
				viewHolder.stconsult_stay_tv.setVisibility(View.GONE);
			} else if ("1".equals(data.getIf_stay())) {
				// 显示
				viewHolder.stconsult_stay_tv.setVisibility(View.VISIBLE);
				viewHolder.stconsult_stay_tv.setText("留用");
			}
		}
		// create_time must be a numeric string of seconds; anything else makes Long.parseLong
		// throw while the row is being bound.
		viewHolder.stconsult_time
				.setText(getStrTime(data.getCreate_time()));

		str4 = data.getEmail().toLowerCase();
		spannableString4 = new SpannableString(str4);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString4, keyList.get(i).toLowerCase(),
					colorId, str4);
		}
		viewHolder.stconsult_email_tv.setText(spannableString4);

		str5 = data.getCity_name().toLowerCase();
		spannableString5 = new SpannableString(str5);
		for (int i = 0; i < keyList.size(); i++) {
			heightLight(spannableString5, keyList.get(i).toLowerCase(),
					colorId, str5);
		}
		viewHolder.stconsult_city_tv.setText(spannableString5);
		return convertView;
	}

	static class ViewHolder {
		TextView stconsult_name, stconsult_time, stconsult_content,stconsult_famous_tv,stconsult_stay_tv,stconsult_email_tv,stconsult_city_tv;
		RelativeLayout stconsult_content_ll;
	}

	/**
	 * Colors every literal occurrence of patternStr in strcontent by placing spans at the same
	 * offsets in spannableString. Example: keyword java with title Java Dev gives the lowercased
	 * text java dev and a match at 0–4, so the span covers Java. An empty keyword matches an empty
	 * run at each position and colors nothing.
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
	 * Scans left to right for non-overlapping matches and records each one's offsets as decimal
	 * strings, with an exclusive end. Example: pattern aa in aaa yields only 0–2, because the scan
	 * resumes after the first match. No match gives an empty list.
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
		// time / 1000 is integer division, so Math.ceil changes nothing and seconds are truncated.
		// The other units end with a float division and do round up.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
		// Days above one win, so anything over 24 hours reads as at least 2 days: 25 hours gives
		// ceil(1.04) = 2.
		if (day - 1 > 0) {

			sb.append(day + " " + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {

				sb.append("1" + "天");
			} else {

				sb.append(hour + " " + "小时");
			}
		} else if (minute - 1 > 0) {
			// At exactly 60 minutes, hours is 1 and fails its branch, so this prints one hour
			// instead of 60 minutes. The seconds branch does the same at 60 seconds.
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
