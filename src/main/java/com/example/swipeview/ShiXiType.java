/*
 * Serializable list of category entries, each a static nested ResultEntity with an id and a name
 * as Strings. Unlike PartTimeType, it has no grouping level, so result is one flat list.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * 实习分类（get_intern_cate_list）
 */
public class ShiXiType implements Serializable {

	private List<ResultEntity> result;

	public List<ResultEntity> getResult() {
		return result;
	}
	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	public static class ResultEntity implements Serializable {
		/**
		 * An id held as text, never parsed here.
		 */
		private String intern_category_id;
		private String category_name;

		public String getIntern_category_id() {
			return intern_category_id;
		}
		public void setIntern_category_id(String intern_category_id) {
			this.intern_category_id = intern_category_id;
		}
		public String getCategory_name() {
			return category_name;
		}
		public void setCategory_name(String category_name) {
			this.category_name = category_name;
		}
	}

}
