/*
 * A request that names one app resource by id, next to the inherited device fields.
 */
package com.jalvaza.weibo.model.request;

public class AppDetailsRequest extends DefaultModelRequest {

	public String resourceId;

	public AppDetailsRequest(String resourceId) {
		super();
		this.resourceId = resourceId;
	}
}
