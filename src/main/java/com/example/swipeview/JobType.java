/*
 * Serializable first-level job type: a name plus its list of JobTypeTwo children, exposed through
 * plain accessors.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * 职位类型（get_job_type）一级分类
 */
public class JobType implements Serializable {

	private String type_name;
	/**
	 * The second-level entries under this type; null until they are set, and handed out as the
	 * same list object, not a copy.
	 */
	private List<JobTypeTwo> two;

	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public List<JobTypeTwo> getTwo() {
		return two;
	}
	public void setTwo(List<JobTypeTwo> two) {
		this.two = two;
	}

}
