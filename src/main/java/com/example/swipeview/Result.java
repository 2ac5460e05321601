/*
 * Pairs an int count with a list of ListData items. count defaults to 0 and list to null, and
 * neither is derived from the other, so setting the list leaves count unchanged.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable{
	private int count;
	private List<ListData> list;
	@Override
	public String toString() {
		return "Result [list=" + list + ", count=" + count + "]";
	}
	public void setList(List<ListData> list) {
		this.list = list;
	}
	public List<ListData> getList() {
		return list;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	
	
	
}
