/*
 * Draws a row of page dots for an App_ScrollLayout. bindScrollLayout reads the number of pages and
 * draws the dots for the layout's current index. It then registers a ScreenChangeAdapter built on
 * this view as the layout's screen-change listener. The static setCurrentPage redraws the dots for
 * a given zero-based page. Each redraw removes every child and creates fresh ImageViews,
 * highlighting exactly one dot. With zero or one page the row is left empty.
 */
package com.jalvaza.weibo.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.MyDisc;

import unnamed.ScreenChangeAdapter;

public class App_PageControlView extends LinearLayout {
	private String label;
	private int pageCount;
	private int currentPage;
	private Context context;

	public App_PageControlView(Context context) {
		super(context);
		setContext(context);
	}

	public App_PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	// 更新指示器
	private void updateIndicators(int which_one) {
		// Removing all views first lets a single-page or empty layout end up with no dots at all.
		removeAllViews();
		// which_one is zero-based and the loop counts from 1. For example, with which_one 2 and 4
		// pages, the third dot gets the active image.
		int activePage = which_one + 1;
		if (pageCount > 1) {
			// 只有一页时不显示
			ImageView indecatorImageView = null;
			for (int i = 1; i <= pageCount; i++) {
				indecatorImageView = new ImageView(context);
				indecatorImageView.setScaleType(ImageView.ScaleType.MATRIX);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = params.rightMargin = MyDisc.dp2px(
						getContext(), 3.0f);
				indecatorImageView.setLayoutParams(params);
				if (i == activePage) {
					indecatorImageView
							.setImageResource(R.drawable.pagecontrol_active);
				} else {
					indecatorImageView
							.setImageResource(R.drawable.pagecontrol_dim);
				}
				addView(indecatorImageView);
			}
		}
	}

	// 设置当前页
	public static void setCurrentPage(App_PageControlView pageControlView,
			int which_one) {
		pageControlView.updateIndicators(which_one);
	}

	// 绑定ScrollLayout
	public void bindScrollLayout(App_ScrollLayout scrollLayout, String label) {
		// The page count is fixed when binding; pages added to the layout later are not reflected
		// until bindScrollLayout is called again.
		this.pageCount = scrollLayout.getChildCount();
		this.currentPage = 1;
		this.label = label;
		// The layout's getCurrentScreenIndex is used here. That value is set only through
		// setCurrentScreenIndex and is separate from the screen the layout is scrolled to.
		updateIndicators(scrollLayout.getCurrentScreenIndex());
		scrollLayout.setOnScreenChangeListener(new ScreenChangeAdapter(this));
	}
}
