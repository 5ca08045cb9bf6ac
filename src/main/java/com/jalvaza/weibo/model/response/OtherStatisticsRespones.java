/*
 * A response holding a success value as a string, beside the inherited error message and name.
 */
package com.jalvaza.weibo.model.response;

public class OtherStatisticsRespones extends DefaultModelResponse {
	public String success;

	public OtherStatisticsRespones() {
		super();
	}

	public OtherStatisticsRespones(String success) {
		super();
		this.success = success;
	}
	
		
}
