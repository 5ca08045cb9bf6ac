/*
 * Confirm button of the download dialog. When a size is given, it refuses a download that
 * StoragePaths reports too large for free space and leaves the dialog open. Otherwise it starts a
 * DownloadTask when autoDownload is set, then dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.jalvaza.weibo.model.AppResource;

class DownloadConfirmListener implements View.OnClickListener {

	final AppListAdapter owner;
	private final AppResource resource;
	private final boolean autoDownload;
	private final AlertDialog dialog;
	
	DownloadConfirmListener(AppListAdapter adapter, AppResource resource, boolean autoDownload, AlertDialog dialog) {
		this.owner = adapter;
		this.resource=resource;
		this.autoDownload=autoDownload;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		int freesize = -1;
		boolean lowOnSpace = true;
		if (resource.appFileSize != null
				&& !resource.appFileSize.equals("")) {
			try {
				freesize = Integer
						.parseInt(owner.selectedResource.appFileSize);
				lowOnSpace = StoragePaths.isLowOnSpace(freesize);
				if (lowOnSpace) {
					ToastUtil.showLong(owner.context,"SD卡空间不足请整理后再下载");
					return;
				}
			} catch (Exception e) {
			}
		}
		// Unlike DownloadChoiceListener, no AppCache.downloadingApps check is made before
		// starting.
		if(autoDownload){
			try {
	        	new DownloadTask(resource.appPackName.hashCode(), 0, resource.appDownloadUrl, resource.appName, owner.context).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		dialog.dismiss();	
	}
}
