/*
 * A plain bean for one app category: its id, the click count of its 'more' entry and its download
 * count, with both counts starting at 0. It does not extend DefaultModelRequest, so it carries no
 * device fields.
 */
package com.jalvaza.weibo.model.request;

public class ClassMoreClick {
	private String classId;//应用分类 
	private int clickCount = 0;//'更多'点击量
	private int downCount = 0;//下载量

	public String getClassId() {
		return classId;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

}
