/*
 * Holds one way entry as three strings, state, way_name and way_id, the same fields Get_Way keeps
 * at its top level; a Get_Way stores a list of these.
 */
package com.example.swipeview;

import java.io.Serializable;

public class ListContent implements Serializable {

	private String state;
	private String way_name;
	private String way_id;
	
	
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getWay_name() {
		return way_name;
	}
	public void setWay_name(String way_name) {
		this.way_name = way_name;
	}
	public String getWay_id() {
		return way_id;
	}
	public void setWay_id(String way_id) {
		this.way_id = way_id;
	}
	
	/**
	 * Prints all three fields in the order state, name, id.
	 */
	@Override
	public String toString() {
		return "ListContent [state=" + state + ", way_name=" + way_name
				+ ", way_id=" + way_id + "]";
	}
	
}
