/*
 * A request carrying a caller-supplied statistics list, kept by reference, plus the inherited
 * device fields.
 */
package com.jalvaza.weibo.model.request;

import java.util.ArrayList;

public class SinaInformationStatisticsRequest extends DefaultModelRequest {
	
	public ArrayList statisticsList;
	public SinaInformationStatisticsRequest(ArrayList statisticsList) {
		super();
		this.statisticsList = statisticsList;
	}

}
