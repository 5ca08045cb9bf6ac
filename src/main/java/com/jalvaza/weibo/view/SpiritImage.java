/*
 * An ImageView carrying one public flag, visible, which the view itself never reads or changes.
 */
package com.jalvaza.weibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of the floating menu; visible says whether it stays shown when the menu folds up.
 */
public class SpiritImage extends ImageView {

	/**
	 * This is separate from the View's own visibility.
	 */
	public boolean visible;

	public SpiritImage(Context context) {
		super(context);
	}

	public SpiritImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
