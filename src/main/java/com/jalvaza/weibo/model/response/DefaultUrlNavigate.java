/*
 * A serializable navigation entry whose six string fields start as empty strings rather than null.
 */
package com.jalvaza.weibo.model.response;

import java.io.Serializable;

public class DefaultUrlNavigate implements Serializable{
	
	/**
	 * A fixed serial id, so serialized instances still match this class as long as its shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 6674976918843270621L;
	
	public String classId = "";
	public String className = "";
	public String name = "";
	public String url = "";
	public String img="";
	public String type="";
	

}
