/*
 * A request carrying a count as text and an app id; the constructor leaves the app id null.
 */
package com.jalvaza.weibo.model.request;

public class SpiritClickStatisticsRequest extends DefaultModelRequest {
	public String count;
	
	public String appID;

	public SpiritClickStatisticsRequest(String count) {
		super();
		this.count = count;
	}

}
