/*
 * Wraps a list of recruitment entries under a sign string. Each ResultEntity holds a recruit id,
 * title, intro, school name, address and creation time, all as Strings. Both the outer object and
 * each entry are Serializable, and every value is null until its setter runs.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class Preach implements Serializable {

	private String sign;
	/**
	 * Null until setResult runs; getResult hands back this same list reference.
	 */
	private List<ResultEntity> result;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public List<ResultEntity> getResult() {
		return result;
	}

	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	/**
	 * Static nested, so entries can be created without a Preach instance, and serializing one does
	 * not drag in an outer object.
	 */
	public static class ResultEntity implements Serializable{

		private String recruit_intro;
		private String school_name;
		private String recruit_addr;
		private String recruit_id;
		private String recruit_title;
		private String create_time;

		public String getRecruit_id() {
			return recruit_id;
		}

		public void setRecruit_id(String recruit_id) {
			this.recruit_id = recruit_id;
		}

		public String getRecruit_title() {
			return recruit_title;
		}

		public void setRecruit_title(String recruit_title) {
			this.recruit_title = recruit_title;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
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
	}
}
