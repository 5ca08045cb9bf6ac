/*
 * Resets process-wide static lists and flags before every test, because statics outlive each test
 * instance, then opens the database the screens read. Subclasses add entries with store, open the
 * category screen with open, and read the shown items through shown. A server that a test started
 * is stopped afterwards.
 */
package com.jalvaza.weibo.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.AppListAdapter;
import unnamed.AppPackageUtils;
import unnamed.AppShelfPagerAdapter;
import unnamed.DatabaseHelper;

/** Set-up shared by the category screen tests: clean process-wide lists, offline, mounted storage, the database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppsTestBase {
	final Application app = RuntimeEnvironment.getApplication();
	DatabaseHelper helper;
	SQLiteDatabase db;
	StubServer server;
	ActivityController<App_CategoryNavigateActivity> controller;

	@Before
	public void setUpApps() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppGlobals.sdState = AppGlobals.stateMounted;
		// A network type of -1 keeps the app offline; tests that need the server set it to 1
		// themselves.
		AppGlobals.networkType = -1;
		AppGlobals.vtParam = "&vt=2";
		AppPackageUtils.installedHashes.clear();
		AppPackageUtils.appResources.clear();
		AppPackageUtils.resourceCache = null;
		AppCache.cachedResources = new HashMap();
		AppCache.addedApps.clear();
		AppCache.downloadingApps.clear();
		AppShelfPagerAdapter.editMode = false;
		helper = DatabaseHelper.getInstance(app);
		db = helper.getDatabase(0);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores an entry in a category as the app does (status 6 app, 7 link). */
	AppResource store(String pkg, String classId, int status) {
		// Every name-like field is set to the package name, so the shelf lists the entry under
		// that key. Callers change fields on the returned object and insert it again.
		AppResource r = new AppResource();
		r.appPackName = pkg;
		r.appName = pkg;
		r.appResourceId = pkg;
		r.classId = classId;
		r.appStatus = status;
		helper.insertResource(db, r);
		return r;
	}

	/** Opens the category screen; controller keeps the last one opened. */
	App_CategoryNavigateActivity open(int classId) {
		controller = Robolectric.buildActivity(App_CategoryNavigateActivity.class,
				new Intent().putExtra("classId", classId)).setup();
		// Runs the tasks that create and resume posted on the main looper, so the loaded items are
		// in place before the test looks.
		idle();
		return controller.get();
	}

	/** The item views the pager's grids show, by package. */
	static HashMap<String, View> shown(App_CategoryNavigateActivity a) {
		HashMap<String, View> views = new HashMap<String, View>();
		ViewGroup pager = a.findViewById(R.id.local_viewpager);
		// Covers only the pages the pager has created as children.
		for (int p = 0; p < pager.getChildCount(); p++) {
			App_GridView grid = pager.getChildAt(p).findViewById(R.id.appgrid);
			AppListAdapter adapter = grid.getShelfAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing no convertView inflates a fresh view for each item, which keeps click
				// tests off recycled views. A package shown twice keeps only its last view.
				View v = adapter.getView(i, null, grid);
				views.put(((AppResource) adapter.getItem(i)).appPackName, v);
			}
		}
		return views;
	}

	static List<String> sorted(java.util.Collection<String> c) {
		// Copies and sorts, so the contents of a set or map compare with a list regardless of
		// order.
		List<String> l = new ArrayList<String>(c);
		java.util.Collections.sort(l);
		return l;
	}
}
