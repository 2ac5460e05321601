/*
 * Holds one published job as twelve strings, such as job_id, job_name, job_salary, company_name
 * and job_state, plus an Education_levelEntity and a list of TagEntity tags, both inner classes
 * declared at the bottom. Each field has a plain getter and setter with no checks. To fill the
 * object, a caller builds the entities with job.new Education_levelEntity() or job.new TagEntity()
 * and then passes them to the setters.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class PublishedJob implements Serializable{
	private String city_id;

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	/**
	 * job_examine and job_state are separate strings with independent setters; changing one never
	 * touches the other.
	 */
	private String job_examine;
	private String city_name;
	private String job_name;
	private String job_salary;
	private String company_name;
	private String job_manifesto;
	private String job_state;
	private String job_type_id;
	public String getPosition_type() {
		return position_type;
	}

	public void setPosition_type(String position_type) {
		this.position_type = position_type;
	}

	private String job_type_name;
	/**
	 * The elements are the inner TagEntity objects, not JobTwo's TagT, so a list cannot be passed
	 * between the two classes without converting each element.
	 */
	private List<TagEntity> tag;
	private String job_id;
	

	
	private String position_type;
	/**
	 * Stays null until setEducation_level is called, and getEducation_level returns null until
	 * then.
	 */
	private Education_levelEntity education_level;


	/**
	 * Prints all fourteen fields. education_level and each tag use Object's default toString, the
	 * class name and a hash, because the inner classes do not override it.
	 */
	@Override
	public String toString() {
		return "PublishedJob [education_level=" + education_level + ", city_id="
				+ city_id + ", job_examine=" + job_examine + ", city_name="
				+ city_name + ", job_name=" + job_name + ", tag=" + tag
				+ ", job_salary=" + job_salary + ", job_type_name="
				+ job_type_name + ", company_name=" + company_name + ", job_manifesto=" + job_manifesto + ", job_state=" + job_state + ", job_type_id=" + job_type_id
				+ ", job_id=" + job_id+ ", position_type="+ position_type +"]"; 
	}

	/**
	 * Accepts any Education_levelEntity, including one created from a different PublishedJob; that
	 * entity's hidden outer reference then still points at the other job.
	 */
	public void setEducation_level(Education_levelEntity education_level) {
		this.education_level = education_level;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public void setJob_examine(String job_examine) {
		this.job_examine = job_examine;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getTag.
	 */
	public void setTag(List<TagEntity> tag) {
		this.tag = tag;
	}
	public void setJob_salary(String job_salary) {
		this.job_salary = job_salary;
	}
	public void setJob_type_name(String job_type_name) {
		this.job_type_name = job_type_name;
	}
	public void setJob_manifesto(String job_manifesto) {
		this.job_manifesto = job_manifesto;
	}
	public void setJob_state(String job_state) {
		this.job_state = job_state;
	}
	public void setJob_type_id(String job_type_id) {
		this.job_type_id = job_type_id;
	}
	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}
	public Education_levelEntity getEducation_level() {
		return education_level;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getJob_examine() {
		return job_examine;
	}
	public String getCity_name() {
		return city_name;
	}
	public String getJob_name() {
		return job_name;
	}
	public List<TagEntity> getTag() {
		return tag;
	}
	public String getJob_salary() {
		return job_salary;
	} 
	public String getJob_type_name() {
		return job_type_name;
	}
	public String getJob_manifesto() {
		return job_manifesto;
	}
	public String getJob_state() {
		return job_state;
	}
	public String getJob_type_id() {
		return job_type_id;
	} 
	public String getJob_id() {
		return job_id;
	} 
	/**
	 * Non-static inner class: an instance needs an enclosing PublishedJob to exist, and serializing it
	 * writes that enclosing object too.
	 */
	public class Education_levelEntity implements Serializable{
		public void setEdu_name(String edu_name) {
			this.edu_name = edu_name;
		}
		public void setEdu_id(String edu_id) {
			this.edu_id = edu_id;
		}
		public String getEdu_name() {
			return edu_name;
		}
		public String getEdu_id() {
			return edu_id;
		}
		private String edu_name;
		private String edu_id;
		
	}
	/**
	 * Like Education_levelEntity, it is tied to an enclosing PublishedJob, which is written along with
	 * any serialized tag.
	 */
	public class TagEntity implements Serializable{
		public void setState(String state) {
			this.state = state;
		}
		public void setTag_name(String tag_name) {
			this.tag_name = tag_name;
		}
		public void setTag_id(String tag_id) {
			this.tag_id = tag_id;
		}
		public String getState() {
			return state;
		}
		public String getTag_name() {
			return tag_name;
		}
		public String getTag_id() {
			return tag_id;
		}
		/**
		 * Each tag keeps its own state string, independent of the job's job_state.
		 */
		private String state;
		private String tag_name;
		private String tag_id;
		
	}
}
