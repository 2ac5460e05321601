/*
 * Serializable holder for one level-four job category: an id string and a display name, each kept
 * and returned through plain getters and setters.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 职位类型四级分类
 */
public class JobTypeFour implements Serializable {

	private String type_id;
	private String type_name;

	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
