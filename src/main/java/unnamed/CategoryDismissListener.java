/*
 * Dismiss listener bound to one category navigation activity. Any dismissal, whether by button,
 * back key or code, triggers the reset below, passing that activity to the static setter.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;

public class CategoryDismissListener implements DialogInterface.OnDismissListener {

	final App_CategoryNavigateActivity activity;
	
	public CategoryDismissListener(App_CategoryNavigateActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the dialog clears the activity's add-app reference.
		App_CategoryNavigateActivity.setAddAppDialogView(activity, null);
	}

}
