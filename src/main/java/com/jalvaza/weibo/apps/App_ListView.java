/*
 * A ListView whose interception of touch events is decided by a GestureDetector built on
 * GestureListener with this list. The superclass still sees each intercepted event, but only the
 * detector's answer decides whether the list takes over the gesture from its children.
 */
package com.jalvaza.weibo.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.GestureListener;

public class App_ListView extends ListView {

	private GestureDetector gestureDetector;

	public App_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new GestureListener(this));
	}

	public App_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(new GestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Called so the ListView keeps its own touch state up to date; its return value is
		// discarded.
		super.onInterceptTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

}
