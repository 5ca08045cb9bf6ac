/*
 * One-method callback that ScreenChangeAdapter implements to move the page dots.
 */
package unnamed;

/**
 * Told by App_ScrollLayout which screen a fling moves to.
 */
public interface OnScreenChangeListener {

	public void onScreenChange(int whichScreen);
}
