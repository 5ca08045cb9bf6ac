/*
 * Thin wrappers over Toast.makeText that choose the short or long duration and show the toast at
 * once on the given context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a text as a toast.
 */
public class ToastUtil {

	/** Shows text as a short toast. */
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows text as a long toast. */
	public static void showLong(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
