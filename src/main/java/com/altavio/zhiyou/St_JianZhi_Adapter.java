/*
 * Fills the rows of a list of part-time job postings from a list of result entities, reusing row
 * views through a holder kept in each view's tag. For every row, getView writes the salary, shows
 * each badge only when its flag is "1", turns the creation time in epoch seconds into a relative
 * label, and colours each occurrence of every search keyword in the title, phone and city.
 * Highlighting goes through heightLight, which gets match ranges from getStartAndEnd and adds one
 * span per range. The title, phone and city strings and their spannables sit in instance fields
 * that each getView call overwrites before use.
 */
package com.altavio.zhiyou;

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
import android.widget.TextView;

import com.example.swipeview.Partime;
import com.altavio.zhiyou.volley.ImageCacheManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class St_JianZhi_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Keywords to colour in each row. Matching ignores case, and an empty list leaves all text
     * uncoloured.
     */
    private ArrayList<String> keyList;
    /**
     * Backing rows: the count, getItem and getView all index this list, and getItemId returns the
     * position itself.
     */
    private ArrayList<Partime.ResultEntity> tList0;


    public St_JianZhi_Adapter(Context context, ArrayList<String> keyList, ArrayList<Partime.ResultEntity> tList0) {
        this.context = context;
        this.keyList = keyList;
        this.tList0 =  tList0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.stconsult_item, null);
            viewHolder.stconsult_name = (TextView) convertView.findViewById(R.id.stconsult_name);
            viewHolder.stconsult_famous_tv = (TextView) convertView.findViewById(R.id.stconsult_famous_tv);
            viewHolder.stconsult_stay_tv = (TextView)convertView.findViewById(R.id.stconsult_stay_tv);
            viewHolder.stconsult_time =  (TextView)convertView.findViewById(R.id.stconsult_time);
            viewHolder.stconsult_salary_tv = (TextView)convertView.findViewById(R.id.stconsult_salary_tv);
            viewHolder.stconsult_content = (TextView)convertView.findViewById(R.id.stconsult_content);
            viewHolder.stconsult_email_tv = (TextView)convertView.findViewById(R.id.stconsult_email_tv);
            viewHolder.stconsult_city_tv =  (TextView)convertView.findViewById(R.id.stconsult_city_tv);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();

        }
        final Partime.ResultEntity data = tList0.get(position);
        ImageCacheManager.getInstance().getImageLoader();
        int color = Color.parseColor("#f56e41");

        //工资
        viewHolder.stconsult_salary_tv.setText(data.getSalary());
        //招聘职位
        str1  = data.getTitle();
         spannableString1 = new SpannableString(str1);
        for(int j=0;j<keyList.size();j++){
            // The search runs on a lowercased copy of the title while spans go on the spannable
            // built from the original, so matching ignores case but the title keeps its case on
            // screen.
            heightLight(spannableString1, keyList.get(j).toLowerCase(), color, str1.toLowerCase());
        }
        viewHolder.stconsult_name.setText(spannableString1);

        // Both badges start hidden. Only "1" shows a badge, so empty or other values keep it
        // hidden on a recycled row.
        viewHolder.stconsult_famous_tv.setVisibility(View.GONE);
        viewHolder.stconsult_stay_tv.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(data.getIf_famous())){
            if("0".equals(data.getIf_famous())){
                viewHolder.stconsult_famous_tv.setVisibility(View.GONE);
            }else if("1".equals(data.getIf_famous())){
                viewHolder.stconsult_famous_tv.setVisibility(View.VISIBLE);
                viewHolder.stconsult_famous_tv.setText("名企");
            }
        }
        if(!TextUtils.isEmpty(data.getIf_stay())){
            if("0".equals(data.getIf_stay())){
                viewHolder.stconsult_stay_tv.setVisibility(View.GONE);
            }
            else if("1".equals(data.getIf_stay())){
                viewHolder.stconsult_stay_tv.setVisibility(View.VISIBLE);
                viewHolder.stconsult_stay_tv.setText("留用");
            }
        }
        //发布时间
       String strTime = getStrTime(data.getCreate_time());
        viewHolder.stconsult_time.setText(strTime);
        // The content view is hidden on every row, whatever the entry holds.
        viewHolder.stconsult_content.setVisibility(View.GONE);

        //电话

        str4 = data.getPhone().toLowerCase();
        spannableString4 = new SpannableString(str4);
        for(int j=0;j<keyList.size();j++){
            heightLight(spannableString4, keyList.get(j).toLowerCase(), color, str4);
        }
        viewHolder.stconsult_email_tv.setText(spannableString4);

        //城市名称
        str5 = data.getCity_name().toLowerCase();
        spannableString5 = new SpannableString(str5);
        for(int j=0;j<keyList.size();j++){
            heightLight(spannableString5, keyList.get(j).toLowerCase(), color, str5);
        }
        viewHolder.stconsult_city_tv.setText(spannableString5);

        return convertView;
    }
    /**
     * Takes a creation time in epoch seconds and returns how long ago it was, using the largest
     * unit whose rounded-up count is above one. Long.parseLong throws on a non-numeric value. A
     * time in the future gives a negative difference, and so "刚刚".
     */
    public String getStrTime(String cc_time) {
        StringBuffer sb = new StringBuffer();
        // 例如cc_time=1291778220
        long lcc_time = Long.parseLong(cc_time);
        long re_time ;
        re_time =System.currentTimeMillis() - lcc_time * 1000;

        // Seconds use long division and are cut down to whole seconds, while the other units
        // divide by a float and round up. At 59.5 s, mill is 59 and minute is 1, so the result is
        // "59 秒前".
        long mill = (long) Math.ceil(re_time / 1000);//秒前
        long minute = (long) Math.ceil(re_time /60/ 1000.0f);// 分钟前
        long hour = (long) Math.ceil(re_time /60/ 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(re_time / 24 /60/ 60 / 1000.0f);// 天前

        // Example for 90 minutes ago: re_time is 5,400,000 ms, day = ceil(0.0625) = 1, hour =
        // ceil(1.5) = 2, minute = 90. The day test fails, the hour test passes, and the result is
        // "2 小时前". Between 23 and 24 hours, hour rounds up to 24 and gives "1天".
        if (day - 1 > 0) {
            sb.append(day + " " + "天");
        } else if (hour - 1> 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + " " + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append(" 1" + "小时");
            } else {
                sb.append(minute + " " + "分钟");
            }
        } else if (mill - 1 > 0) {
            if (mill == 60) {
                sb.append(" 1" + "分钟");
            } else {
                sb.append(mill + " " + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Every label except "刚刚" gets the "前" suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();

    }

    /**
     * Formats an epoch-seconds string as a yyyy-MM-dd date in the device's default time zone. For
     * example, the value in the comment below is multiplied by 1000 and given to Date as
     * milliseconds.
     */
    public String getTime2(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 例如user_time=1291778220

        long lcc_time = Long.valueOf(user_time);
        re_time = sdf.format(new Date(lcc_time * 1000L)).toString();

        return re_time;
    }

    SpannableString spannableString;
    private SpannableString spannableString1;
    private SpannableString spannableString2;
    private SpannableString spannableString3;
    private SpannableString spannableString4;
    private SpannableString spannableString5;
    private SpannableString spannableString6;
    private SpannableString spannableString7;
    private SpannableString spannableString8;

    private String str1 = "";
    private String str2 = "";
    private String str3 = "";
    private String str4 = "";
    private String str5 = "";
    private String str6 = "";
    private String str7 = "";
    private String str8 = "";
    /**
     * Each keyword is matched as literal text, so characters such as '.', '+' or '(' match
     * themselves. Every match gets its own colour span, and overlapping matches from several
     * keywords each add a span.
     */
    private void heightLight(SpannableString spannString, String pattern,
                             int color, String strcontent) {

        // Pattern.quote makes the keyword match as literal text. Matching is case-sensitive here,
        // so callers lowercase both sides first.
        Pattern p = Pattern.compile(Pattern.quote(pattern));
        ArrayList<Map<String, String>> lists = getStartAndEnd(p, strcontent);
        for (Map<String, String> str : lists) {
            ForegroundColorSpan col = new ForegroundColorSpan(color);
            // Each span covers one match, from its start to its exclusive end. EXCLUSIVE_INCLUSIVE
            // would also colour text inserted at the span's end, but these spannables are not
            // edited after being set.
            spannString.setSpan(col, Integer.parseInt(str.get(START)),
                    Integer.parseInt(str.get(END)), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
    final String START = "start";
    final String END = "end";
    public TextView txt;
    String str = "";
    private ArrayList<Map<String, String>> getStartAndEnd(Pattern pattern,
                                                          String strcontent) {
        // Each match is stored as a map holding its start and end as decimal strings under the
        // START and END keys, and heightLight parses them back to ints.
        ArrayList<Map<String, String>> lists = new ArrayList<Map<String, String>>(0);
        Matcher m = pattern.matcher(strcontent);
        // Each find resumes after the previous match, so matches of one keyword never overlap. For
        // example, "aa" in "aaa" yields only the range 0 to 2.
        while (m.find()) {
            Map<String, String> map = new HashMap<String, String>(0);
            map.put(START, m.start() + "");
            map.put(END, m.end() + "");
            lists.add(map);
        }
        return lists;
    }
    private List<Map<String,String>> allList;


    /**
     * Caches the eight text views of a row, so binding a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView stconsult_name,stconsult_famous_tv,stconsult_stay_tv,stconsult_time,
                stconsult_salary_tv,stconsult_content,stconsult_email_tv,stconsult_city_tv;
    }
}
