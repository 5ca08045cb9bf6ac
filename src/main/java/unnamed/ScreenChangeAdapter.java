/*
 * Forwards each screen index unchanged to the static setCurrentPage, along with the view held
 * since construction.
 */
package unnamed;

import com.jalvaza.weibo.apps.App_PageControlView;

/**
 * Moves the page indicator to the screen its scroll layout changes to.
 */
public class ScreenChangeAdapter implements OnScreenChangeListener {

	final App_PageControlView pageControlView;

	public ScreenChangeAdapter(App_PageControlView pageControlView) {
		this.pageControlView = pageControlView;
	}

	@Override
	public void onScreenChange(int whichScreen) {
		App_PageControlView.setCurrentPage(pageControlView, whichScreen);
	}
}
