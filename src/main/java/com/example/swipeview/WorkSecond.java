/*
 * Serializable record of one work entry: company, job name, start and end dates, and an
 * achievement text, all Strings. No method checks date format, order or emptiness, so whatever is
 * set comes back unchanged.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 简历中的工作/实习经历
 */
public class WorkSecond implements Serializable {

	private String company_name;
	private String job_name;
	private String start_date;
	private String end_date;
	/**
	 * Free text with no length limit or check.
	 */
	private String achievement;

	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getAchievement() {
		return achievement;
	}
	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

}
