/*
 * Holds one education record as eleven strings, from edu_id, school_name and major_name through
 * gpa, scholarship, research, prize and edu_name, each read and written by a matching getter and
 * setter with no validation. Dates and gpa are kept as text, so no format or range is enforced
 * here, and the class implements Serializable so a record can be written whole.
 */
package com.example.swipeview;

import java.io.Serializable;

public class Edu implements Serializable
{
	private String edu_id ;
	private String school_name ;
	private String major_name ;
	private String start_date;
	private String end_date ;
	private String entrance_name;
	private String gpa;
	private String scholarship;
	private String research;
	private String prize;
	private String edu_name;
	
	
	
	public String getEdu_id() {
		return edu_id;
	}

	/**
	 * Lists all eleven fields in declaration order, but entrance_name appears under the label
	 * entrance, so anyone searching the output must look for that label rather than the field
	 * name.
	 */
	@Override
	public String toString() {
		return "Edu [edu_id=" + edu_id + ", school_name=" + school_name
				+ ", major_name=" + major_name + ", start_date=" + start_date
				+ ", end_date=" + end_date + ", entrance=" + entrance_name + ", gpa="
				+ gpa + ", scholarship=" + scholarship + ", research="
				+ research + ", prize=" + prize + ", edu_name=" + edu_name
				+ "]";
	}

	public void setEdu_id(String edu_id) {
		this.edu_id = edu_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public String getStart_date() {
		return start_date;
	}

	/**
	 * Stores the text as given; nothing compares it with end_date, so an end that falls before the
	 * start is accepted.
	 */
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getEntrance_name() {
		return entrance_name;
	}

	public void setEntrance_name(String entrance_name) {
		this.entrance_name = entrance_name;
	}

	public String getGpa() {
		return gpa;
	}

	public void setGpa(String gpa) {
		this.gpa = gpa;
	}

	public String getScholarship() {
		return scholarship;
	}

	public void setScholarship(String scholarship) {
		this.scholarship = scholarship;
	}

	public String getResearch() {
		return research;
	}

	public void setResearch(String research) {
		this.research = research;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getEdu_name() {
		return edu_name;
	}

	public void setEdu_name(String edu_name) {
		this.edu_name = edu_name;
	}

}
