/*
 * Models a two-level list: a CityList carries a sign string and a list of ResultEntity entries,
 * each with a pro_name and its own list of ListEntity items holding pro_id, city_id and city_name.
 * Every level implements Serializable and both nested classes are static, so the whole tree can be
 * written without any hidden outer references.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable{
	private String sign;
	private List<ResultEntity> result;

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getResult, and a null list is stored as null.
	 */
	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	public String getSign() {
		return sign;
	}

	public List<ResultEntity> getResult() {
		return result;
	}

	public static class ResultEntity implements Serializable{
		private String pro_name;

		public void setPro_name(String pro_name) {
			this.pro_name = pro_name;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}

		public String getPro_name() {
			return pro_name;
		}

		public List<ListEntity> getList() {
			return list;
		}

		private List<ListEntity> list;


		/**
		 * Static, unlike the inner classes in PublishedJob, so it can be created without any CityList.
		 * Each entry carries its own pro_id.
		 */
		public static class ListEntity implements Serializable{
			public void setPro_id(String pro_id) {
				this.pro_id = pro_id;
			}

			public void setCity_id(String city_id) {
				this.city_id = city_id;
			}

			public void setCity_name(String city_name) {
				this.city_name = city_name;
			}

			public String getPro_id() {
				return pro_id;
			}

			public String getCity_id() {
				return city_id;
			}

			public String getCity_name() {
				return city_name;
			}

			private String pro_id;
			private String city_id;
			private String city_name;
		}
	}
}
