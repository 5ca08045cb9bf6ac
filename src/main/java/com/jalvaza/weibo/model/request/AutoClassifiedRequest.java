/*
 * A request holding the installed apps' package names in a list that starts empty and is filled by
 * the caller.
 */
package com.jalvaza.weibo.model.request;

import java.util.ArrayList;

public class AutoClassifiedRequest extends DefaultModelRequest {

	/**
	 * 安装应用包名列表
	 */
	public ArrayList packageNameList=new ArrayList();

	
	public AutoClassifiedRequest() {
		super();
	}
	
}
