/*
 * Holds one person summary for a list row: user_id, full_name, gender, age, avatar_image_id,
 * active_time and declaration, plus names for city, education, job type, school and major. age is
 * the only int field and all the others are strings; every field has plain accessors with no
 * validation. The class implements Serializable, so a row can be written whole.
 */
package com.example.swipeview;

import java.io.Serializable;

public class ListData implements Serializable {
	
	private String active_time ;
	/**
	 * Because this is an int, an unset age reads as 0 rather than null, so callers cannot tell a
	 * missing age from a zero.
	 */
	private int age ;
	private String avatar_image_id ;
	private String city_name ;
	private String declaration;
	private String edu_name ;
	private String full_name ;
	private String gender ;
	private String job_type_name ;
	private String major_name ;
	private String school_name ;
		private String user_id ;
	
		/**
		 * Covers all twelve fields, but in a different order from their declarations, starting
		 * with declaration and user_id.
		 */
		@Override
		public String toString() {
			return "ListData [declaration=" + declaration
					+ ", user_id=" + user_id + ", full_name=" + full_name
					+ ", avatar_image_id=" + avatar_image_id + ", gender="
					+ gender + ", active_time=" + active_time
					+ ", edu_name=" + edu_name + ", city_name=" + city_name
					+ ", age=" + age + ", job_type_name=" + job_type_name
					+ ", school_name=" + school_name + ", major_name="
					+ major_name + "]";
		}
		public String getEdu_name() {
			return edu_name;
		}
		public void setEdu_name(String edu_name) {
			this.edu_name = edu_name;
		}
	public void setDeclaration(String declaration){
		 this.declaration = declaration;
	 }
	 public String getDeclaration(){
		 return declaration;
	 }
	 public void setUser_id(String user_id){
		 this.user_id = user_id;
	 }
	 public String getUser_id(){
		 return user_id;
	 }
	 public void setFull_name(String full_name){
		 this.full_name = full_name;
	 }
	 public String getFull_name(){
		 return full_name;
	 }
	 public void setAvatar_image_id(String avatar_image_id){
		 this.avatar_image_id = avatar_image_id;
	 }
	 public String getAvatar_image_id(){
		 return avatar_image_id;
	 }
	 public void setGender(String gender){
		 this.gender = gender;
	 }
	 public String getGender(){
		 return gender;
	 }
	 /**
	  * Stored as text, so no date or time format is checked.
	  */
	 public void setActive_time(String active_time){
		 this.active_time = active_time;
	 }
	 public String getActive_time(){
		 return active_time;
	 }
	 /**
	  * Accepts any int, negatives included; no range is enforced.
	  */
	 public void setAge(int age){
		 this.age = age;
	 }
	 public int getAge(){
		 return age;
	 }
	 public void setJob_type_name(String job_type_name){
		 this.job_type_name = job_type_name;
	 }
	 public String getJob_type_name(){
		 return job_type_name;
	 }
	 public void setSchool_name(String school_name){
		 this.school_name = school_name;
	 }
	 public String getSchool_name(){
		 return school_name;
	 }
	 public void setMajor_name(String major_name){
		 this.major_name = major_name;
	 }
	 public String getMajor_name(){
		 return major_name;
	 }
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	 

}
