/*
 * Pairs an industry id with its name as two serializable strings with plain accessors.
 */
package com.example.swipeview;

import java.io.Serializable;

public class Insusy implements Serializable {
	
	private String industry_id ;
	private String industry_name ;
	
	public String getIndustry_id() {
		return industry_id;
	}
	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}
	/**
	 * Prints each field twice, directly and through its getter, then the class and identity hash;
	 * it calls super.toString(), which is Object's version, so it never recurses into itself.
	 */
	@Override
	public String toString() {
		return "Insusy [industry_id=" + industry_id + ", industry_name="
				+ industry_name + ", getIndustry_id()=" + getIndustry_id()
				+ ", getIndustry_name()=" + getIndustry_name() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	public String getIndustry_name() {
		return industry_name;
	}
	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}
	

}
