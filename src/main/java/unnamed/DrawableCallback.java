/*
 * Receives a loaded drawable together with the url it was requested for.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{
	public void onDrawableLoaded(final Drawable drawable, final String url);
}
