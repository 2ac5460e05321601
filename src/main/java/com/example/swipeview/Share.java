/*
 * Flat Serializable bundle of the texts used when sharing a job: job name, salary, city, company
 * name and a URL. Each is a String with a plain getter and setter, and none is checked.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 职位分享的内容
 */
public class Share implements Serializable {

	private String job_name;
	private String job_salary;
	private String job_city;
	private String company_name;
	/**
	 * Stored as given; nothing checks that it is a well-formed URL.
	 */
	private String url;

	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	public String getJob_salary() {
		return job_salary;
	}
	public void setJob_salary(String job_salary) {
		this.job_salary = job_salary;
	}
	public String getJob_city() {
		return job_city;
	}
	public void setJob_city(String job_city) {
		this.job_city = job_city;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
