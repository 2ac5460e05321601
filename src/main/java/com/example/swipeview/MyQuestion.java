/*
 * Wraps a list of Questionlist entries, each holding the strings problem_id, answer_id, answer and
 * description, together with an int count. count is set on its own and is never derived from the
 * list, so the two can differ, for example count 5 with three entries.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class MyQuestion implements Serializable {
	
	private List<Questionlist> list;
	private int count;
	
	
	
	public void setList(List<Questionlist> list) {
		this.list = list;
	}
	public List<Questionlist> getList() {
		return list;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	@Override
	public String toString() {
		return "MyQuestion [list=" + list + ", count=" + count + "]";
	}
	public int getCount() {
		return count;
	}
	/**
	 * Because this class is not static, an instance is created as myQuestion.new Questionlist()
	 * and keeps a hidden reference to that MyQuestion, which Java serialization writes along with
	 * it.
	 */
	public class Questionlist implements Serializable{
		
		private String answer;
		private String answer_id;
		private String description;
		private String problem_id;
		
		public void setProblem_id(String problem_id) {
			this.problem_id = problem_id;
		}
		
		@Override
		public String toString() {
			return "Questionlist [problem_id=" + problem_id + ", answer_id="
					+ answer_id + ", answer=" + answer + ", description="
					+ description + "]";
		}
		public String getProblem_id() {
			return problem_id;
		}
		public void setAnswer_id(String answer_id) {
			this.answer_id = answer_id;
		}
		public String getAnswer_id() {
			return answer_id;
		}
		public void setAnswer(String answer) {
			this.answer = answer;
		}
		public String getAnswer() {
			return answer;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getDescription() {
			return description;
		}
	}

}
