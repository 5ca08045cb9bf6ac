/*
 * An update-check request that carries one integer code beside the inherited device fields.
 */
package com.jalvaza.weibo.model.request;

public class CheckUpdateRequest extends DefaultModelRequest {

	public CheckUpdateRequest(int code) {
		super();
		this.code = code;
	}
	public int code;
	
}
