/*
 * Holds one job entry for a collection list: an Education_level object plus fifteen strings, such
 * as company_name, job_name, job_salary, collectstate and job_edu_name, each with a plain getter
 * and setter. Values that look numeric, such as count and job_salary, are kept as text, so no
 * arithmetic or range check happens here.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * education_level is of type Education_level, not PublishedJob's inner Education_levelEntity, so one
 * cannot be assigned to the other. Writing a JobCollect throws NotSerializableException unless
 * Education_level is Serializable.
 */
public class JobCollect  implements Serializable{

	/**
	 * The only field that is not a string; it stays null until setEducation_level is called, and
	 * toString then prints null for it.
	 */
	private Education_level education_level;

	public Education_level getEducation_level() {
		return education_level;
	}

	public void setEducation_level(Education_level education_level) {
		this.education_level = education_level;
	}

	/**
	 * Kept as text, so a count such as "3" must be parsed by callers before any arithmetic, and a
	 * non-numeric value is stored without complaint.
	 */
	private String count;
	private String job_state;
	/**
	 * state and job_state are separate fields with independent setters; setting one never changes
	 * the other.
	 */
	private String state;
	private String avatar_image_id;
	private String company_name;
	private String full_name;
	private String job_id;
	private String job_name;
	private String city_name;
	private String type_name;
private String unit;
private String collectstate;
	private String position_type;
	private String job_salary;
	public String getJob_salary() {
		return job_salary;
	}

	public void setJob_salary(String job_salary) {
		this.job_salary = job_salary;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPosition_type() {
		return position_type;
	}

	public void setPosition_type(String position_type) {
		this.position_type = position_type;
	}

	public String getCollectstate() {
		return collectstate;
	}

	public void setCollectstate(String collectstate) {
		this.collectstate = collectstate;
	}

	public String getAvatar_image_id() {
		return avatar_image_id;
	}

	public void setAvatar_image_id(String avatar_image_id) {
		this.avatar_image_id = avatar_image_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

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

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * The output is labelled Job rather than JobCollect, and education_level is printed through
	 * its own toString. job_salary is the only field left out.
	 */
	@Override
	public String toString() {
		return "Job [education_level=" + education_level + ", count=" + count
				+ ", job_state=" + job_state + ", unit=" + unit
				+ ", collectstate=" + collectstate + ", position_type="
				+ position_type + ", avatar_image_id=" + avatar_image_id
				+ ", state=" + state + ", company_name=" + company_name
				+ ", full_name=" + full_name + ", job_id=" + job_id
				+ ", job_name=" + job_name + ", city_name=" + city_name
				+ ", job_edu_name=" + job_edu_name + ", type_name=" + type_name
				+ "]";
	}

	public String getJob_edu_name() {
		return job_edu_name;
	}

	public void setJob_edu_name(String job_edu_name) {
		this.job_edu_name = job_edu_name;
	}

	public String getJob_state() {
		return job_state;
	}

	public void setJob_state(String job_state) {
		this.job_state = job_state;
	}


	/**
	 * A plain string held apart from education_level; setting one leaves the other unchanged, so
	 * callers must keep the two consistent themselves.
	 */
	private String job_edu_name;	
	
}
