/*
 * A request holding a list of installed app package names; the list starts empty for the caller to
 * fill.
 */
package com.jalvaza.weibo.model.request;

import java.util.ArrayList;

public class AppVersionRequest extends DefaultModelRequest {

	/**
	 * 安装应用包名列表
	 */
	public ArrayList packNameList = new ArrayList();

	public AppVersionRequest() {
		super();
	}

}
