/*
 * Adapts ProgressListener to the category navigation activity: each progress value given to
 * onProgress goes unchanged to the activity's onStatusChanged.
 */
package unnamed;

import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;

public class ActivityProgressListener implements ProgressListener {
	
	final App_CategoryNavigateActivity activity;
	
	public ActivityProgressListener(App_CategoryNavigateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgress(int progress){
		activity.onStatusChanged(progress);
	}
	
}
