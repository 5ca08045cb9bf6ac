/*
 * A ViewPager that hands back its adapter already cast.
 */
package com.jalvaza.weibo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import unnamed.AppShelfPagerAdapter;

/**
 * The pager of the category screen; its adapter is an AppShelfPagerAdapter.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null when no adapter is set; any other adapter type makes the cast throw
	 * ClassCastException.
	 */
	public AppShelfPagerAdapter getLocalAdapter() {
		return (AppShelfPagerAdapter) getAdapter();
	}
}
