/*
 * A response holding a success value as a string, next to the inherited error message and name.
 */
package com.jalvaza.weibo.model.response;

public class AppDownloadStatisticsRespones extends DefaultModelResponse {
	public String success;

	public AppDownloadStatisticsRespones() {
		super();
	}

	public AppDownloadStatisticsRespones(String success) {
		super();
		this.success = success;
	}
	
		
}
