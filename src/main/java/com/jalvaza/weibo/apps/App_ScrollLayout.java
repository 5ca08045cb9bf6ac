/*
 * A horizontal pager. Children are laid side by side, each measured to the layout's size, and the
 * scroll offset decides which one is visible. onInterceptTouchEvent claims a gesture once the
 * finger has moved past the touch slop. onTouchEvent then drags the content and, on release, moves
 * one screen on a fast fling or snaps to the nearest screen. snapToScreen starts a Scroller
 * animation, which computeScroll advances frame by frame. A screen change calls the
 * OnScreenChangeListener without a null check, so setOnScreenChangeListener must be called before
 * the user can swipe to another screen.
 */
package com.jalvaza.weibo.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.OnScreenChangeListener;

public class App_ScrollLayout extends ViewGroup {
	/** The initial screen */
	private int initialScreen = 0;
	/** The current touch state; 0 while resting */
	private int touchState = 0;

	private Scroller scroller;
	/**
	 * Index of the screen being moved to. It is set when a snap starts, not when the animation
	 * ends.
	 */
	private int currentScreen;
	/**
	 * X of the last touch event, used to compute drag distances.
	 */
	private float lastX;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	/**
	 * Changed only through setCurrentScreenIndex; scrolling and snapping never update it.
	 */
	private int currentScreenIndex = 0;
	private OnScreenChangeListener screenChangeListener;

	public App_ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public App_ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = initialScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	// 以视图区域1/2为界限，向左右两边拉动
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// The screen under the view's centre is chosen. For example, with width 480 and scrollX
		// 250, (250 + 240) / 480 = 1; with scrollX 200 it gives 0.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		final int fromScreen = currentScreen;
		snapToScreen(destScreen);
		// The listener is told only when the snap really changed the screen.
		if (currentScreen != fromScreen)
			screenChangeListener.onScreenChange(currentScreen);
	}

	public void snapToScreen(int whichScreen) {
		// The target is clamped to the children, e.g. 7 with 5 children becomes 4 and -1 becomes
		// 0. With no children the result is 0.
		int moveToScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// If the view is already exactly at the target, nothing happens and currentScreen is not
		// updated.
		if (getScrollX() != (moveToScreen * getWidth())) {
			int delta = moveToScreen * getWidth() - getScrollX();
			// The animation takes 2 ms per pixel, so a 480-pixel move lasts 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = moveToScreen;
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller is running, each frame applies its position and requests the next
		// frame. This loop is started by the invalidate in snapToScreen.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getCurScreen() {
		return currentScreen;
	}

	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		// Once a drag has been recognised, every further move is taken without re-checking the
		// distance.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != 0))
			return true;
		float currentX = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// lastX is only set on ACTION_DOWN here, so this is the total distance since the
			// finger went down.
			int deltaX = (int) Math.abs(this.lastX - currentX);
			if (deltaX > this.touchSlop)
				this.touchState = 1;
			break;
		case MotionEvent.ACTION_DOWN:
			this.lastX = currentX;
			// Touching while a snap animation is still running is treated as a drag at once, so
			// the user can catch the moving page.
			this.touchState = this.scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.touchState = 0;
		}

		return (touchState != 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			// Children that are GONE take no space, and each following child starts where the
			// previous visible one ended.
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);

		// The children are given the same width and height as the
		// ScrollLayout
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current screen aligned after a size change, e.g. screen 2 at width 480 scrolls
		// to 960.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily on the first event of a gesture and recycled when the gesture ends.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float currentX = ev.getX();
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = currentX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll to follow the motion event
			int deltaX = (int) (lastX - currentX);
			lastX = currentX;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			// Fling enough to move left
			final VelocityTracker velocityTracker = this.velocityTracker;
			// Velocity is in pixels per second. Above 600 means the finger moved right fast enough
			// to go to the previous screen, below -600 to the next one.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			if (velocityX > 600 && currentScreen > 0) {
				// On a fling the listener is told the target before the snap starts, and it is not
				// told again afterwards.
				screenChangeListener.onScreenChange(currentScreen - 1);
				System.out.println("mCurScreen=" + (currentScreen - 1));
				snapToScreen(currentScreen - 1);
			}else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
				// Fling enough to move right
				screenChangeListener.onScreenChange(currentScreen + 1);
				snapToScreen(currentScreen + 1);
			}else {
				// Without a qualifying fling, or at the first or last screen, the page snaps to
				// the nearest screen.
				snapToDestination();
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps like a slow release. The tracker is non-null here because
			// it was obtained at the top of this call.
			snapToDestination();
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			touchState = 0;
		}
		// Always true, so this view keeps receiving the rest of the gesture once it has any part
		// of it.
		return true;
	}

	public void setCurrentScreenIndex(int index) {
		currentScreenIndex = index;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.screenChangeListener = listener;
	}

	public void setToScreen(int whichScreen) {
		// Jumps without animation and without notifying the listener. Before layout getWidth is 0,
		// so the offset stays 0 until onMeasure scrolls to currentScreen times the width.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
