/*
 * A request wrapping a caller-supplied list, kept by reference rather than copied, together with
 * the inherited device fields.
 */
package com.jalvaza.weibo.model.request;

import java.util.ArrayList;

public class ClassMoreClickRequest extends DefaultModelRequest {
	public ArrayList data;
	public ClassMoreClickRequest(ArrayList data) {
		super();
		this.data = data;
	}

}
