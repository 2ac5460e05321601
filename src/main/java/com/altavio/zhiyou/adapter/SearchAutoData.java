/*
 * Holds one history term, which starts as an empty string rather than null.
 */
package com.altavio.zhiyou.adapter;

/**
 * 一条搜索历史记录
 */
public class SearchAutoData {

	private String content = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
