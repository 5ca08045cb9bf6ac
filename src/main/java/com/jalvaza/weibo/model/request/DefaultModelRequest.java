/*
 * The base of the request classes: its constructor captures the device model, device type, screen
 * size and SDK level at the moment each request object is built.
 */
package com.jalvaza.weibo.model.request;

import unnamed.DeviceInfo;

public class DefaultModelRequest {

	public String machine;
	public String type;
	public String screen;
	public int versionSDK;

	public DefaultModelRequest() {
		super();
		this.machine = DeviceInfo.model;
		this.type =  DeviceInfo.type;
		// Built as width, then "x", then height, so a 480 by 800 screen gives "480x800".
		this.screen = DeviceInfo.screenWidth+"x"+DeviceInfo.screenHeight;
		this.versionSDK = android.os.Build.VERSION.SDK_INT;
	}

}
