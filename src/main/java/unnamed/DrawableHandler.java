/*
 * Handler bound to one callback and url; it passes each message's obj, cast to Drawable, to the
 * callback with that url.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class DrawableHandler extends Handler {
	private final DrawableCallback callback;
	private final String url;

	DrawableHandler(final DrawableCallback callback, final String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void handleMessage(final Message msg) {
		callback.onDrawableLoaded((Drawable) msg.obj, url);
	}
}
