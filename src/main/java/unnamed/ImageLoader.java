/*
 * Resolves an app's icon: first a preset appIcon, then the installed package's icon when the app
 * is updatable and its status is not 7, then the bitmap cache. Only if all of these miss does it
 * start an ImageDownloadThread and return null; the drawable then arrives later through
 * DrawableHandler. Because that Handler is created first, the method must be called on a thread
 * with a Looper.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.jalvaza.weibo.model.AppResource;

public class ImageLoader {
	public static Drawable loadDrawable(
			final ImageCache cache, final String url,
			final DrawableCallback callback, final AppResource app, Context context) {
		final Handler handler = new DrawableHandler(callback, url);
		Drawable d;
		if (app.appIcon != null) {
			d = app.appIcon;
		} else {

			// Cache key: for example, "Com.Example.App" becomes "com_example_app".
			final String name = app.appPackName.toLowerCase().replace(".", "_");

			if (app.isUpdatable && app.appStatus != 7) {
				try {
					// 直接加载已安装应用的图标
					return AppPackageUtils.getPackageIcon(context,
							app.appPackName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (url == null || "".equals(url.trim())) {
				return null;
			}

			final Bitmap bitmap = cache.get(name);

			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}

			new ImageDownloadThread(name, url, context, cache, handler).start();
			d = null;
		}

		return d;
	}
}
