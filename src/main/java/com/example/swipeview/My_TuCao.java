/*
 * Holds a sign string and a list of ResultEntity items, each pairing a tucao_id with content text.
 * Unlike CityList, which has the same shape, neither class here implements Serializable.
 */
package com.example.swipeview;

import java.util.List;

public class My_TuCao {
	private String sign;
	private List<ResultEntity> result;

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	public String getSign() {
		return sign;
	}

	public List<ResultEntity> getResult() {
		return result;
	}

	/**
	 * Because this class is static, items can be built without a My_TuCao instance.
	 */
	public static class ResultEntity {
		private String tucao_id;
		private String content;

		public void setTucao_id(String tucao_id) {
			this.tucao_id = tucao_id;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTucao_id() {
			return tucao_id;
		}

		public String getContent() {
			return content;
		}
	}
}
