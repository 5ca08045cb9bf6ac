/*
 * A response holding a total count and a LinkedHashMap of apps, whose iteration follows insertion
 * order.
 */
package com.jalvaza.weibo.model.response;

import java.util.LinkedHashMap;

public class AppResourceListResponse extends DefaultModelResponse {

	public LinkedHashMap appMap;
	public int  total;


	public AppResourceListResponse() {
		super();
	}

	public AppResourceListResponse(Integer total, LinkedHashMap appMap) {
		super();
		// The Integer argument is unboxed here, so passing null throws a NullPointerException.
		this.total=total;
		this.appMap = appMap;
	}


}
