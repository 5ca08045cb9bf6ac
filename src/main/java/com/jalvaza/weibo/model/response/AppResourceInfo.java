/*
 * A plain record for one app resource: its id, name, package, download address, icon, file size
 * and column id, all held as strings.
 */
package com.jalvaza.weibo.model.response;

public class AppResourceInfo {
	/**
	 * 资源id
	 */
	public String resourceId;
	/**
	 * 资源名称
	 */
	public String resourceName;
	/**
	 * 包名
	 */
	public String packageName;
	/**
	 * 下载地址
	 */
	public String downloadUrl;
	/**
	 * 图标
	 */
	public String iconUrl;
	/**
	 * 文件大小
	 */
	public String fileSize;	
	public String columnId;
	

}
