/*
 * The file on disk acts as the cache. A present file is decoded directly; an absent one is first
 * fetched from url in full, then decoded. Any exception deletes the file, so the next call fetches
 * it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an icon from its file in the image folder, first downloading it from its url into that
 * folder when the file is not there yet. Returns null when the image can't be had.
 */
public class ImageFileLoader {

	public static Drawable loadFile(String dir, String name, String url, Context context) {
		File file = new File(dir, name);
		try {
			if (!file.exists()) {
				new File(dir).mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that won't decode, such as an error page saved in place of an image, is
			// deleted and null returned.
			if (bitmap == null) {
				file.delete();
				return null;
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}
}
