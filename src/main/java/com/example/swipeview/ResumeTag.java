/*
 * Wraps one tag name as a serializable bean, which toString prints as ResumeTag [tag_name=value].
 */
package com.example.swipeview;

import java.io.Serializable;

public class ResumeTag implements Serializable{
	

	private String tag_name;
	public String getTag_name() {
		return tag_name;
	}
	@Override
	public String toString() {
		return "ResumeTag [tag_name=" + tag_name + "]";
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	 
}
