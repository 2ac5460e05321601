/*
 * Serializable list response whose result holds one ResultEntity per listing. Each entry is a flat
 * set of String fields for id, title, content, salary, phone, city, creation time and two flags.
 * Every value stays a String, including salary and both flags, so any numeric or yes/no reading is
 * up to the caller.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * 兼职列表
 */
public class Partime implements Serializable {

	private List<ResultEntity> result;

	public List<ResultEntity> getResult() {
		return result;
	}
	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	public static class ResultEntity implements Serializable {
		private String partime_id;
		private String title;
		private String content;
		/**
		 * Salary is text, not a number, so sorting or comparing it as stored is by characters, not
		 * by amount.
		 */
		private String salary;
		private String phone;
		private String city_name;
		/**
		 * No date type or format is enforced; whatever text was set comes back unchanged.
		 */
		private String create_time;
		private String if_stay;//是否包住
		private String if_famous;//是否名企

		public String getPartime_id() {
			return partime_id;
		}
		public void setPartime_id(String partime_id) {
			this.partime_id = partime_id;
		}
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
		public String getSalary() {
			return salary;
		}
		public void setSalary(String salary) {
			this.salary = salary;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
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
		public String getIf_stay() {
			return if_stay;
		}
		public void setIf_stay(String if_stay) {
			this.if_stay = if_stay;
		}
		public String getIf_famous() {
			return if_famous;
		}
		public void setIf_famous(String if_famous) {
			this.if_famous = if_famous;
		}
	}

}
