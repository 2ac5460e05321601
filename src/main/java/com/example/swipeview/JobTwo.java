/*
 * Holds one job record as an Education_level, a list of TagT tags and thirteen strings, such as
 * job_name, city_id, total_num, address, unit and job_state. Every field has a plain getter and
 * setter with no validation, and the class implements Serializable.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * Uses its own Education_level and TagT types rather than PublishedJob's inner ones, though the fields
 * largely overlap. Those types must be Serializable too, or writing a JobTwo throws
 * NotSerializableException.
 */
public class JobTwo implements Serializable{

	private Education_level education_level;
	/**
	 * city_id and city_name are set independently, so nothing here keeps the id and the name
	 * matching.
	 */
	private String city_id;
	/**
	 * job_examine and job_state are separate strings with independent setters; changing one never
	 * touches the other.
	 */
	private String job_examine;
	private String city_name;
	private String job_name;
	private String total_num;
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Kept as text, so a total such as "5" must be parsed by callers before any arithmetic.
	 */
	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	private String unit;
	public String getPosition_type() {
		return position_type;
	}

	public void setPosition_type(String position_type) {
		this.position_type = position_type;
	}

	private String position_type;
	private String job_type_id;
	private String job_type_name;
	private String job_manifesto;
	/**
	 * setTag stores the caller's list reference as is, so later edits to that list show through
	 * getTag, and a null stays null.
	 */
	private List<TagT> tag;
	private String job_id;
	

	
	private String job_state;


	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getJob_id() {
		return job_id;
	}
	/**
	 * Omits total_num and address; tag is printed through the list's own toString.
	 */
	@Override
	public String toString() {
		return "JobTwo [job_id=" + job_id + ", job_name=" + job_name
				+ ", education_level=" + education_level + ", city_id="
				+ city_id + ", city_name=" + city_name + ", job_type_id="
				+ job_type_id + ", job_type_name=" + job_type_name
				+ ", job_manifesto=" + job_manifesto+ ", position_type=" + position_type+ ", unit=" +unit 
				+ ", tag="+tag+ ", job_state="+job_state + ", job_examine=" + job_examine + "]"; 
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
	public Education_level getEducation_level() {
		return education_level;
	}
	public void setEducation_level(Education_level education_level) {
		this.education_level = education_level;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getJob_type_id() {
		return job_type_id;
	}
	public void setJob_type_id(String job_type_id) {
		this.job_type_id = job_type_id;
	}
	public String getJob_type_name() {
		return job_type_name;
	}
	public void setJob_type_name(String job_type_name) {
		this.job_type_name = job_type_name;
	}
	public String getJob_manifesto() {
		return job_manifesto;
	}
	public void setJob_manifesto(String job_manifesto) {
		this.job_manifesto = job_manifesto;
	}
	public List<TagT> getTag() {
		return tag;
	}
	/**
	 * Accepts an empty list or null alike, so nothing here tells a job with no tags from one whose
	 * tags were never set.
	 */
	public void setTag(List<TagT> tag) {
		this.tag = tag;
	}
	public String getJob_state() {
		return job_state;
	}
	public void setJob_state(String job_state) {
		this.job_state = job_state;
	}
	public String getJob_examine() {
		return job_examine;
	}
	public void setJob_examine(String job_examine) {
		this.job_examine = job_examine;
	} 
	
}
