/*
 * Serializable record of one activity entry: title, time and url, all kept as plain strings with
 * simple accessors.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 活动详情（activity_details）
 */
public class AppActivity implements Serializable {

	private String title;
	/**
	 * Kept as text; nothing here parses it as a date.
	 */
	private String time;
	private String url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
