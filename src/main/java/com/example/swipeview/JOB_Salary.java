/*
 * Serializable pairing of a pay id with its display name, with plain accessors.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 职位薪资
 */
public class JOB_Salary implements Serializable {

	private String pay_id;
	private String pay_name;

	public String getPay_id() {
		return pay_id;
	}
	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

}
