/*
 * Serializable wrapper around a single Result object, which stays null until setResult is called.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 筛选人才（select_talents）
 */
public class Talents implements Serializable {

	private Result result;

	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}

}
