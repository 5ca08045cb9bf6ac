/*
 * Handles the result of a resource load for the category screen. Each resource that is selected
 * and installed is marked updatable with status 6, tagged with the current class id, saved, and
 * added to AppCache.cachedResources. The kept resources are then saved again as a batch, and the
 * adapter is reloaded and refreshed from the whole cache. A null or empty result returns at once,
 * with no save and no refresh.
 */
package unnamed;

import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;
import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;

public class CategoryResourceListener implements ResourceListener {
	
	final App_CategoryNavigateActivity activity;
	
	public CategoryResourceListener(App_CategoryNavigateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadStart() {
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void onLoadComplete(ArrayList list) {
		if (list == null || list.size() == 0) {
			return;
		}
		ArrayList<AppResource> resources = new ArrayList<AppResource>();
		int size = list.size();
		// Class ids 100 to 103 become "1", "3", "7" and "11". Any other id is stored as its own
		// decimal text, e.g. 5 becomes "5".
		String classId = App_CategoryNavigateActivity.getClassId(activity) == 100?String.valueOf(1):App_CategoryNavigateActivity.getClassId(activity) == 101?String.valueOf(3):App_CategoryNavigateActivity.getClassId(activity) == 102?String.valueOf(7):App_CategoryNavigateActivity.getClassId(activity)==103?String.valueOf(11):String.valueOf(App_CategoryNavigateActivity.getClassId(activity));
		for (int i = 0; i < size; i++) {
			AppResource resource = (AppResource) list.get(i);
			// Resources that are not selected, or whose package is not installed, are skipped
			// unchanged.
			if (resource.selected) {
				if (AppPackageUtils.isInstalled(
						App_CategoryNavigateActivity.getContext(activity), resource.appPackName)) {
					resource.isUpdatable = true;
					resource.appStatus = 6;
					resource.classId = classId;
					AppPackageUtils.saveResource(
							App_CategoryNavigateActivity.getContext(activity), resource, App_CategoryNavigateActivity.getWriteDatabase(activity));
					// An entry already cached under the package name is left in place, so the
					// cache can keep an older object than the one just saved.
					if(!AppCache.cachedResources.containsKey(resource.appPackName)){
						AppCache.cachedResources.put(resource.appPackName, resource);
					}
					resources.add(resource);
				} 
			}
		}
		DatabaseHelper.getInstance(App_CategoryNavigateActivity.getContext(activity)).saveResources(App_CategoryNavigateActivity.getWriteDatabase(activity),
				resources);
		// The list is cleared as soon as saveResources returns, so that method must not keep it
		// for later use.
		resources.clear();
		App_CategoryNavigateActivity.getAdapter(activity).loadResources(AppCache.cachedResources);
		App_CategoryNavigateActivity.getAdapter(activity).refreshAll(AppCache.cachedResources);
		// Progress is reported as the total cache size, not the number saved in this batch.
		activity.onStatusChanged(AppCache.cachedResources.size());
	}

}
