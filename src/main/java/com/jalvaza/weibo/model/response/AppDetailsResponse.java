/*
 * A response describing one app by name, size, version, description and an imageurls list. The
 * full constructor keeps the list reference it is given, and the no-argument constructor leaves
 * every field null.
 */
package com.jalvaza.weibo.model.response;

import java.util.ArrayList;

public class AppDetailsResponse extends DefaultModelResponse {

	public String name;
	public String size;
	public String version;
	public String describe;
	
	public ArrayList imageurls;
	public AppDetailsResponse() {
		super();
	}
	
	public AppDetailsResponse(String name, String size, String version,
			String describe,ArrayList imageurls) {
		super();
		this.name = name;
		this.size = size;
		this.version = version;
		this.describe = describe;
		this.imageurls = imageurls;
	}


}
