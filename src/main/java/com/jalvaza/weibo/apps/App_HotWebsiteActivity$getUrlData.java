package com.jalvaza.weibo.apps;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.AppPackageUtils;
import unnamed.CategoryTitles;
import unnamed.DatabaseHelper;

final class App_HotWebsiteActivity$getUrlData {
	final App_HotWebsiteActivity activity;
	
	App_HotWebsiteActivity$getUrlData(
			final App_HotWebsiteActivity activity) {
		this.activity = activity;
	}

	public int add_web(String name, String appUrl, String appIcon,
			String appId) {
		int flag = 1;

		AppResource appInfo = new AppResource();
		appInfo.appName = name;
		appInfo.appIconUrl = appIcon;
		appInfo.appResourceId = appId;

		AppLog.debug("iamdebug", "appid==" + appId);

		appInfo.appDownloadUrl = appUrl;
		if (CategoryTitles.currentClassId == 100) {
			appInfo.appDeveloper = String.valueOf(1);
		} else if (CategoryTitles.currentClassId == 101) {
			appInfo.appDeveloper = String.valueOf(3);
		} else if (CategoryTitles.currentClassId == 102) {
			appInfo.appDeveloper = String.valueOf(7);
		}else if(CategoryTitles.currentClassId == 103){
			appInfo.appDeveloper = String.valueOf(11);
		}else {
			appInfo.appDeveloper = String.valueOf(CategoryTitles.currentClassId);
		}
		appInfo.appPackName = name + appInfo.appDeveloper;
		appInfo.appStatus = 7;
		if (!AppCache.addedApps.containsKey(appInfo.appPackName)) {
			AppPackageUtils.saveResource(activity.activity, appInfo, activity.secondaryDatabase);
			AppCache.addedApps.put(appInfo.appPackName, appInfo);
			List<AppResource> newAppList = new ArrayList<AppResource>();
			newAppList.add(appInfo);
			DatabaseHelper.getInstance(activity.activity)
					.insertApps(activity.secondaryDatabase, (List<AppResource>) newAppList);
			Toast.makeText(activity.activity, activity.getString(R.string.add_success), 0).show();
			CategoryTitles.resumeFlag = 1;
		} else {
			Toast.makeText(activity.activity, activity.getString(R.string.already_there), 0).show();
			flag = 0;
		}
		return flag;
	}

	public String get_add_list() {
		Map<String, AppResource> categoryAppList = DatabaseHelper.getInstance(activity.activity).getAppsBySort(activity.primaryDatabase, CategoryTitles.currentClassId);
		AppLog.log("3GZH", "sortID:" + CategoryTitles.currentClassId);
		StringBuilder loaclAppIds = new StringBuilder();
		Set<Map.Entry<String, AppResource>> categoryAppSets = categoryAppList.entrySet();
		for (Map.Entry<String, AppResource> localAppEntry : categoryAppSets) {
			AppResource localAppInfo = localAppEntry.getValue();
			loaclAppIds.append(localAppInfo.appResourceId);
			loaclAppIds.append(",");
		}
		return loaclAppIds.toString();
	}

	public void go_url(String urlpage) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(urlpage + "?" + "&from=appwebsite" + AppGlobals.linkParams + AppGlobals.vtParam));
		activity.startActivity(intent);
	}
}
