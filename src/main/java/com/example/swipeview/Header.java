/*
 * Serializable record of a job entry: job id, job name and an education id, all plain strings with
 * simple accessors.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 人才列表头部的职位信息（header）
 */
public class Header implements Serializable {

	private String job_id;
	private String job_name;
	/**
	 * A string id; nothing in this class links it to an Education_level object.
	 */
	private String job_edu_id;

	public String getJob_id() {
		return job_id;
	}
	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}
	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	public String getJob_edu_id() {
		return job_edu_id;
	}
	public void setJob_edu_id(String job_edu_id) {
		this.job_edu_id = job_edu_id;
	}

}
