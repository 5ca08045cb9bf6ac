/*
 * Walks a snapshot of AppPackageUtils.appResources and files each app through
 * DatabaseHelper.setAppsClassify, one app per call. Apps already in any category therefore stay
 * put.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.jalvaza.weibo.model.AppResource;

import java.util.ArrayList;

/**
 * The local classification used without a network: files every installed app that is not yet
 * in a category under 其他 (12).
 */
public class AutoClassifier {

	/**
	 * Runs on the caller's thread; reports 1010 (arg1 the percent done) after each app and 1011
	 * at the end to handler. callback is the screen that started it.
	 */
	public static void classify(Context context, Handler handler, CategoryCallback callback, SQLiteDatabase db) {
		// Working on a copy means changes to the shared list during the walk cannot alter its size
		// or order.
		ArrayList<AppResource> apps = new ArrayList<AppResource>(AppPackageUtils.appResources);
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		int size = apps.size();
		for (int i = 0; i < size; i++) {
			ArrayList<AppResource> one = new ArrayList<AppResource>(1);
			one.add(apps.get(i));
			helper.setAppsClassify(db, one, "12");
			// The percent uses int math: 3 apps give 33, 66 and 100. With no apps the loop is
			// skipped and only 1011 is sent.
			handler.sendMessage(handler.obtainMessage(1010, (i + 1) * 100 / size, 0));
		}
		handler.sendEmptyMessage(1011);
	}
}
