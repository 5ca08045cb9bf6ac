/*
 * Holds one folder-click count as text; DatabaseHelper.queryFolderClicks fills it with "folder",
 * the class id and the number of stored clicks.
 */
package com.jalvaza.weibo.model;

/**
 * One click count of the click statistics (type 25): what was clicked (e.g. "folder"), its id
 * (a class id) and the count, all sent as text.
 */
public class ClassClickInfo {

	public String type;
	public String id;
	public String clickCount;

	public ClassClickInfo(String type, String id, String clickCount) {
		this.type = type;
		this.id = id;
		this.clickCount = clickCount;
	}
}
