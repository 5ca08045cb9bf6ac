/*
 * Decline button of the update dialog. It launches the installed app for owner.selectedResource,
 * shows a toast if the launch throws, then dismisses the dialog, so ItemClickListener must set
 * selectedResource first.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

class OpenAppListener implements View.OnClickListener {

	final AppListAdapter owner;
	
	private final AlertDialog dialog;
	
	OpenAppListener(AppListAdapter adapter, AlertDialog dialog) {
		this.owner = adapter;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			owner.context.startActivity(AppPackageUtils.createLaunchIntent(owner.selectedResource.appPackName,
				AppPackageUtils.getLauncherActivityName(owner.context, owner.selectedResource.appPackName)));
		} catch (Exception e) {
			ToastUtil.show(owner.context, "此应用无法打开");
		}
		if(dialog!=null){
			dialog.dismiss();	
		}
	}
}
