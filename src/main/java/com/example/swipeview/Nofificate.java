/*
 * Holds one notification record as eight text fields: the sender's name and avatar id, a creation
 * time, the content, a related problem id, a notice state, and an organization and role. Each
 * value is a String passed straight through its own setter and getter with no checks, so every
 * field stays null until its setter runs.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM computes one from the
 * class shape; adding, removing or renaming a field stops older serialized instances from
 * deserializing.
 */
public class Nofificate implements Serializable{
	private String full_name;
	private String avatar_image_id;
	private String create_time;
	private String content;
	private String problem_id;
	private String notice_state;
    private String organize;//组织
    private String role;//职务
	@Override
	public String toString() {
		// Joins all eight fields into one line; a null field prints as the text null instead of
		// throwing.
		return "Nofificate [full_name=" + full_name + ", avatar_image_id="
				+ avatar_image_id + ", crate_time=" + create_time + ", content="
				+ content + ", problem_id=" + problem_id + ", notice_state="
				+ notice_state + ", organize=" + organize + ", role=" + role
				+ "]";
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setAvatar_image_id(String avatar_image_id) {
		this.avatar_image_id = avatar_image_id;
	}
	public String getAvatar_image_id() {
		return avatar_image_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}
	public String getProblem_id() {
		return problem_id;
	}
	public void setNotice_state(String notice_state) {
		this.notice_state = notice_state;
	}
	public String getNotice_state() {
		return notice_state;
	}
	public void setOrganize(String organize) {
		this.organize = organize;
	}
	public String getOrganize() {
		return organize;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getRole() {
		return role;
	}
    
    
}
