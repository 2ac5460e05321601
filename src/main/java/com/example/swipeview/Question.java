/*
 * Pairs a problem id and a description with a single Answer object held by reference; all three
 * are null until set.
 */
package com.example.swipeview;

import java.io.Serializable;

public class Question implements Serializable{
	private String problem_id;
	private String description;
	private Answer answer;
	
	
	@Override
	public String toString() {
		// Reads the answer through getAnswer, which returns the same field, so the output shows
		// Answer's own toString or null.
		return "Question [problem_id=" + problem_id + ", description="
				+ description + ", answer=" + getAnswer() + "]";
	}
	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}
	public String getProblem_id() {
		return problem_id;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public Answer getAnswer() {
		return answer;
	}
	public void setAnswer(Answer answer) {
		this.answer = answer;
	}
	
}
