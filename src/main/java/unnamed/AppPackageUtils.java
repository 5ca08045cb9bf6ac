/*
 * Static helpers around the Android PackageManager. They build install and launch intents, read
 * version codes and icons of installed packages or APK files, and keep process-wide caches of
 * installed apps. loadInstalledApps rebuilds appResources with one AppResource per launcher
 * activity outside this app and adds each package's String.hashCode to installedHashes.
 * isInstalled runs that load first when the hash set is empty, and addPackageHash,
 * removePackageHash and addInstalledApp update the caches afterwards. saveResource and
 * deleteResource write through DatabaseHelper and mirror the change into resourceCache when that
 * map exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.SimpleResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppPackageUtils {
    /**
     * Holds package names as String.hashCode values rather than names, so every membership test
     * compares hashes. loadInstalledApps and addPackageHash only add to it, and isInstalled treats
     * an empty set as not yet loaded.
     */
    public static Set installedHashes = new HashSet(); //保存缓存里面的hashcode
    private static HashSet cachedHashes = new HashSet();
    /**
     * AppResource entries that loadInstalledApps clears and rebuilds; addInstalledApp appends to
     * it.
     */
    public static ArrayList appResources = new ArrayList();//保存内存列表
    /**
     * Maps a package-name hash to its appStatus. No method here assigns it, so saveResource and
     * deleteResource skip it for as long as it is null.
     */
    public static HashMap resourceCache = null;//内存列表缓存
    private static float scaleFactor = 0.0f;
    
    /**
     * Reads versionCode for the calling app's own package, found through getPackageName.
     */
    public static int getAppVersionCode(Context context) throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    
    public static Intent createInstallIntent(File installFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
        return intent;
    }

    public static Intent createLaunchIntent(String packageName, String className) {
        Intent intent = null;
        // Returns null unless both names are non-null and non-empty, so callers must check the
        // result before startActivity.
        if (!(packageName == null || packageName.equals("") || className == null || className.equals(""))) {
            intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK lets the intent be started from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
        }
        return intent;
    }

    public static void saveResource(Context context, AppResource appResource, SQLiteDatabase database) {
        if (resourceCache != null) {
            // The key is the package name's hashCode, the same key that deleteResource removes.
            resourceCache.put(Integer.valueOf(appResource.appPackName.hashCode()), appResource.appStatus);
        }
        // The database row is written whether or not the cache exists.
        DatabaseHelper.getInstance(context).insertResource(database, appResource);
    }

    public static void addPackageHash(String packageName) {
        installedHashes.add(Integer.valueOf(packageName.hashCode()));
    }
    
    /**
     * True when any one of the five screen flags in AppGlobals is set.
     */
    public static boolean hasAnyFlag() {
        return (AppGlobals.settingActivityRunning || AppGlobals.leftSettings || AppGlobals.navigateClosed || AppGlobals.leftDisc || AppGlobals.inBackground);
    }
    
    public static void deleteResource(Context context, AppResource appResource, SQLiteDatabase database) {
        if (resourceCache != null) {
            resourceCache.remove(Integer.valueOf(appResource.appPackName.hashCode()));
        }
        DatabaseHelper.getInstance(context).deleteResource(database, appResource);
    }
    
    public static void removePackageHash(String packageName) {
        installedHashes.remove(Integer.valueOf(packageName.hashCode()));
    }
    
    public static Drawable getPackageIcon(Context context, String packageName) throws NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(packageName);
    }
    
    public static Set getHomeAppHashes(Context context) {
        // Side effect: this empties AppCache.homeAppHashes before collecting hashes of the packages
        // that handle HOME.
        AppCache.homeAppHashes.clear();
        Set set = new HashSet();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category. Each HOME
        // handler adds its package hash, and duplicate packages collapse in the set.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            set.add(Integer.valueOf(resolveInfo.activityInfo.packageName.hashCode()));
        }
        return set;
    }
    
    public static synchronized boolean isInstalled(Context context, String packageName) {
        boolean contains;
        // The synchronized modifier and this block take the same class monitor; the second acquire
        // is reentrant.
        synchronized (AppPackageUtils.class) {
            // An empty set is read as "not loaded", so while no other launcher package exists,
            // every call reloads.
            if (installedHashes.size() == 0) {
                loadInstalledApps(context);
            }
            contains =installedHashes.contains(Integer.valueOf(packageName.hashCode()));
        }
        return contains;
    }        
    public static int getPackageVersionCode(Context context, String packageName) throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    } 

    public static PackageInfo getArchiveInfo(Context context, String archivePath) {
        return context.getPackageManager().getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
    }

    public static Drawable getArchiveIcon(Context context, String archivePath) {
        Drawable drawable = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
        if (packageArchiveInfo != null) {
            ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            // Pointing both source paths at the archive lets getApplicationIcon load the icon from
            // the APK file itself. An archive that cannot be parsed yields a null result.
            applicationInfo.sourceDir = archivePath;
            applicationInfo.publicSourceDir = archivePath;
            drawable = packageManager.getApplicationIcon(applicationInfo);
        }
        return drawable;
    }
        
    public static synchronized void loadInstalledApps(Context context) {
        synchronized (AppPackageUtils.class) {
            PackageManager packageManager = context.getPackageManager();
            // The query runs before appResources is cleared, and the whole rebuild happens under
            // the class lock.
            List<ResolveInfo> queryLauncherActivities = queryLauncherActivities(packageManager);
            appResources.clear();
            for (ResolveInfo resolveInfo : queryLauncherActivities) {
                AppResource appResource = new AppResource();
                appResource.appPackName = resolveInfo.activityInfo.packageName;
                // The app's own package is skipped and enters neither cache.
                if (!appResource.appPackName.equals(context.getPackageName())) {
                    appResource.appName = resolveInfo.loadLabel(packageManager).toString();
                    appResource.appIcon = resolveInfo.loadIcon(packageManager);
                    appResource.appResourceId = resolveInfo.activityInfo.packageName;
                    // Status 6 is the same value that addInstalledApp and getSimpleResource
                    // assign.
                    appResource.appStatus = 6;
                    appResource.activityName = getLauncherActivityName(context, resolveInfo.activityInfo.packageName);
                    try {
                        appResource.appVersionCode = getPackageVersionCode(context, resolveInfo.activityInfo.packageName);
                    } catch (NameNotFoundException e) {
                        new RuntimeException(e);
                    }
                    if (!appResources.contains(appResource)) {
                        appResources.add(appResource);
                    }
                    // installedHashes is never cleared here, so a hash from an earlier load stays
                    // until removePackageHash drops it.
                    installedHashes.add(Integer.valueOf(resolveInfo.activityInfo.packageName.hashCode()));
                }
            }
            // Marks the load as done for other code that reads AppGlobals.appsLoaded.
            AppGlobals.appsLoaded = true;
        }
    }
    public static List queryLauncherActivities(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(intent, 32);
    }    
    /**
     * Appends only when no entry has the same packageName and the package is installed.
     * installedHashes is left unchanged.
     */
    public static void addInstalledApp(Context context, String packageName) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // The full record, including the label and icon loads, is built before the duplicate scan
        // decides whether it is kept.
        AppResource appResource = new AppResource();
        appResource.appName = applicationInfo.loadLabel(packageManager).toString();
        appResource.appIcon = applicationInfo.loadIcon(packageManager);
        appResource.appPackName = applicationInfo.packageName;
        appResource.appResourceId = applicationInfo.packageName;
        appResource.appStatus = 6;
        appResource.activityName = getLauncherActivityName(context, applicationInfo.packageName);
        appResource.appVersionCode = packageInfo.versionCode;
        Iterator it = appResources.iterator();
        boolean isNew = true;
        // Linear scan of appResources by appPackName that stops at the first match.
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (((AppResource) it.next()).appPackName.equals(packageName)) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            appResources.add(appResource);
        }
    }
    /**
     * Builds a lighter SimpleResource with the same label, icon, launcher activity and status 6 as
     * addInstalledApp, but no version code.
     */
    public static SimpleResource getSimpleResource(Context context, String packageName) {
        SimpleResource simpleResource = null;
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        simpleResource = new SimpleResource();
        simpleResource.name = applicationInfo.loadLabel(packageManager).toString();
        simpleResource.drawableIcon = applicationInfo.loadIcon(packageManager);
        simpleResource.packageName = applicationInfo.packageName;
        simpleResource.activityName = getLauncherActivityName(context, applicationInfo.packageName);
        simpleResource.state = 6;
        return simpleResource;
    }   

    public static String getLauncherActivityName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setPackage limits the LAUNCHER query to this one package.
        intent.setPackage(packageName);
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        // Returns the class name of the first match. A null or empty result list falls through to
        // an empty string.
        if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
            ResolveInfo next = queryIntentActivities.iterator().next();
            if (next != null) {
                return next.activityInfo.name;
            }
        }
        return "";
    }    
    
    
}
