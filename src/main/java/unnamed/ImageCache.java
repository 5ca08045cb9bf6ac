/*
 * A lazily created singleton that holds soft references by name. Every method locks, so loader
 * threads and the UI share it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Process-wide memory cache of icon bitmaps by name; the system may reclaim entries when memory
 * runs low.
 */
public class ImageCache {

	private static ImageCache instance;

	private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public synchronized Bitmap get(String name) {
		SoftReference<Bitmap> ref = bitmaps.get(name);
		// Null means either never cached or reclaimed. A reclaimed entry stays in the map until
		// its name is put again.
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String name, Bitmap bitmap) {
		bitmaps.put(name, new SoftReference<Bitmap>(bitmap));
	}
}
