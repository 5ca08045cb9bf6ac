/*
 * A plain record of one news column item: image, link, title, class id and publication date.
 */
package com.jalvaza.weibo.model.response;

public class NewsColumnInfo {
	
	public String blod;//"图片地址",
	public String link;//"跳转链接",
	public String title;//"标题",
	public String classid;//服务器端类id
	public String pubDate;
	
}
