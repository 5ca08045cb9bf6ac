/*
 * Routes click statistics by AppGlobals.networkType, where -1 means no network. Online clicks go
 * out at once; offline ones are stored in the database tagged with AppGlobals.vtParam. Both
 * counters only grow here. sendRecords and register do nothing while offline, so stored records
 * wait for a later call made with a network.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.weibo.model.request.AppClickInfo;

import java.util.ArrayList;

/**
 * Usage statistics. A click is sent at once when online (type 23) and stored under the current
 * vt when offline; the stored clicks (31..35) and folder clicks (26..30) go out from the entry
 * points, which also send the daily active-user report (13). HttpCommunicator clears what the
 * server accepted.
 */
public class Stats {

	/** Clicks stored because there was no network. */
	public static int offlineClickCount = 0;

	/** Clicks on the category screen's items. */
	public static int itemClickCount = 0;

	/**
	 * One click on the item id (name, packageName), counted count times: sent as type 23 when
	 * online, stored under AppGlobals.vtParam when offline.
	 */
	public static void report(Context context, CategoryCallback callback, SQLiteDatabase db,
			String id, String name, String packageName, String count) {
		if (AppGlobals.networkType != -1) {
			// Each online click is sent alone, as a one-element list under type 23.
			ArrayList clicks = new ArrayList(1);
			clicks.add(new AppClickInfo(name, packageName, count));
			new ListRequest(context, callback, 23).sendList(clicks);
		} else {
			offlineClickCount++;
			DatabaseHelper.getInstance(context).saveClickRecord(db, name, packageName,
					AppGlobals.vtParam);
		}
	}

	/** At start: the active-user report (as register) and the records stored offline. */
	public static void report(Context context, CategoryCallback callback) {
		// register runs first, so the active-user request is issued before the stored records.
		register(context, callback);
		sendRecords(context, callback);
	}

	/** Sends the clicks and folder clicks stored offline, each vt (2..6) under its own type. */
	public static void sendRecords(Context context, CategoryCallback callback) {
		if (AppGlobals.networkType == -1) {
			return;
		}
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getDatabase(1);
		// Types are derived per vt: clicks use 29 + vt and folders 24 + vt. So vt 2 sends 31 and
		// 26, and vt 6 sends 35 and 30. A null or empty list sends nothing.
		for (int vt = 2; vt <= 6; vt++) {
			ArrayList clicks = helper.queryAppClicks(db, "&vt=" + vt);
			if (clicks != null && clicks.size() > 0) {
				new ListRequest(context, callback, 29 + vt).sendList(clicks);
			}
			ArrayList folders = helper.queryFolderClicks(db, "&vt=" + vt);
			if (folders != null && folders.size() > 0) {
				new FolderClickRequest(context, callback, 24 + vt).sendClicks(folders);
			}
		}
	}

	/**
	 * The daily active-user report (13, the silent request of the home and second-level pages)
	 * while BaseActivity has flagged one, when online.
	 */
	public static void register(Context context, CategoryCallback callback) {
		// The flag defaults to false, so nothing is sent until isActiveUser is stored in
		// send_record.
		if (AppGlobals.networkType != -1
				&& (Boolean) PrefsUtil.get(context, "send_record", "isActiveUser", false)) {
			new RefreshRequest(context, callback, 13).execute();
		}
	}

	/** The category screen's active-user report, as register. */
	public static void logPageView(Context context, CategoryCallback callback) {
		register(context, callback);
	}
}
