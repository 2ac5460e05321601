/*
 * Carries one notice about a job posting: the job's id, name, salary, city and position type, the
 * company name and the job author's user id, together with the notice's own id, time and state and
 * a user's id, name and avatar. All thirteen values are Strings, stored and returned through
 * paired setters and getters, and each is null until set. toString prints eleven of them for
 * logging.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the fields and any field
 * change breaks reading previously serialized notices.
 */
public class PositionNotice implements Serializable {
    private String user_id;
    private String avatar_image_id;
    private String state;
    private String company_name;
    private String job_id;
    private String notice_time;
    private String job_name;
    private String job_salary;
    private String city_name;
    private String full_name;
    /**
     * Kept in a separate field from user_id, so the job author's id and the user id can hold
     * different values.
     */
    private String job_author_user_id;
    private String position_type;
    /**
     * Held as text like every other id here, so compare values with equals rather than ==.
     */
    private String notice_id;

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getPosition_type() {
        return position_type;
    }

    public void setPosition_type(String position_type) {
        this.position_type = position_type;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar_image_id() {
        return avatar_image_id;
    }

    public void setAvatar_image_id(String avatar_image_id) {
        this.avatar_image_id = avatar_image_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getNotice_time() {
        return notice_time;
    }

    public void setNotice_time(String notice_time) {
        this.notice_time = notice_time;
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

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getJob_author_user_id() {
        return job_author_user_id;
    }

    public void setJob_author_user_id(String job_author_user_id) {
        this.job_author_user_id = job_author_user_id;
    }

    @Override
    public String toString() {
        // Concatenates field values into one line; a null field prints as null instead of
        // throwing.
        return "PositionNotice [full_name=" + full_name + ", avatar_image_id="
                + avatar_image_id + ", state=" + state + ", company_name="
                + company_name + ", job_id=" + job_id + ", notice_time="
                + notice_time + ", job_name=" + job_name + ", job_salary="
                + job_salary + ", city_name=" + city_name
                + ", job_author_user_id=" + job_author_user_id + ", user_id="
                + user_id + "]";
    }

}
