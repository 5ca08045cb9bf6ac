package com.jalvaza.weibo.model;

import android.graphics.drawable.Drawable;

public class SimpleResource {

	/**
	 * All fields start null and size starts at 0; nothing here fills them.
	 */
	public String icon, name, description, url;

	public int size;

	public Drawable drawableIcon;

}
