/*
 * A bean pairing a data column id with a click count. The public fields can be used directly or
 * through the getters and setters, and the class carries no device fields.
 */
package com.jalvaza.weibo.model.request;

public class SinaInformation {

	public int clickCount;//点击量:当天点击的所有新闻的总和
	public String columnId;//数据栏目ID  

	public int getClickCount() {
		return clickCount;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

}
