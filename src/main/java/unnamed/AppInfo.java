/*
 * Plain holder for one app's display data: package name, label, icon as both Drawable and Bitmap,
 * activity class, name, version, category and description. It only stores what the setters give it
 * and computes or checks nothing, so every field stays null until it is set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInfo {

	private String packageName;//package name
	private Drawable icon;//intent'icon
	private String label;//App'label
	private Class activityClass;//activity class
	
	private String appName;
	private String versionName;
	public String getLabel() {
		return label;
	}
	/**
	 * The Bitmap is kept apart from the Drawable set by setIcon, and nothing keeps the two in
	 * step.
	 */
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}



	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setActivityClass(Class activityClass) {
		this.activityClass = activityClass;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public Drawable getIcon() {
		return icon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Class getActivityClass() {
		return activityClass;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getAppName() {
		return appName;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	public String getVersionName() {
		return versionName;
	}
	
	private String category;
	private Bitmap iconBitmap;



	public String getCategory() {
		return category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}



	public String getDescription() {
		return description;
	}

	private String description;
	/**
	 * Joins the label, the package name and the icon's own toString with no separators, so an
	 * unset field prints as "null".
	 */
	@Override
	public String toString() {
		return label + packageName+ icon;
	}

	
	
}
