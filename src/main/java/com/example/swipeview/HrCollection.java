/*
 * Serializable record of one candidate entry: id, name, avatar image id, school, a nested
 * Education_level, a declaration text and several status strings. Every accessor only stores or
 * returns a field, so unset values stay null.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * HR收藏/沟通过的人才
 */
public class HrCollection implements Serializable {

	private String user_id;
	private String full_name;
	private String avatar_image_id;
	private String school_name;
	/**
	 * A nested object rather than an id, so a parsed response must supply an object here for it to
	 * be filled.
	 */
	private Education_level education_level;
	private String declaration;
	/**
	 * The status fields here and below are stored as raw strings; nothing in this class gives
	 * meaning to their values.
	 */
	private String job_status;//简历开放状态
	private String reply;
	private String harassment;
	private String collectState;//本地收藏状态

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
	/**
	 * Returns the image id only; nothing here turns it into an image or a URL.
	 */
	public String getavatar_image_id() {
		return avatar_image_id;
	}
	public void setAvatar_image_id(String avatar_image_id) {
		this.avatar_image_id = avatar_image_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public Education_level getEducation_level() {
		return education_level;
	}
	public void setEducation_level(Education_level education_level) {
		this.education_level = education_level;
	}
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public String getJob_status() {
		return job_status;
	}
	public void setJob_status(String job_status) {
		this.job_status = job_status;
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
	public String getCollectState() {
		return collectState;
	}
	public void setCollectState(String collectState) {
		this.collectState = collectState;
	}

}
