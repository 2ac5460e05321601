/*
 * Serializable pairing of an industry type id with its name, with plain accessors.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 行业分类（get_company_industry）
 */
public class Industry implements Serializable {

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
