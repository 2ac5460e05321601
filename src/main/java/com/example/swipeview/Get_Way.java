/*
 * Describes a way entry with an id, a name, a state and a nested list of ListContent items that
 * carry the same three string fields, all serializable.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class Get_Way implements Serializable {
	
	private String way_id ;	
	private String way_name ;
	private String state ;
	private List<ListContent> list;
	
	
	
	public String getWay_id() {
		return way_id;
	}
	public void setWay_id(String way_id) {
		this.way_id = way_id;
	}
	public String getWay_name() {
		return way_name;
	}
	/**
	 * Leaves out list, so the nested ListContent items never appear in this output.
	 */
	@Override
	public String toString() {
		return "Get_Way [way_id=" + way_id + ", way_name=" + way_name
				+ ", state=" + state + "]";
	}
	public void setWay_name(String way_name) {
		this.way_name = way_name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public List<ListContent> getList() {
		return list;
	}
	public void setList(List<ListContent> list) {
		this.list = list;
	}
	
	
	
	

}
