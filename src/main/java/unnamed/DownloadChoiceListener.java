/*
 * Handles the confirm button of the update dialog. With no network it only shows a toast. On
 * network type 1, which the code marks as wifi, it checks free space and starts a DownloadTask
 * unless the app name is already in AppCache.downloadingApps. On other networks a stored
 * preference decides whether it defers to the download confirmation dialog or runs the same check
 * and start itself. The space checks read owner.selectedResource, so ItemClickListener must set it
 * before this click, and an early return for low space leaves the dialog open.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.jalvaza.weibo.model.AppResource;

class DownloadChoiceListener implements View.OnClickListener {

	final AppListAdapter owner;
	private final AppResource resource;
	private final AlertDialog dialog;
	
	DownloadChoiceListener(AppListAdapter adapter, AppResource resource, AlertDialog dialog) {
		this.owner = adapter;
		this.resource=resource;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view) {
		int freesize = -1;
		boolean lowOnSpace = true;
		if (AppGlobals.networkType != -1) {
			if (AppGlobals.networkType == 1) /* 当前为 wifi */{
				if (resource.appFileSize != null
						&& !resource.appFileSize.equals("")) {
					try {
						// A non-numeric size makes parseInt throw, and the empty catch then skips
						// the space check, so the download still goes ahead.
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
				try {
					if(AppCache.downloadingApps.contains(resource.appName)){
						ToastUtil.show(owner.context, "已下载中");
		        	}else{
		        		new DownloadTask(resource.appPackName
		                		.hashCode(), 0, resource.appDownloadUrl, resource.appName, owner.context).start();
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Preference isonly_wifidown in sys_parameter, true when unset, sends the user to
				// showDownloadDialog with supportsResume true instead of downloading here.
				boolean isonlywifidown = (Boolean) PrefsUtil.get(owner.context, "sys_parameter",
		                "isonly_wifidown", true);
		        if (isonlywifidown) {
		        	owner.showDownloadDialog(resource, true);
				} else {
				        if ((null != owner.selectedResource.appFileSize)
				                && (!owner.selectedResource.appFileSize.equals(""))) {
				        	try {
				        		freesize = Integer.parseInt(owner.selectedResource.appFileSize);
				        		lowOnSpace = StoragePaths.isLowOnSpace(freesize);
				        		if (lowOnSpace) {
				        			ToastUtil.showLong(owner.context,"SD卡空间不足请整理后再下载");
				        			return;
				        		}
				        	} catch (Exception e) {
				            }
				        	try {
				        		if(AppCache.downloadingApps.contains(resource.appName)){
									ToastUtil.show(owner.context, "已下载中");
				        		}else{
				        			new DownloadTask(resource.appPackName.hashCode(), 0, resource.appDownloadUrl, resource.appName, owner.context).start();
				        		}
				        	} catch (Exception e) {
				        		e.printStackTrace();
				        	}
				        }
				        // This runs whether or not the size check above started a download.
				        if (!owner.selectedResource.appResourceId.equals(owner.selectedResource.appPackName)) {
							owner.selectedResource.appStatus=3;
						}
					}
			}
		}else{
			ToastUtil.show(owner.context, "没有网络无法下载");
		}
		dialog.dismiss();	
	}
}
