/*
 * Describes one job listing as a serializable bean: ids, name, salary, company, city, education
 * and status text, plus a nested JobTypeEntity holding a type id and name. Most values are
 * strings, but talent_mark is an int, so an unset mark reads as 0 while every unset string reads
 * as null. Each field has a plain getter and setter with no checks.
 */
package com.example.swipeview;

import java.io.Serializable;

public class StudnetIndex implements Serializable {


    private String job_id;
    private String job_name;
    private String job_salary;
    private String company_name;
    private String active_time;
    private String position_type;
    private String company_logo;
    private String city_name;
    private String edu_name;
    private String collection_status;
    /**
     * Stays null until setJob_type runs, so getJob_type().getJob_type_name() throws
     * NullPointerException on a listing that has no type set.
     */
    private JobTypeEntity job_type;
    /**
     * Primitive int: 0 is both the default and a value that can be set, so an unset mark cannot be
     * told apart from an explicit 0.
     */
    private int talent_mark;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle null or non-numeric
     * input.
     */
    private String total_num;
    
    
    
    

    public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public void setJob_salary(String job_salary) {
        this.job_salary = job_salary;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public void setPosition_type(String position_type) {
        this.position_type = position_type;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setEdu_name(String edu_name) {
        this.edu_name = edu_name;
    }

    public void setCollection_status(String collection_status) {
        this.collection_status = collection_status;
    }

    public void setJob_type(JobTypeEntity job_type) {
        this.job_type = job_type;
    }

    public void setTalent_mark(int talent_mark) {
        this.talent_mark = talent_mark;
    }

    public String getJob_id() {
        return job_id;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getJob_salary() {
        return job_salary;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getActive_time() {
        return active_time;
    }

    public String getPosition_type() {
        return position_type;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getEdu_name() {
        return edu_name;
    }

    public String getCollection_status() {
        return collection_status;
    }

    public JobTypeEntity getJob_type() {
        return job_type;
    }

    public int getTalent_mark() {
        return talent_mark;
    }

    /**
     * Static nested, so it can be built and serialized without an enclosing StudnetIndex; both of
     * its fields are strings that start as null.
     */
    public static class JobTypeEntity implements Serializable {

        private String job_type_id;
        private String job_type_name;

        public void setJob_type_id(String job_type_id) {
            this.job_type_id = job_type_id;
        }

        public void setJob_type_name(String job_type_name) {
            this.job_type_name = job_type_name;
        }

        public String getJob_type_id() {
            return job_type_id;
        }

        public String getJob_type_name() {
            return job_type_name;
        }
    }
}
