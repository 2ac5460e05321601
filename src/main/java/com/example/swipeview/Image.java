/*
 * Holds one chat row as strings: image, name, text, flag, heid, hename, time, LastId, UserMessage,
 * WhereForm and havenewmessage, each with a getter and setter. Unlike most sibling data classes it
 * does not implement Serializable.
 */
package com.example.swipeview;

public class Image {

	/**
	 * image, name and text are public, so code may skip the setters and read or write them
	 * directly; both routes reach the same field.
	 */
	public String image;// 头像
	public String name;// 姓名
	public String text;// 发送的信息
	private String flag;// 标志
	private String heid ;// 对方ID
	private String time ;
	  private String LastId;
	  private String UserMessage;
	  private String hename;
	  
	/**
	 * Omits WhereForm and havenewmessage, which are declared further down the class.
	 */
	@Override
	public String toString() {
		return "Image [image=" + image + ", name=" + name + ", text=" + text
				+ ", flag=" + flag + ", heid=" + heid + ", time=" + time
				+ ", LastId=" + LastId + ", UserMessage=" + UserMessage
				+ ", hename=" + hename + "]";
	}

	public String getWhereForm() {
		return WhereForm;
	}

	public void setWhereForm(String whereForm) {
		// The parameter differs from the field only in case, so this plain assignment reaches the
		// field without needing this.
		WhereForm = whereForm;
	}

	public String getHavenewmessage() {
		return havenewmessage;
	}

	public void setHavenewmessage(String havenewmessage) {
		this.havenewmessage = havenewmessage;
	}

	private String WhereForm;		//信息来源
	private String havenewmessage;

	public String getLastId() {
		return LastId;
	}

	public void setLastId(String lastId) {
		LastId = lastId;
	}

	public String getUserMessage() {
		return UserMessage;
	}

	public void setUserMessage(String userMessage) {
		UserMessage = userMessage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public String getHeid() {
		return heid;
	}

	public void setHeid(String heid) {
		this.heid = heid;
	}

	public String getHename() {
		return hename;
	}

	public void setHename(String hename) {
		this.hename = hename;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
