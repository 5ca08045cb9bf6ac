/*
 * A paged request for app resources, optionally limited to one catalog; any field a constructor
 * does not set stays at 0.
 */
package com.jalvaza.weibo.model.request;

public class AppResourceRequest extends DefaultModelRequest {
	
	public AppResourceRequest () {
		super();
	}

	public AppResourceRequest (int page,int count) {
		super();
		this.page = page;
		this.count = count;
	}
	/**
	 * The columnId argument is stored in the catalogId field.
	 */
	public AppResourceRequest (int columnId,int page,int count) {
		super();
		this.catalogId = columnId;
		this.page = page;
		this.count = count;
	}

	public int count;
	public int catalogId;
	public int page;

}
