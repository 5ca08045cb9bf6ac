/*
 * A response wrapping a map of news columns. Only the constructor sets the map, and the getter
 * returns that same reference.
 */
package com.jalvaza.weibo.model.response;

import java.util.Map;

public class NewsColumnListResponse extends DefaultModelResponse {

	
	private Map newsColumnList;
	

	public NewsColumnListResponse() {
		super();
	}

	public NewsColumnListResponse(Map newsColumnList) {
		super();
		this.newsColumnList = newsColumnList;
	}

	public Map getNewsColumnList() {
		return newsColumnList;
	}


}
