/*
 * Builds the badge icons of a disc folder from the stored shelf rows of its category ids.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Icons for a disc category folder's badge.
 */
public class CategoryLoader {

	/**
	 * Icons of up to two installed apps stored in the category (100..103 cover two ids).
	 */
	public static List<Drawable> loadCategoryIcons(Context context, SQLiteDatabase db, int classId)
			throws Exception {
		List<Drawable> icons = new ArrayList<Drawable>();
		for (Object o : DatabaseHelper.getInstance(context).getAppsBySort(db, classId).values()) {
			AppResource r = (AppResource) o;
			// Entries whose package is not installed are skipped. The rows come out of a HashMap,
			// so which two installed apps are used does not follow stored order. An empty category
			// gives an empty list.
			if (icons.size() < 2 && AppPackageUtils.isInstalled(context, r.appPackName)) {
				icons.add(AppPackageUtils.getPackageIcon(context, r.appPackName));
			}
		}
		return icons;
	}
}
