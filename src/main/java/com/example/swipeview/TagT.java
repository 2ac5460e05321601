/*
 * Serializable tag with an id, a name and a state, all plain Strings; nothing here restricts which
 * state values may be stored.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 职位标签，state为"1"表示已选
 */
public class TagT implements Serializable {

	private String tag_id;
	private String tag_name;
	private String state;

	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

}
