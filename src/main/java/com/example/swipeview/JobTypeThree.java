/*
 * Serializable level-three job category holding a name and a list of JobTypeFour children; setFour
 * stores the given list object itself and getFour returns that same object.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * 职位类型三级分类
 */
public class JobTypeThree implements Serializable {

	private String type_name;
	private List<JobTypeFour> four;

	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public List<JobTypeFour> getFour() {
		return four;
	}
	public void setFour(List<JobTypeFour> four) {
		this.four = four;
	}

}
