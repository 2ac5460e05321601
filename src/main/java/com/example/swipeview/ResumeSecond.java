/*
 * Holds one person's resume as a plain serializable bean: twenty-five private fields, each exposed
 * through its own getter and setter, with no logic, validation or conversion between them. Scalar
 * values, including age and birthday, are kept as strings exactly as set, while tag, edu, work and
 * activity entries are kept as lists of other types. toString is the only method that reads
 * several fields at once.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes every non-null list, so the list implementations and their
 * ResumeTag, Edu, WorkSecond and StActivity elements must themselves be serializable, or
 * writeObject throws NotSerializableException.
 */
public class ResumeSecond implements Serializable{
	
	
	/**
	 * Every field starts as null until its setter runs, and nothing fills in defaults, so callers
	 * must null-check any value before using it, for example before parsing age as a number.
	 */
	private String user_id;
	private String full_name;
	private String avatar_image_id;
	private String username;
	private String gender;
	private String birthday;
	//标签
	private List<ResumeTag> tag;
	private String job_status;
	private String declaration;
	
	private String email;
	private String language_ability;
	private String computer_ability;
	private String diplomas;
	private String hobbies;
	private String city_name;
	private String education_name;
	private String major_name;
	private String school_name;
	/**
	 * Kept as text: a value such as "23" must be parsed by the caller, and the setter stores a
	 * non-numeric string without complaint.
	 */
	private String age;
	private String constellation;
	private String resume_integrity;
	/**
	 * edu, work and activity hold whatever list reference the setter received, with no copy made.
	 * Later changes the caller makes to that list show up here, and the getters hand out the same
	 * mutable reference.
	 */
	private List<Edu> edu;
	private List<WorkSecond> work;
	private List<StActivity>  activity;
	private String job_type_name;
	
	
	
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getFull_name() {
		return full_name;
	}
	
	@Override
	public String toString() {
		// Builds one line from all twenty-five fields, starting with job_type_name. A null field
		// prints as "null", and each list prints through its own toString, so tags appear as
		// ResumeTag [tag_name=...] entries while Edu, WorkSecond and StActivity elements print
		// however their classes define it.
		return "ResumeSecond [job_type_name=" + job_type_name + ", user_id="
				+ user_id + ", full_name=" + full_name + ", avatar_image_id="
				+ avatar_image_id + ", username=" + username + ", gender="
				+ gender + ", birthday=" + birthday + ", tag=" + tag
				+ ", job_status=" + job_status + ", declaration=" + declaration
				+ ", email=" + email + ", language_ability=" + language_ability
				+ ", computer_ability=" + computer_ability + ", diplomas="
				+ diplomas + ", hobbies=" + hobbies + ", city_name="
				+ city_name + ", education_name=" + education_name
				+ ", major_name=" + major_name + ", school_name=" + school_name
				+ ", age=" + age + ", constellation=" + constellation
				+ ", resume_integrity=" + resume_integrity + ", edu=" + edu
				+ ", work=" + work + ", activity=" + activity + "]";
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public List<ResumeTag> getTag() {
		return tag;
	}
	public void setTag(List<ResumeTag> tag) {
		this.tag = tag;
	}
	public String getJob_status() {
		return job_status;
	}
	public void setJob_status(String job_status) {
		this.job_status = job_status;
	}
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getLanguage_ability() {
		return language_ability;
	}
	public void setLanguage_ability(String language_ability) {
		this.language_ability = language_ability;
	}
	public String getComputer_ability() {
		return computer_ability;
	}
	public void setComputer_ability(String computer_ability) {
		this.computer_ability = computer_ability;
	}
	public String getDiplomas() {
		return diplomas;
	}
	public void setDiplomas(String diplomas) {
		this.diplomas = diplomas;
	}
	public String getHobbies() {
		return hobbies;
	}
	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getEducation_name() {
		return education_name;
	}
	public void setEducation_name(String education_name) {
		this.education_name = education_name;
	}
	public String getMajor_name() {
		return major_name;
	}
	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public List<Edu> getEdu() {
		return edu;
	}
	public void setEdu(List<Edu> edu) {
		this.edu = edu;
	}
	public List<WorkSecond> getWork() {
		return work;
	}
	public void setWork(List<WorkSecond> work) {
		this.work = work;
	}
	public List<StActivity> getActivity() {
		return activity;
	}
	public void setActivity(List<StActivity> activity) {
		this.activity = activity;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getResume_integrity() {
		return resume_integrity;
	}
	public void setResume_integrity(String resume_integrity) {
		this.resume_integrity = resume_integrity;
	}
	public String getJob_type_name() {
		return job_type_name;
	}
	public void setJob_type_name(String job_type_name) {
		this.job_type_name = job_type_name;
	}
	
	

}
