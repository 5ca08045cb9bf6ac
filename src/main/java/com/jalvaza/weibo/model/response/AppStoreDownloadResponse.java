/*
 * A response describing a downloadable package: its version, package name, change description and
 * download address, all strings. The no-argument constructor leaves them null for later
 * assignment.
 */
package com.jalvaza.weibo.model.response;

public class AppStoreDownloadResponse extends DefaultModelResponse {
	

	public String version;//版本号
	public String packageName;//软件包名
	public String description;//升级点描述
	public String downloadUrl;//下载地址
	
	
	public AppStoreDownloadResponse() {
		super();
	}
	public AppStoreDownloadResponse(String version, String packageName,
			String description, String downloadUrl) {
		super();
		this.version = version;
		this.packageName = packageName;
		this.description = description;
		this.downloadUrl = downloadUrl;
	}


}
