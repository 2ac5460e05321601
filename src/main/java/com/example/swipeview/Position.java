/*
 * Describes one job posting along with its publisher and company. It holds the poster's id, name,
 * avatar and publish count; job details such as name, type, salary, city, education range, duties,
 * needed headcount and tags; and company name, scale, website, address and tags. Two per-viewer
 * flags record whether the job was collected and whether a resume was sent. Every scalar, counts
 * included, is kept as a String, and setters store the given references without copying or
 * checking them.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization also writes share and both tag lists, so writing a Position whose share or tag
 * entries are not Serializable throws NotSerializableException; no serialVersionUID is declared,
 * so field changes alter the computed one.
 */
public class Position implements Serializable {
    private String user_id;//发表帖子用户ID
    private String avatar_image_id;//图片ID
    private String scale;//企业规模
    /**
     * Kept as text rather than boolean, so an unset flag reads as null, not false.
     */
    private String collected_job;//该职位是否收藏过
    private String custom;//自定义信息
    private Share share;
    private String website;
    private String position_type;
    private String unit;
    private String brief;
    private String full_name;//用户全名
    /**
     * A count held as text, so any arithmetic needs a parse step that copes with null or
     * non-numeric values.
     */
    private String total_num;//需要人数

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    /**
     * Returns the stored Share itself, which is null until setShare runs.
     */
    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public String getPosition_type() {
        return position_type;
    }

    public void setPosition_type(String position_type) {
        this.position_type = position_type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCollected_job() {
        return collected_job;
    }

    public void setCollected_job(String collected_job) {
        this.collected_job = collected_job;
    }


    private String publish_job_num;//该用户发布总职位数
    private String state;//用户状态
    private String job_name;//岗位名称
    private String job_type;//工作性质
    private String job_salary;//岗位薪资
    private String job_city;//工作城市
    private String job_edu;//学历范围
    /**
     * The same ResumeTag type serves both job_tag and company_tag; each list is null until its
     * setter is called.
     */
    private List<ResumeTag> job_tag;//岗位标签
    private String job_manifesto;//岗位职责
    private String job_state;//岗位信息审核状态
    private String company_name;//公司名称
    private List<ResumeTag> company_tag;//公司标签
    private String address;//公司地址
    /**
     * Same text-flag convention as collected_job: null when unset.
     */
    private String send_resume;//是否已投递简历

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    @Override
    public String toString() {
        // Builds one line from the field values; Share and the tag lists appear through their own
        // toString, and nulls print as null.
        return "Position [user_id=" + user_id + ", avatar_image_id="
                + avatar_image_id + ", scale=" + scale + ", collected_job="
                + collected_job + ", custom=" + custom + ", share=" + share
                + ", website=" + website + ", position_type=" + position_type
                + ", unit=" + unit + ", brief=" + brief + ", full_name="
                + full_name + ", publish_job_num=" + publish_job_num
                + ", state=" + state + ", job_name=" + job_name + ", job_type="
                + job_type + ", job_salary=" + job_salary + ", job_city="
                + job_city + ", job_edu=" + job_edu + ", job_tag=" + job_tag
                + ", job_manifesto=" + job_manifesto + ", job_state="
                + job_state + ", company_name=" + company_name
                + ", company_tag=" + company_tag + ", address=" + address
                + ", send_resume=" + send_resume + "]";
    }

    public String getPublish_job_num() {
        return publish_job_num;
    }
    public void setPublish_job_num(String publish_job_num) {
        this.publish_job_num = publish_job_num;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getJob_name() {
        return job_name;
    }
    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }
    public String getJob_type() {
        return job_type;
    }
    public void setJob_type(String job_type) {
        this.job_type = job_type;
    }
    public String getJob_salary() {
        return job_salary;
    }
    public void setJob_salary(String job_salary) {
        this.job_salary = job_salary;
    }
    public String getJob_city() {
        return job_city;
    }
    public void setJob_city(String job_city) {
        this.job_city = job_city;
    }
    public String getJob_edu() {
        return job_edu;
    }
    public void setJob_edu(String job_edu) {
        this.job_edu = job_edu;
    }
    public String getJob_manifesto() {
        return job_manifesto;
    }
    public void setJob_manifesto(String job_manifesto) {
        this.job_manifesto = job_manifesto;
    }
    public String getJob_state() {
        return job_state;
    }
    public void setJob_state(String job_state) {
        this.job_state = job_state;
    }
    public String getCompany_name() {
        return company_name;
    }
    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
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
    public String getScale() {
        return scale;
    }
    public void setScale(String scale) {
        this.scale = scale;
    }
    /**
     * Returns the stored list reference, so changes made through it alter this Position directly.
     */
    public List<ResumeTag> getJob_tag() {
        return job_tag;
    }
    /**
     * Stores the caller's list as is; later changes the caller makes to that list show up here
     * too.
     */
    public void setJob_tag(List<ResumeTag> job_tag) {
        this.job_tag = job_tag;
    }
    public List<ResumeTag> getCompany_tag() {
        return company_tag;
    }
    public void setCompany_tag(List<ResumeTag> company_tag) {
        this.company_tag = company_tag;
    }
    public String getSend_resume() {
        return send_resume;
    }
    public void setSend_resume(String send_resume) {
        this.send_resume = send_resume;
    }
    public String getBrief() {
        return brief;
    }
    public void setBrief(String brief) {
        this.brief = brief;
    }
    public String getCustom() {
        return custom;
    }
    public void setCustom(String custom) {
        this.custom = custom;
    }

}
