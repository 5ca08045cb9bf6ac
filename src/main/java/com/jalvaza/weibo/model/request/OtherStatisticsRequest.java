/*
 * A request with no fields of its own, so it sends only the inherited device fields.
 */
package com.jalvaza.weibo.model.request;

public class OtherStatisticsRequest extends DefaultModelRequest {
	
	public OtherStatisticsRequest() {
		super();
	}

}
