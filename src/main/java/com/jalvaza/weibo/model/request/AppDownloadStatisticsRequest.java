/*
 * A request carrying a resource id and a package name. No constructor is declared, so the implicit
 * one still runs the superclass constructor that fills the device fields.
 */
package com.jalvaza.weibo.model.request;

public class AppDownloadStatisticsRequest extends DefaultModelRequest {

	public String resourceId;
	
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	
	

}
