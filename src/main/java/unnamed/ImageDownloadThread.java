/*
 * Background thread that loads one image file through ImageFileLoader from a fixed folder on
 * external storage. On success it caches the bitmap under the image name and posts the drawable to
 * the handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

class ImageDownloadThread extends Thread {
	private final ImageCache cache;
	private final String imageName;
	private final String imageUrl;
	private final Context context;
	private final Handler handler;

	ImageDownloadThread(final String imageName, final String imageUrl,
			Context context, final ImageCache cache, final Handler handler) {
		this.imageName = imageName;
		this.imageUrl = imageUrl;
		this.context = context;
		this.cache = cache;
		this.handler = handler;
	}

	@Override
	public void run() {
		final Drawable d = ImageFileLoader.loadFile(
				Environment.getExternalStorageDirectory() + "/vendor_download/3GNavigate/.image/",
				imageName, imageUrl, context);

		// A null result sends no message, so the callback behind the handler never fires. A
		// non-null result must be a BitmapDrawable, or the cast throws.
		if (d != null) {
			cache.put(imageName, ((BitmapDrawable) d).getBitmap());

			handler.sendMessage(handler.obtainMessage(0,d));
		}

	}
}
