/*
 * Serializable pairing of an education-level id with its display name, with plain accessors.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 学历
 */
public class Education_level implements Serializable {

	private String edu_id;
	private String edu_name;

	public String getEdu_id() {
		return edu_id;
	}
	public void setEdu_id(String edu_id) {
		this.edu_id = edu_id;
	}
	public String getEdu_name() {
		return edu_name;
	}
	public void setEdu_name(String edu_name) {
		this.edu_name = edu_name;
	}

}
