/*
 * Holds one app entry as a serializable record of strings, flags and counters that callers fill
 * in, with a drawable icon left out of serialization. The constructor sets the empty string on
 * icon URL, resource id, description, download URL and update info, "0" on file size and -1 on
 * maxFileSize. Name, package, author, tags, version name, preview URL and class id stay null until
 * set.
 */
package com.jalvaza.weibo.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Vector;

public class AppResource implements Serializable {

	public int newVersionCode;
	public String appAuthor, appTags, appName, appVersionName, appPackName;
	
	public String appIconUrl;
	/**
	 * Because of transient, appIcon is null after deserialization and has to be loaded again.
	 */
	public transient Drawable appIcon;
	public boolean selected = false;

	public String appResourceId, appDescription, appFileSize, appDownloadUrl, appPreviewUrl, appUpdateInfo, classId;
	public int appStatus, downloadProgress, appRating;
	
	public int appVersionCode;
	/** Launcher activity of an installed app. */
	public String activityName;
	public boolean isFeatured = false;

	public boolean isNew = false;

	public int maxFileSize;
	/**
	 * Private and not touched by any code in this class.
	 */
	private Vector relatedApps = new Vector(3);

	public boolean isUpdatable = false;//待更新
	public boolean isEnabled = true;

	public boolean isDownloading = false;

	/**
	 * Kept as a string, so any comparison on it is textual rather than numeric.
	 */
	public String sortOrder = "1000000";

	public int retryCount = 5;

	public int installCount = 0;//安装次数
	public int commentCount = 0;//评论
	public int scoreCount = 0;//评分
	
	public AppResource() {
		this.appIconUrl = "";
		this.appResourceId = "";
		this.appDescription = "";
		this.isFeatured = false;
		this.isNew = false;
		this.appFileSize = "0";
		this.appDownloadUrl = "";
		this.appUpdateInfo = "";
		this.appStatus = 0;
		this.downloadProgress = 0;
		this.maxFileSize = -1;
	}

	public void setAppStatus(int statusFromNet) {
		if (this.appStatus != statusFromNet) {
			this.appStatus = statusFromNet;
		}
	}

	/*********************************** toString ************************************/
	public String toString() {
		// Covers only some of the fields; fields that are still null print as "null".
		return "AppResource [appIconUrl=" + this.appIconUrl + ", appResourceId=" + this.appResourceId + ", appName=" + this.appName
				+ ", appPackName=" + this.appPackName + ", appFileSize=" + this.appFileSize + ", appDownloadUrl=" + this.appDownloadUrl
				+ ", appStatus=" + this.appStatus + ", FileMaxSize=" + this.maxFileSize + "]";
	}

}
