/*
 * Wraps a single result object whose only field is a URL string; reading it as
 * getResult().getUrl() throws NullPointerException if setResult was never called.
 */
package com.example.swipeview;

import java.io.Serializable;

/**
 * 简历PDF下载地址（get_pdf_resume）
 */
public class PDFUrl implements Serializable {

	private ResultEntity result;

	public ResultEntity getResult() {
		return result;
	}
	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public static class ResultEntity implements Serializable {
		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

}
