/*
 * Stores a user's summary as a serializable bean: user id, name, avatar id, school, declaration, a
 * collected flag kept as text, a job name and an Education_level object, each behind a plain
 * getter and setter.
 */
package com.example.swipeview;

import java.io.Serializable;

public class Talent implements Serializable{
	/*
	 * 人才库参数
	 * 
	 */
	private String user_id;
	private String full_name;
	private String avatar_image_id;
	private String school_name;
	private String declaration;
	private String collected;
	private String job_name;
	
	
	
	
	
	
	/**
	 * Serializing a Talent also serializes this object, so Education_level must be serializable
	 * whenever this field is non-null.
	 */
	private Education_level education_level;
	
	
	
	
	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	public String getCollected() {
		return collected;
	}
	@Override
	public String toString() {
		// Lists collected first and prints education_level through its own toString. job_name is
		// not included, so two instances that differ only in job name print the same text.
		return "Talent [collected=" + collected + ", user_id=" + user_id
				+ ", full_name=" + full_name + ", avatar_image_id="
				+ avatar_image_id + ", school_name=" + school_name
				+ ", declaration=" + declaration + ", education_level="
				+ education_level + "]";
	}
	public void setCollected(String collected) {
		this.collected = collected;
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
	public String getAvatar_image_id() {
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
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public Education_level getEducation_level() {
		return education_level;
	}
	public void setEducation_level(Education_level education_level) {
		this.education_level = education_level;
	}

	

}
