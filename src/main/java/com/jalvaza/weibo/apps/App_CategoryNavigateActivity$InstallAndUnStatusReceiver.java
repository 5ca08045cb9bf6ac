package com.jalvaza.weibo.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.weibo.model.AppResource;

import java.util.Iterator;

import unnamed.AppCache;
import unnamed.AppLog;
import unnamed.AppPackageUtils;
import unnamed.DatabaseHelper;

/**
 * Marks a cached resource as installed when its package is added.
 */
public class App_CategoryNavigateActivity$InstallAndUnStatusReceiver extends BroadcastReceiver
{
	final App_CategoryNavigateActivity activity;

	public App_CategoryNavigateActivity$InstallAndUnStatusReceiver(App_CategoryNavigateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String actionStr = intent.getAction();
		// Removals also reach this receiver but are ignored.
		if (!actionStr.equals("android.intent.action.PACKAGE_ADDED"))
			return;
		String dataString = intent.getDataString();
		// Strips the 8-character "package:" prefix, so "package:com.a" gives "com.a".
		String className = dataString.substring(8);
		AppLog.verbose("AppNavigateActivity", "InstallAndUnStatusReceiver//onReceive//PACKAGE_ADDED" + className);
		if ((AppCache.cachedResources != null) && (AppCache.cachedResources.size() > 0))
		{
			Iterator<AppResource> iterator = AppCache.cachedResources.values().iterator();
			while (true)
			{
				if (!iterator.hasNext())
					break;
				AppResource resource = iterator.next();
				String resourcePackage = resource.appPackName;
				// Only the first matching resource gets status 6 and is saved.
				if (!resourcePackage.equals(className))
					continue;
				resource.activityName = AppPackageUtils.getLauncherActivityName(App_CategoryNavigateActivity.getContext(this.activity), resource.appPackName);
				resource.setAppStatus(6);
				DatabaseHelper.getInstance(App_CategoryNavigateActivity.getContext(this.activity)).saveResource(App_CategoryNavigateActivity.getWriteDatabase(this.activity), resource);
				break;
			}
		}

		// The home hashes are refreshed on every install, even when no cached resource matched.
		AppCache.homeAppHashes = AppPackageUtils.getHomeAppHashes(this.activity);
	}
}
