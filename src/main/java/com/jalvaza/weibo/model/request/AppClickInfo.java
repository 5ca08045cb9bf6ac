/*
 * Carries one app's name, package name and a count, all as strings, plus the device fields
 * inherited from DefaultModelRequest.
 */
package com.jalvaza.weibo.model.request;

public class AppClickInfo extends DefaultModelRequest{

	public String softname;
	public String packagename;
	public String num;
	public AppClickInfo(String softname, String packagename, String num) {
		super();
		this.softname = softname;
		this.packagename = packagename;
		this.num = num;
	}
	
	
}
