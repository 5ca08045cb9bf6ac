/*
 * Draws and animates an on/off switch. toggle() picks a direction and posts a ToggleTask through
 * UiThreadPoster, and each doAnimation call moves the thumb one STEP and redraws. When the thumb
 * reaches a side, animating is cleared before a SetCheckedTask is posted, so the setChecked that
 * follows snaps position to that same side. While animating is set, touches are swallowed and
 * setChecked leaves the thumb where it is.
 */
package com.jalvaza.weibo.disc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import unnamed.ClickTask;
import unnamed.SetCheckedTask;
import unnamed.ToggleTask;
import unnamed.UiThreadPoster;

/**
 * An on/off switch: a track with a round thumb; checked is off (grey, thumb left), unchecked is on
 * (green, thumb right). A tap moves the thumb in frames (ToggleTask); when it reaches a side the
 * checked state follows (SetCheckedTask). Setting the state from code moves the thumb at once.
 */
public class SwitchButton extends CompoundButton {

	/** Share of the track the thumb moves per frame. */
	private static final float STEP = 0.2f;

	/**
	 * Set by startAnimation and cleared by doAnimation when the thumb reaches a side.
	 */
	private boolean animating;
	/** Thumb position, 0 at the off side to 1 at the on side. */
	private float position;
	/**
	 * +STEP moves toward 1, -STEP toward 0.
	 */
	private float velocity;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static boolean isAnimating(SwitchButton button) {
		return button.animating;
	}

	/** Moves the thumb one frame; at the end of its way applies the checked state. */
	public static void doAnimation(SwitchButton button) {
		button.position += button.velocity;
		// A position at or past a side is clamped to exactly 1 or 0 (1.2 becomes 1), so the test
		// below is exact: ending at 0 means checked, ending at 1 unchecked.
		if (button.position >= 1 || button.position <= 0) {
			button.position = button.position >= 1 ? 1 : 0;
			button.animating = false;
			button.post(new SetCheckedTask(button, button.position == 0));
		}
		button.invalidate();
	}

	private void startAnimation(boolean on) {
		velocity = on ? STEP : -STEP;
		animating = true;
		UiThreadPoster.post(new ToggleTask(this, null));
	}

	@Override
	public void toggle() {
		// A checked switch sits at 0, so it moves toward 1 (on), and an unchecked one moves toward
		// 0.
		startAnimation(isChecked());
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (!animating) {
			position = checked ? 0 : 1;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || animating)
			return true;
		if (event.getAction() == MotionEvent.ACTION_UP)
			post(new ClickTask(this, null));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(position > 0.5f ? Color.rgb(0x4c, 0xaf, 0x50) : Color.LTGRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The thumb centre runs from radius to width - radius: width 100 and height 40 give x 20
		// at position 0 and x 80 at position 1.
		canvas.drawCircle(radius + position * (getWidth() - h), radius, radius - 2, paint);
	}
}
