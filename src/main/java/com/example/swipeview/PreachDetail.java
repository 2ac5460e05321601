/*
 * Serializable detail response holding one ResultEntity with a title, an introduction, a school
 * name, an address, a creation time and a URL, all Strings. ResultEntity is a static nested class,
 * so it can be built, deserialized and passed around apart from the wrapper.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 宣讲会详情
 */
public class PreachDetail implements Serializable {

	/**
	 * Null until setResult is called, so getResult().getRecruit_title() on a fresh instance throws
	 * NullPointerException.
	 */
	private ResultEntity result;

	public ResultEntity getResult() {
		return result;
	}
	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public static class ResultEntity implements Serializable {
		private String recruit_title;
		private String recruit_intro;
		private String school_name;
		private String recruit_addr;
		private String create_time;
		private String url;

		public String getRecruit_title() {
			return recruit_title;
		}
		public void setRecruit_title(String recruit_title) {
			this.recruit_title = recruit_title;
		}
		public String getRecruit_intro() {
			return recruit_intro;
		}
		public void setRecruit_intro(String recruit_intro) {
			this.recruit_intro = recruit_intro;
		}
		public String getSchool_name() {
			return school_name;
		}
		public void setSchool_name(String school_name) {
			this.school_name = school_name;
		}
		public String getRecruit_addr() {
			return recruit_addr;
		}
		public void setRecruit_addr(String recruit_addr) {
			this.recruit_addr = recruit_addr;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

}
