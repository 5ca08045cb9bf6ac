/*
 * AppListAdapter.bindItem passes this callback to ImageLoader.loadDrawable; once the icon loads,
 * it sets the drawable on the ImageView captured at bind time.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageLoadCallback implements DrawableCallback {

	final AppListAdapter owner;

	private final ImageView imageView;
	
	ImageLoadCallback(AppListAdapter adapter, ImageView imageView) {
		this.owner = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		imageView.setImageDrawable(drawable);
	}
}
