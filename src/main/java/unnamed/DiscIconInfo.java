/*
 * Plain holder for a downloadable icon's bitmap, name, size, link and description.
 */
package unnamed;

import android.graphics.Bitmap;

public class DiscIconInfo {

	public Bitmap icon;
	
	public String name;
	
	public String size;
	
	public String downloadUrl;
	
	public String description;
}
