/*
 * A response holding a success value as a string, alongside the inherited error message and name.
 */
package com.jalvaza.weibo.model.response;

public class AppClickStatisticsRespones extends DefaultModelResponse {
	public String success;

	public AppClickStatisticsRespones() {
		super();
	}

	public AppClickStatisticsRespones(String success) {
		super();
		this.success = success;
	}

}
