/*
 * The base of the response classes, holding an error message and a name. Both stay null unless the
 * two-argument constructor sets them.
 */
package com.jalvaza.weibo.model.response;

public class DefaultModelResponse{

	public String err_msg;
	public String name;
	public DefaultModelResponse() {
		super();
	}
	public DefaultModelResponse(String err_msg, String name) {
		super();
		this.err_msg = err_msg;
		this.name = name;
	}
	

}
