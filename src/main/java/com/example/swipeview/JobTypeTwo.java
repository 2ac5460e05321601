/*
 * Serializable level-two job category with an id, a name and a list of JobTypeThree entries.
 * Together the classes nest: JobTypeTwo holds JobTypeThree, and JobTypeThree holds JobTypeFour.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * 职位类型二级分类
 */
public class JobTypeTwo implements Serializable {

	private String type_id;
	private String type_name;
	/**
	 * Null until setThree is called; the caller's list object is kept as is.
	 */
	private List<JobTypeThree> three;

	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public List<JobTypeThree> getThree() {
		return three;
	}
	public void setThree(List<JobTypeThree> three) {
		this.three = three;
	}

}
