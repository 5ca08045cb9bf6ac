/*
 * Wraps one SQLiteOpenHelper singleton around five tables and turns their rows into AppResource,
 * AppClickInfo and ClassClickInfo objects. Shelf rows are keyed by package and category together,
 * so one package can sit in several categories, and a write to one category replaces only that
 * pair. Statistics follow a two-step protocol: a query records the highest row id or the count it
 * returned in a per-vt or per-type map, and the matching mark call then deletes or subtracts only
 * that much. The query and mark methods are synchronized on this instance, so a read and its mark
 * never interleave with another such pair.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.ClassClickInfo;
import com.jalvaza.weibo.model.request.AppClickInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's one SQLite database: the category shelves (AppResource rows by category id), the
 * disc's recent packages and the statistics waiting to be sent (offline app clicks and folder
 * clicks by vt, and the counters sent with types 17, 36 and 19). getDatabase(0) is the writable
 * handle, getDatabase(1) the readable one; every other method takes the handle first.
 * <p>
 * What a query hands out for sending is remembered, and the matching mark...Sent call after the
 * server accepted it clears exactly that, so records added meanwhile stay for the next send.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "spirit.db";
	private static final int DB_VERSION = 1;

	private static final String T_RES = "app_resource";
	private static final String T_DISC = "disc_app";
	private static final String T_CLICK = "app_click";
	private static final String T_FOLDER = "folder_click";
	private static final String T_COUNT = "stat_count";

	/** Counter ids: the request types they are sent with. */
	private static final int SPIRIT = 17, MAIN_ICON = 36, TOWCODE = 19;

	private static DatabaseHelper instance;

	private final Context context;
	/** Highest app-click / folder-click row id handed out for sending, by vt. */
	private final HashMap<String, Long> clicksRead = new HashMap<String, Long>();
	private final HashMap<String, Long> foldersRead = new HashMap<String, Long>();
	/** Counter value handed out for sending, by counter id. */
	private final HashMap<Integer, Integer> countsRead = new HashMap<Integer, Integer>();

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context ctx) {
		// Keyed to the application context when there is one. A call with a different context
		// object builds a fresh helper, and the old one is dropped along with its remembered send
		// state.
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (instance == null || instance.context != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE (package, class_id) is what insertWithOnConflict with REPLACE matches on: the
		// same package in the same category replaces the row, while a new category adds a row.
		db.execSQL("CREATE TABLE " + T_RES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " res_id TEXT, name TEXT, package TEXT NOT NULL, icon_url TEXT, download_url TEXT,"
				+ " status INTEGER, progress INTEGER, file_size TEXT, max_size INTEGER,"
				+ " class_id TEXT NOT NULL, version_code INTEGER, version_name TEXT, activity TEXT,"
				+ " is_new INTEGER, is_updatable INTEGER, new_version INTEGER, preview_url TEXT,"
				+ " update_info TEXT, author TEXT, rating INTEGER, UNIQUE (package, class_id))");
		db.execSQL("CREATE TABLE " + T_DISC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT)");
		// AUTOINCREMENT keeps click and folder ids rising and never reused, so any row saved after
		// a query has an id above the max that query remembered.
		db.execSQL("CREATE TABLE " + T_CLICK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " name TEXT, package TEXT, vt TEXT)");
		db.execSQL("CREATE TABLE " + T_FOLDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " class_id TEXT, vt TEXT)");
		// One row per counter, keyed by its request type.
		db.execSQL("CREATE TABLE " + T_COUNT + " (type INTEGER PRIMARY KEY, count INTEGER)");
	}

	/**
	 * Only version 1 exists; raising DB_VERSION reaches this empty body and leaves the old tables
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 0 gives the writable handle, 1 the readable one.
	 */
	public SQLiteDatabase getDatabase(int i) {
		// Any value other than 0 gives the readable handle.
		return i == 0 ? getWritableDatabase() : getReadableDatabase();
	}

	/* ------------------------------ category shelves ------------------------------ */

	/** The category ids a disc folder covers: 100..103 each stand for two ids. */
	static String[] classIds(int classId) {
		// For example, 101 gives {"3", "4"} and 42 gives {"42"}. Callers that read ids[0] and
		// ids[last] then match 42 twice.
		switch (classId) {
		case 100:
			return new String[] { "1", "2" };
		case 101:
			return new String[] { "3", "4" };
		case 102:
			return new String[] { "7", "9" };
		case 103:
			return new String[] { "10", "11" };
		default:
			return new String[] { String.valueOf(classId) };
		}
	}

	/** Package hash -> status of the entries of one category. */
	public HashMap<Integer, Integer> queryByClass(SQLiteDatabase db, String classId) {
		// Passing the id twice lets the two-way OR query match a single category.
		return queryByTypes(db, classId, classId);
	}

	/** Package hash -> status of the entries of two categories together. */
	public HashMap<Integer, Integer> queryByTypes(SQLiteDatabase db, String classA, String classB) {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		Cursor c = db.query(T_RES, new String[] { "package", "status" }, "class_id=? OR class_id=?",
				new String[] { classA, classB }, null, null, null);
		try {
			while (c.moveToNext()) {
				// Keys are String.hashCode of the package. If the package is in both categories,
				// the status of whichever row the cursor returns last is kept.
				map.put(Integer.valueOf(c.getString(0).hashCode()), Integer.valueOf(c.getInt(1)));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * Package -> entry of one category whose status is at least minStatus (6: installed apps and
	 * links).
	 */
	public HashMap<String, AppResource> queryEntries(SQLiteDatabase db, int classId, int minStatus) {
		// status>=? compares numerically even though the argument is bound as text, because the
		// status column has INTEGER affinity.
		return readResources(db, "class_id=? AND status>=?",
				new String[] { String.valueOf(classId), String.valueOf(minStatus) });
	}

	/** Package -> entry of the two categories together. */
	public HashMap<String, AppResource> queryStatistics(SQLiteDatabase db, int classA, int classB) {
		return readResources(db, "class_id=? OR class_id=?",
				new String[] { String.valueOf(classA), String.valueOf(classB) });
	}

	/** Package -> entry with the given status in the two categories. */
	public HashMap<String, AppResource> queryEntriesByType(SQLiteDatabase db, int status, int classA, int classB) {
		return readResources(db, "status=? AND (class_id=? OR class_id=?)",
				new String[] { String.valueOf(status), String.valueOf(classA), String.valueOf(classB) });
	}

	/** Category id -> number of stored entries, for the two categories. */
	public HashMap<String, Integer> queryCounts(SQLiteDatabase db, int classA, int classB) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		Cursor c = db.rawQuery("SELECT class_id, COUNT(*) FROM " + T_RES
				+ " WHERE class_id=? OR class_id=? GROUP BY class_id",
				new String[] { String.valueOf(classA), String.valueOf(classB) });
		try {
			while (c.moveToNext()) {
				map.put(c.getString(0), Integer.valueOf(c.getInt(1)));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** Package -> entry of a category as the disc names it (100..103 cover two ids). */
	public HashMap<String, AppResource> getAppsBySort(SQLiteDatabase db, int classId) {
		String[] ids = classIds(classId);
		// These are the two ids of 100..103, or the single id given twice.
		return readResources(db, "class_id=? OR class_id=?", new String[] { ids[0], ids[ids.length - 1] });
	}

	private HashMap<String, AppResource> readResources(SQLiteDatabase db, String where, String[] args) {
		HashMap<String, AppResource> map = new HashMap<String, AppResource>();
		// Rows come in _id order and the map is keyed by package, so when a package sits in two
		// categories the row inserted later wins.
		Cursor c = db.query(T_RES, null, where, args, null, null, "_id");
		try {
			while (c.moveToNext()) {
				AppResource r = new AppResource();
				r.appResourceId = c.getString(c.getColumnIndexOrThrow("res_id"));
				r.appName = c.getString(c.getColumnIndexOrThrow("name"));
				r.appPackName = c.getString(c.getColumnIndexOrThrow("package"));
				r.appIconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
				r.appDownloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
				r.appStatus = c.getInt(c.getColumnIndexOrThrow("status"));
				r.downloadProgress = c.getInt(c.getColumnIndexOrThrow("progress"));
				r.appFileSize = c.getString(c.getColumnIndexOrThrow("file_size"));
				r.maxFileSize = c.getInt(c.getColumnIndexOrThrow("max_size"));
				r.classId = c.getString(c.getColumnIndexOrThrow("class_id"));
				r.appVersionCode = c.getInt(c.getColumnIndexOrThrow("version_code"));
				r.appVersionName = c.getString(c.getColumnIndexOrThrow("version_name"));
				r.activityName = c.getString(c.getColumnIndexOrThrow("activity"));
				r.isNew = c.getInt(c.getColumnIndexOrThrow("is_new")) == 1;
				r.isUpdatable = c.getInt(c.getColumnIndexOrThrow("is_updatable")) == 1;
				r.newVersionCode = c.getInt(c.getColumnIndexOrThrow("new_version"));
				r.appPreviewUrl = c.getString(c.getColumnIndexOrThrow("preview_url"));
				r.appUpdateInfo = c.getString(c.getColumnIndexOrThrow("update_info"));
				r.appAuthor = c.getString(c.getColumnIndexOrThrow("author"));
				r.appRating = c.getInt(c.getColumnIndexOrThrow("rating"));
				map.put(r.appPackName, r);
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * classId is a parameter rather than r.classId so that setAppsClassify can store another
	 * category without changing the object.
	 */
	private static ContentValues values(AppResource r, String classId) {
		ContentValues v = new ContentValues();
		v.put("res_id", r.appResourceId);
		v.put("name", r.appName);
		v.put("package", r.appPackName);
		v.put("icon_url", r.appIconUrl);
		v.put("download_url", r.appDownloadUrl);
		v.put("status", r.appStatus);
		v.put("progress", r.downloadProgress);
		v.put("file_size", r.appFileSize);
		v.put("max_size", r.maxFileSize);
		v.put("class_id", classId);
		v.put("version_code", r.appVersionCode);
		v.put("version_name", r.appVersionName);
		v.put("activity", r.activityName);
		v.put("is_new", r.isNew ? 1 : 0);
		v.put("is_updatable", r.isUpdatable ? 1 : 0);
		v.put("new_version", r.newVersionCode);
		v.put("preview_url", r.appPreviewUrl);
		v.put("update_info", r.appUpdateInfo);
		v.put("author", r.appAuthor);
		v.put("rating", r.appRating);
		return v;
	}

	/**
	 * Stores the entry under its category (classId); an entry of the same package in that
	 * category is replaced.
	 */
	public void insertResource(SQLiteDatabase db, AppResource r) {
		// REPLACE deletes the conflicting row and inserts a new one, so a replaced entry gets a
		// new _id and moves to the end of _id order.
		db.insertWithOnConflict(T_RES, null, values(r, r.classId), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveResource(SQLiteDatabase db, AppResource r) {
		insertResource(db, r);
	}

	public void insertApps(SQLiteDatabase db, List<AppResource> list) {
		saveResources(db, list);
	}

	public void saveResources(SQLiteDatabase db, List list) {
		// One transaction covers the whole list. If an item fails, setTransactionSuccessful is
		// never reached, so every insert made before it is rolled back.
		db.beginTransaction();
		try {
			for (Object o : list) {
				insertResource(db, (AppResource) o);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Removes the entry from its category (classId). */
	public void deleteResource(SQLiteDatabase db, AppResource r) {
		removeApp(db, r.appPackName, r.classId);
	}

	public void removeApp(SQLiteDatabase db, String packageName, String classId) {
		// Only the row in that category is removed; the package's rows in other categories stay.
		db.delete(T_RES, "package=? AND class_id=?", new String[] { packageName, classId });
	}

	public void updateProgress(SQLiteDatabase db, String resourceId, int progress) {
		ContentValues v = new ContentValues();
		v.put("progress", progress);
		// Matches by res_id, so every category row carrying that resource id gets the progress.
		db.update(T_RES, v, "res_id=?", new String[] { resourceId });
	}

	/**
	 * Files each installed app (isUpdatable: the shelf shows its own icon) under the category the
	 * server gave it (classId), taking it out of 其他 (12) where the local pass had put it.
	 */
	public void updateAppClassify(SQLiteDatabase db, ArrayList<AppResource> list) {
		db.beginTransaction();
		try {
			for (AppResource r : list) {
				// An app the server also puts in 12 keeps its row; otherwise its 12 row is dropped
				// first. For example, a package in 12 that the server assigns "5" has (pkg, 12)
				// deleted and (pkg, 5) inserted.
				if (!"12".equals(r.classId)) {
					removeApp(db, r.appPackName, "12");
				}
				// This sets the flag on the caller's object as well as on the stored row.
				r.isUpdatable = true;
				insertResource(db, r);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Files under classId each installed app (isUpdatable) that is not yet in any category. */
	public void setAppsClassify(SQLiteDatabase db, ArrayList<AppResource> list, String classId) {
		db.beginTransaction();
		try {
			for (AppResource r : list) {
				// A row of the package in any category counts as filed; the limit "1" stops at the
				// first match.
				Cursor c = db.query(T_RES, new String[] { "_id" }, "package=?",
						new String[] { r.appPackName }, null, null, null, "1");
				boolean filed = c.moveToFirst();
				c.close();
				if (!filed) {
					r.isUpdatable = true;
					// A plain insert is enough: the query above found no row of this package, so
					// the UNIQUE pair cannot already be taken within this transaction.
					db.insert(T_RES, null, values(r, classId));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Stores the download fields of a newer version in the stored entries of each package. */
	public void saveUpdateApps(SQLiteDatabase db, ArrayList<AppResource> list) {
		// Each update is separate, outside any transaction, and touches the package's rows in
		// every category. A package with no stored row changes nothing.
		for (AppResource r : list) {
			ContentValues v = new ContentValues();
			v.put("download_url", r.appDownloadUrl);
			v.put("preview_url", r.appPreviewUrl);
			v.put("version_name", r.appVersionName);
			v.put("author", r.appAuthor);
			v.put("rating", r.appRating);
			db.update(T_RES, v, "package=?", new String[] { r.appPackName });
		}
	}

	/** Marks the stored entries of each package as having a newer version (its version code). */
	public void updateAppVersions(SQLiteDatabase db, ArrayList<AppResource> list) {
		for (AppResource r : list) {
			ContentValues v = new ContentValues();
			v.put("is_new", r.isNew ? 1 : 0);
			v.put("new_version", r.newVersionCode);
			// Matches the same way as saveUpdateApps: every category row of the package.
			db.update(T_RES, v, "package=?", new String[] { r.appPackName });
		}
	}

	/* ------------------------------ disc recent apps ------------------------------ */

	/** Replaces the stored recent packages by those of the list (AppInfo label is the package). */
	public void saveDiscApps(SQLiteDatabase db, List<AppInfo> apps) {
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a failure keeps the previous
			// list. An empty list leaves the table empty.
			db.delete(T_DISC, null, null);
			for (AppInfo a : apps) {
				ContentValues v = new ContentValues();
				v.put("package", a.getLabel());
				db.insert(T_DISC, null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<String> loadDiscPackages(SQLiteDatabase db) {
		ArrayList<String> list = new ArrayList<String>();
		// _id order gives back the order of the last saved list.
		Cursor c = db.query(T_DISC, new String[] { "package" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/* ------------------------------ offline app clicks ------------------------------ */

	public void saveClickRecord(SQLiteDatabase db, String name, String packageName, String vt) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("package", packageName);
		v.put("vt", vt);
		// One row per click; counts are formed only when queried.
		db.insert(T_CLICK, null, v);
	}

	/** The app clicks stored under vt, one AppClickInfo (name, package, count) per package. */
	public synchronized ArrayList queryAppClicks(SQLiteDatabase db, String vt) {
		ArrayList<AppClickInfo> list = new ArrayList<AppClickInfo>();
		// GROUP BY package counts clicks per package. With MAX(_id) in the select, SQLite takes
		// the bare name from the row holding that max, which is the newest click.
		Cursor c = db.rawQuery("SELECT name, package, COUNT(*), MAX(_id) FROM " + T_CLICK
				+ " WHERE vt=? GROUP BY package", new String[] { vt });
		long max = 0;
		try {
			while (c.moveToNext()) {
				list.add(new AppClickInfo(c.getString(0), c.getString(1), String.valueOf(c.getInt(2))));
				// The max spans all groups: ids 3 and 5 for one package and 7 for another remember
				// 7.
				max = Math.max(max, c.getLong(3));
			}
		} finally {
			c.close();
		}
		// An empty result remembers nothing, so any earlier remembered max for vt stays in place.
		if (max > 0) {
			clicksRead.put(vt, Long.valueOf(max));
		}
		return list;
	}

	/** The app clicks of vt last handed out were accepted: they are removed. */
	public synchronized void markAppClicksSent(SQLiteDatabase db, String vt) {
		// The value is removed, not just read, so a second mark without a new query deletes
		// nothing. For example, with 7 remembered and click 8 saved meanwhile, rows up to 7 go and
		// 8 waits for the next send.
		Long max = clicksRead.remove(vt);
		if (max != null) {
			db.delete(T_CLICK, "vt=? AND _id<=?", new String[] { vt, String.valueOf(max) });
		}
	}

	/** Empties the stored app clicks of every vt (its caller passes vt null). */
	public synchronized void resetAppClicks(SQLiteDatabase db, String vt) {
		// vt is not used: the clicks and remembered ids of every vt are dropped.
		db.delete(T_CLICK, null, null);
		clicksRead.clear();
	}

	/** The app clicks of every vt last handed out were accepted (type 18). */
	public synchronized void markAppSent(SQLiteDatabase db) {
		// Iterates a copy because markAppClicksSent removes keys from clicksRead; iterating the
		// live key set would throw ConcurrentModificationException.
		for (String vt : new ArrayList<String>(clicksRead.keySet())) {
			markAppClicksSent(db, vt);
		}
	}

	/* ------------------------------ offline folder clicks ------------------------------ */

	public void saveFolderClick(SQLiteDatabase db, String classId, String vt) {
		ContentValues v = new ContentValues();
		v.put("class_id", classId);
		v.put("vt", vt);
		db.insert(T_FOLDER, null, v);
	}

	/** The folder clicks stored under vt, one ClassClickInfo ("folder", class id, count) per class. */
	public synchronized ArrayList queryFolderClicks(SQLiteDatabase db, String vt) {
		ArrayList<ClassClickInfo> list = new ArrayList<ClassClickInfo>();
		Cursor c = db.rawQuery("SELECT class_id, COUNT(*), MAX(_id) FROM " + T_FOLDER
				+ " WHERE vt=? GROUP BY class_id", new String[] { vt });
		long max = 0;
		try {
			while (c.moveToNext()) {
				// The type is always "folder"; the class id and the count come as text.
				list.add(new ClassClickInfo("folder", c.getString(0), String.valueOf(c.getInt(1))));
				max = Math.max(max, c.getLong(2));
			}
		} finally {
			c.close();
		}
		if (max > 0) {
			foldersRead.put(vt, Long.valueOf(max));
		}
		return list;
	}

	/** The folder clicks of vt last handed out were accepted: they are removed. */
	public synchronized void markFolderClicksSent(SQLiteDatabase db, String vt) {
		Long max = foldersRead.remove(vt);
		if (max != null) {
			// Same rule as markAppClicksSent: only ids up to the remembered max of vt are deleted.
			db.delete(T_FOLDER, "vt=? AND _id<=?", new String[] { vt, String.valueOf(max) });
		}
	}

	/* ------------------------------ counters 17 / 36 / 19 ------------------------------ */

	private int count(SQLiteDatabase db, int type) {
		Cursor c = db.query(T_COUNT, new String[] { "count" }, "type=?",
				new String[] { String.valueOf(type) }, null, null, null);
		try {
			// A counter with no row reads as 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private void setCount(SQLiteDatabase db, int type, int count) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("count", count);
		// REPLACE on the type primary key creates the row on first use and overwrites it
		// afterwards.
		db.insertWithOnConflict(T_COUNT, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored count as text, null when none is stored; remembered as handed out. */
	private synchronized String readCount(SQLiteDatabase db, int type) {
		int n = count(db, type);
		// A count of 0 or less means nothing to send, and nothing is remembered.
		if (n <= 0) {
			return null;
		}
		countsRead.put(Integer.valueOf(type), Integer.valueOf(n));
		return String.valueOf(n);
	}

	/** Takes the count last handed out off the stored one. */
	private synchronized void markCount(SQLiteDatabase db, int type) {
		Integer sent = countsRead.remove(Integer.valueOf(type));
		if (sent != null) {
			// Subtracts what was handed out and keeps later additions. For example, with 5 read
			// and sent and two added meanwhile making 7, the result is 2. Math.max keeps the
			// result at 0 or above.
			setCount(db, type, Math.max(0, count(db, type) - sent.intValue()));
		}
	}

	private synchronized void resetCount(SQLiteDatabase db, int type) {
		// Forgetting the handed-out value means a later mark call leaves the zeroed counter alone.
		countsRead.remove(Integer.valueOf(type));
		setCount(db, type, 0);
	}

	/** Disc opens from the floating icon stored offline (sent with type 17). */
	public String getSpiritCount(SQLiteDatabase db) {
		// Remembers the value it returns, and markSpiritSent subtracts exactly that.
		return readCount(db, SPIRIT);
	}

	/** Counts one disc open made offline, kept until sent with type 17. */
	public synchronized void addSpiritCount(SQLiteDatabase db) {
		// Synchronized so that this read-add-write cannot interleave with markCount's
		// read-subtract-write on the same counter.
		setCount(db, SPIRIT, count(db, SPIRIT) + 1);
	}

	public void markSpiritSent(SQLiteDatabase db) {
		markCount(db, SPIRIT);
	}

	public void resetSpiritCount(SQLiteDatabase db) {
		resetCount(db, SPIRIT);
	}

	/** App starts stored offline (sent with type 36). */
	public String getMainIconCount(SQLiteDatabase db) {
		return readCount(db, MAIN_ICON);
	}

	/** Counts one app start made offline, kept until sent with type 36. */
	public synchronized void addMainIconCount(SQLiteDatabase db) {
		setCount(db, MAIN_ICON, count(db, MAIN_ICON) + 1);
	}

	public void markMainIconSent(SQLiteDatabase db) {
		markCount(db, MAIN_ICON);
	}

	public void resetMainIconCount(SQLiteDatabase db) {
		resetCount(db, MAIN_ICON);
	}

	/** The count sent with type 19. */
	public String getTowcodeCount(SQLiteDatabase db) {
		return readCount(db, TOWCODE);
	}

	public void markTowcodeSent(SQLiteDatabase db) {
		markCount(db, TOWCODE);
	}

	public void resetTowcodeCount(SQLiteDatabase db) {
		resetCount(db, TOWCODE);
	}

	/** Type 15: everything last handed out for sending was accepted. */
	public synchronized void clearSendRecord(SQLiteDatabase db) {
		// Each loop walks a copy of its key set, because the mark calls remove the keys they
		// handle.
		markAppSent(db);
		for (String vt : new ArrayList<String>(foldersRead.keySet())) {
			markFolderClicksSent(db, vt);
		}
		for (Integer type : new ArrayList<Integer>(countsRead.keySet())) {
			markCount(db, type.intValue());
		}
	}
}
