/*
 * A response holding a list, an integer vid and an integer hasmore flag.
 */
package com.jalvaza.weibo.model.response;

import java.util.ArrayList;

public class AutoClassifyAddResponse extends DefaultModelResponse {

	public ArrayList addresList;
	public int vid;
	public int hasmore;


	public AutoClassifyAddResponse() {
		super();
	}

	public AutoClassifyAddResponse(Integer vid, Integer hasmore, ArrayList addresList) {
		super();
		// vid and hasmore are unboxed from Integer, so a null for either throws a
		// NullPointerException.
		this.vid=vid;
		this.hasmore=hasmore;
		this.addresList = addresList;
	}


}
