/*
 * Broadcast receiver for package and storage events. For an added package, any package but this
 * app is recorded through AppPackageUtils. Even for this app, the notification is cancelled and a
 * ListSyncRequest is sent. A removed package is dropped from the package hash, and media mount
 * changes update AppGlobals.sdState and show a toast. Other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.weibo.appli.BSApplication;
import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;

public class PackageChangeReceiver extends BroadcastReceiver {

    final BSApplication app;

    private PackageChangeReceiver(BSApplication application) {
        this.app = application;
    }

    public PackageChangeReceiver(BSApplication application, PackageChangeReceiver unused) {
        this(application);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string is "package:" followed by the name, so dropping the first 8
            // characters leaves just the name, e.g. "com.example.app".
            String packageName = intent.getDataString().substring(8);
            if (!packageName.equals(context.getPackageName())) {
                AppPackageUtils.addPackageHash(packageName);
                AppPackageUtils.addInstalledApp(BSApplication.appContext, packageName);
            }
            if (DownloadTask.notificationManager != null) {
                // The notification id is the package name's hashCode, so it must match the id used
                // when that notification was posted.
                DownloadTask.notificationManager.cancel(packageName.hashCode());
            }
            AppResource appResource = new AppResource();
            ArrayList<AppResource> resources = new ArrayList<AppResource>();
            appResource.appPackName = packageName;
            resources.add(appResource);
            // Sends a one-element list holding only the package name, with the constant 215.
            new ListSyncRequest(BSApplication.appContext,
                    app, 215).syncList(resources);
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString().substring(8);
            // Unlike the add branch, removal does not skip this app's own package and sends no
            // sync.
            AppPackageUtils.removePackageHash(packageName);
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            // stateUnmounted has the same value as networkType (-1), so the two cannot be told
            // apart.
            AppGlobals.sdState = AppGlobals.stateUnmounted;
            ToastUtil.show(context, "SD卡已拔出");
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            AppGlobals.sdState = AppGlobals.stateMounted;
            ToastUtil.show(context, "SD卡可用");
        }
    }

}
