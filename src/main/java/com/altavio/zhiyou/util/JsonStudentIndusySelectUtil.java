/*
 * Parses JSON array text into a list of Industry objects, one per element, copying each element's
 * type_id and type_name and logging both.
 */
package com.altavio.zhiyou.util;

import android.util.Log;

import com.example.swipeview.Industry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonStudentIndusySelectUtil {
	
	/**
	 *解析行业信息列表
	 */

	public static List<Industry> JsonStudentIndusySelect(String map)throws Exception{
		List<Industry> industrylIndustries = new ArrayList<Industry>();
		// Text that is malformed or is not an array throws JSONException to the caller, and an
		// element that is not an object throws at getJSONObject.
		JSONArray jsonArray_map = new JSONArray(map);
		for (int i = 0; i < jsonArray_map.length(); i++) {
			Industry industry = new Industry();
			JSONObject jsonObject_map = jsonArray_map.getJSONObject(i);
			try {
				// optString gives an empty string for a missing key, so an element {} still yields
				// an Industry, with empty fields.
				String type_id = jsonObject_map.optString("type_id");
				industry.setType_id(type_id);
				Log.e("tag", "--->"+type_id);
			} catch (Exception e1) {	
			}
			try {
				String type_name = jsonObject_map.optString("type_name");
				industry.setType_name(type_name);
				Log.e("tag", "--->"+type_name);
			} catch (Exception e1) {	
			}
			industrylIndustries.add(industry);
		}
		return industrylIndustries;
	}
}
