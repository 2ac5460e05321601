/*
 * Serializable record of one activity entry: organization, role, and start and end dates, all
 * plain Strings. Nothing checks that the dates parse or that start comes before end.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 简历中的校园活动经历
 */
public class StActivity implements Serializable {

	private String organization;
	private String role;
	private String start_date;
	private String end_date;

	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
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

}
