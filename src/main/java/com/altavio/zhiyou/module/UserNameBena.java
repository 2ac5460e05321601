/*
 * Serializable bean pairing an int type with a user-major string, exposed through plain getters
 * and setters.
 */
package com.altavio.zhiyou.module;

import java.io.Serializable;

/**
 *修改用户姓名页面的类
 *
 */
public class UserNameBena implements Serializable{

	private int type;
	private String Usermajor;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUsermajor() {
		return Usermajor;
	}
	public void setUsermajor(String usermajor) {
		Usermajor = usermajor;
	}
	/**
	 * The label in the text names an activity rather than this class.
	 */
	@Override
	public String toString() {
		return "UserNameActivity [type=" + type + ", Usermajor=" + Usermajor
				+ "]";
	}
	
}
