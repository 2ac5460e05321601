/*
 * Serializable two-level category tree. result is a list of groups, each with a group name and a
 * list of ListEntity leaves that carry a category id and a name. Both nested levels are static
 * classes, so entries can be created and serialized without an outer instance.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * 兼职分类（get_partime_cate_list）
 */
public class PartTimeType implements Serializable {

	private List<ResultEntity> result;

	public List<ResultEntity> getResult() {
		return result;
	}
	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	public static class ResultEntity implements Serializable {
		private String category_name;
		private List<ListEntity> list;

		public String getCategory_name() {
			return category_name;
		}
		public void setCategory_name(String category_name) {
			this.category_name = category_name;
		}

		public List<ListEntity> getList() {
			return list;
		}
		public void setList(List<ListEntity> list) {
			this.list = list;
		}

		public static class ListEntity implements Serializable {
			/**
			 * Kept as a String like every other field here; nothing in this class parses or
			 * validates it.
			 */
			private String partime_category_id;
			private String category_name;

			public String getPartime_category_id() {
				return partime_category_id;
			}
			public void setPartime_category_id(String partime_category_id) {
				this.partime_category_id = partime_category_id;
			}
			public String getCategory_name() {
				return category_name;
			}
			public void setCategory_name(String category_name) {
				this.category_name = category_name;
			}
		}
	}

}
