/*
 * Plain holder for one chat message: sender name, date, text, a type string and a direction flag.
 * It also carries optional job-card fields and resume-card fields. Every member only stores or
 * returns a value, with no checks or defaults, so unset strings are null and msgType is false.
 */
package com.braririx.entity;

/**
 * 聊天消息，对应Chat表中的一行；msgType为true表示对方发来的消息
 */
public class FeedbackEntity {

	private String name;
	private String date;
	private String text;
	private String type;
	/**
	 * A boolean field, so it defaults to false until it is set.
	 */
	private boolean msgType;
	/**
	 * Only a setter is declared for this field.
	 */
	private String LastId;
	private String from_user_id;
	//职位
	private String job_id;
	/**
	 * Filled only for messages that carry a job card; otherwise left null.
	 */
	private String job_name;
	private String money;
	private String company_name;
	private String city_name;
	private String edu_name;
	//简历
	private String user_id;
	/**
	 * Filled only for messages that carry a resume card; otherwise left null.
	 */
	private String full_name;
	private String age;
	private String resume_edu_name;
	private String school_name;
	private String major_name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * The getter uses the get prefix, which bean-style tools also accept for a boolean, so they
	 * see a property named msgType.
	 */
	public boolean getMsgType() {
		return msgType;
	}
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
	/**
	 * The field name starts with a capital letter, but the setter follows the lastId spelling.
	 */
	public void setLastId(String lastId) {
		LastId = lastId;
	}
	public String getFrom_user_id() {
		return from_user_id;
	}
	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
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
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getEdu_name() {
		return edu_name;
	}
	public void setEdu_name(String edu_name) {
		this.edu_name = edu_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getResume_edu_name() {
		return resume_edu_name;
	}
	public void setResume_edu_name(String resume_edu_name) {
		this.resume_edu_name = resume_edu_name;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	/**
	 * major_name has a setter here but no getter.
	 */
	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

}
