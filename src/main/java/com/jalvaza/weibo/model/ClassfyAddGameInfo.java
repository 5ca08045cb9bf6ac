package com.jalvaza.weibo.model;

/**
 * 分类集合项
 */
public class ClassfyAddGameInfo {
	/**
	 * categoryId defaults to 0 and packageName to null until a caller sets them.
	 */
	public String packageName;
	public int categoryId;
}
