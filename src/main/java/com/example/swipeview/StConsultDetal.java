/*
 * Serializable detail response with one ResultEntity holding a title, content, a contact email, a
 * city, a creation time and a URL, all Strings. The wrapper's result stays null until set, so
 * check getResult() for null before reading any field.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 实习/兼职详情
 */
public class StConsultDetal implements Serializable {

	private ResultEntity result;

	public ResultEntity getResult() {
		return result;
	}
	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public static class ResultEntity implements Serializable {
		private String title;
		private String content;
		/**
		 * Stored as given, with no format check.
		 */
		private String email;
		private String city_name;
		private String create_time;
		private String url;

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getCity_name() {
			return city_name;
		}
		public void setCity_name(String city_name) {
			this.city_name = city_name;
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
