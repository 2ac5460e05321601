/*
 * Holds one candidate's resume: name, student number, contact, gender, birthday, age,
 * constellation, user group, declaration, city, job type, school and custom text, plus a
 * structured education level and lists of tags, work entries and education entries. Two per-viewer
 * flags record whether the talent was collected or invited to an interview. Every scalar, age
 * included, is a String, and each field is null until its setter runs. Setters store references
 * without copying them.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization also writes education_level and the tag, work and edu lists, so writing a Resume
 * fails with NotSerializableException if any of those objects is not Serializable; no
 * serialVersionUID is declared.
 */
public class Resume implements Serializable {
	private List<ResumeTag> tag;
	private List<WorkSecond> work;
	private String full_name;//姓名
	private String stu_id;//学号
	private String contact;//联系方式
	private String gender;//性别
	private String custom;//自定义
	private String avatar_image_id;
	private String birthday;
	/**
	 * Kept as text, not boolean, so an unset flag reads as null rather than false.
	 */
	private String collected_talent;//是否收藏过该人才
	private String invite_talent;//是否已邀请该人才面试
	private String constellation;
	private String usergroup_id;
	/**
	 * age and birthday are stored separately; nothing here derives one from the other, so updating
	 * one leaves the other unchanged.
	 */
	private String age;
	private String declaration;
	private String city_name;
	private String job_type_name;
	private String school_name;
	private Education_level education_level;
	private List<Edu> edu;
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getAvatar_image_id() {
		return avatar_image_id;
	}
	public void setAvatar_image_id(String avatar_image_id) {
		this.avatar_image_id = avatar_image_id;
	}
	public String getCollected_talent() {
		return collected_talent;
	}
	public void setCollected_talent(String collected_talent) {
		this.collected_talent = collected_talent;
	}
	public String getInvite_talent() {
		return invite_talent;
	}
	public void setInvite_talent(String invite_talent) {
		this.invite_talent = invite_talent;
	}
	@Override
	public String toString() {
		// Builds one line from every field; the nested level and the lists print through their own
		// toString, and nulls print as null.
		return "Resume [full_name=" + full_name + ", stu_id=" + stu_id
				+ ", contact=" + contact + ", gender=" + gender + ", custom="
				+ custom + ", school_name=" + school_name + ", avatar_image_id=" + avatar_image_id + ", birthday=" + birthday + ", collected_talent=" + collected_talent + ", invite_talent=" + invite_talent + ", constellation=" + constellation + ", usergroup_id=" + usergroup_id + ", age="
				+ age + ", declaration=" + declaration + ", city_name="
				+ city_name + ", job_type_name=" + job_type_name
				+ ", education_level=" + education_level + ", tag=" + tag
				+ ", work=" + work + ", edu=" + edu + "]";
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getUsergroup_id() {
		return usergroup_id;
	}
	public void setUsergroup_id(String usergroup_id) {
		this.usergroup_id = usergroup_id;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getJob_type_name() {
		return job_type_name;
	}
	public void setJob_type_name(String job_type_name) {
		this.job_type_name = job_type_name;
	}
	public Education_level getEducation_level() {
		return education_level;
	}
	public void setEducation_level(Education_level education_level) {
		this.education_level = education_level;
	}
	/**
	 * Returns the stored tag list itself, so changes made through it alter this Resume.
	 */
	public List<ResumeTag> getTag() {
		return tag;
	}
	public void setTag(List<ResumeTag> tag) {
		this.tag = tag;
	}
	public List<WorkSecond> getWork() {
		return work;
	}
	public void setWork(List<WorkSecond> work) {
		this.work = work;
	}
	/**
	 * Returns the stored edu list reference, which is null until setEdu runs.
	 */
	public List<Edu> getEdu() {
		return edu;
	}
	public void setEdu(List<Edu> edu) {
		this.edu = edu;
	}
	public String getStu_id() {
		return stu_id;
	}
	public void setStu_id(String stu_id) {
		this.stu_id = stu_id;
	}
	public String getCustom() {
		return custom;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	

}
