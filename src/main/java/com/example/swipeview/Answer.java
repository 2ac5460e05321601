/*
 * Serializable record of one answer: the answerer's full name, organization, role and the answer
 * content, with plain getters and setters.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 问题的回答
 */
public class Answer implements Serializable {

	private String full_name;
	private String organize;//组织
	private String role;//职务
	/**
	 * Plain text, null until it is set; nothing here formats or trims it.
	 */
	private String content;

	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getOrganize() {
		return organize;
	}
	public void setOrganize(String organize) {
		this.organize = organize;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
