/*
 * An update-check result holding the current and new versions, a date-time, a description, a
 * download address and a force flag, each kept as a string. The no-argument constructor leaves all
 * six null, while the six-argument one assigns them in declaration order.
 */
package com.jalvaza.weibo.model.response;

public class CheckUpdateResponse extends DefaultModelResponse {

	
	public String currentVersion;
	public String newVersion;
	public String dateTime;
	public String description;
	public String downloadUrl;

	public String isForce;

	public CheckUpdateResponse() {
		super();
	}

	public CheckUpdateResponse(String currentVersion, String newVersion,
			String dateTime, String description, String downloadUrl,
			String isForce) {
		super();
		this.currentVersion = currentVersion;
		this.newVersion = newVersion;
		this.dateTime = dateTime;
		this.description = description;
		this.downloadUrl = downloadUrl;
		this.isForce = isForce;
	}
	
}
