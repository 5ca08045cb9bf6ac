package com.jalvaza.weibo.model;

import android.graphics.drawable.Drawable;

public class SimpleResource {

	/**
	 * All fields start null and size starts at 0; nothing here fills them.
	 */
	public String icon, name, description, url;

	public int size;

	public Drawable drawableIcon;

	/** A store's package, an installed store's launcher activity; state 6 installed, 0 to download from url. */
	public String packageName, activityName;

	public int state;

}
