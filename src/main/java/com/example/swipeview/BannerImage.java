/*
 * Holds three strings, type, images and goal, each with a plain getter and setter and no checks;
 * it implements Serializable, so an instance can be written whole with Java serialization.
 */
package com.example.swipeview;

import java.io.Serializable;

public class BannerImage implements Serializable{
	
	private String type;
	private String images;
	private String goal;
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setImages(String images) {
		this.images = images;
	}
	/**
	 * Prints all three fields, and any field that is unset appears as the text null.
	 */
	@Override
	public String toString() {
		return "BannerImage [type=" + type + ", images=" + images + ", goal="
				+ goal + "]";
	}
	public String getImages() {
		return images;
	}
	public void setGoal(String goal) {
		this.goal = goal;
	}
	public String getGoal() {
		return goal;
	}
	
}
