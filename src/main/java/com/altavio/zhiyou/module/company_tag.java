/*
 * Serializable holder for a tag's id, name and selection state, with plain getters and setters.
 */
package com.altavio.zhiyou.module;

import java.io.Serializable;

/**
 * 公司/职位标签，state为1表示已选，0表示未选
 */
public class company_tag implements Serializable {

	private String tag_id;
	private String tag_name;
	/**
	 * An int field defaults to 0, so a new tag starts in the unselected state.
	 */
	private int state;

	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

}
