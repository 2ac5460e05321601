/*
 * Flat Serializable row for a job the student has talked about. It combines job data (id, name,
 * salary, open state, education, position type, city, company) with a person's name, an avatar id
 * and a set of conversation fields. Every value, count included, is a String, so numeric use needs
 * parsing by the caller. Any field that was never set reads as null.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 学生沟通过的职位
 */
public class StComm implements Serializable {

	private String job_id;
	private String job_name;
	private String job_salary;
	private String job_state;//岗位开放状态
	private String job_edu_name;
	private String position_type;
	private String city_name;
	private String company_name;
	private String full_name;
	/**
	 * An id stored as text; nothing in this class loads or resolves it into an image.
	 */
	private String avatar_image_id;
	/**
	 * Kept as a String; doing arithmetic on it needs Integer.parseInt, which throws on null or
	 * non-numeric text.
	 */
	private String count;
	/**
	 * state, reply and harassment are opaque strings here; this class defines and checks no values
	 * for them.
	 */
	private String state;
	private String reply;
	/**
	 * Null unless set, like every field in this class.
	 */
	private String harassment;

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
	public String getJob_salary() {
		return job_salary;
	}
	public void setJob_salary(String job_salary) {
		this.job_salary = job_salary;
	}
	public String getJob_state() {
		return job_state;
	}
	public void setJob_state(String job_state) {
		this.job_state = job_state;
	}
	public String getJob_edu_name() {
		return job_edu_name;
	}
	public void setJob_edu_name(String job_edu_name) {
		this.job_edu_name = job_edu_name;
	}
	public String getPosition_type() {
		return position_type;
	}
	public void setPosition_type(String position_type) {
		this.position_type = position_type;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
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
	public String getAvatar_image_id() {
		return avatar_image_id;
	}
	public void setAvatar_image_id(String avatar_image_id) {
		this.avatar_image_id = avatar_image_id;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getHarassment() {
		return harassment;
	}
	public void setHarassment(String harassment) {
		this.harassment = harassment;
	}

}
