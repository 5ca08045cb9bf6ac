/*
 * Each query forwards its arguments, plus the handle from getDatabase(1), to the DatabaseHelper
 * method of the same name and returns that method's HashMap unchanged. Both database handles are
 * fetched once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class DataQueryHelper {
	private Context context;
	private SQLiteDatabase db;
	private SQLiteDatabase writableDb;

	public DataQueryHelper(Context context) {
		this.context = context;
		db = DatabaseHelper.getInstance(context).getDatabase(1);
		writableDb = DatabaseHelper.getInstance(context).getDatabase(0);
	}

	/**
	 * 获取数据库帮助类
	 */
	public DatabaseHelper getDataHelper() {
		// Looks up the singleton again on every call instead of keeping it.
		return DatabaseHelper.getInstance(context);
	}

	public HashMap queryEntries(int classId, int minStatus) {
		return getDataHelper().queryEntries(db, classId, minStatus);
	}

	public HashMap queryEntriesByType(int status, int classA, int classB) {
		return getDataHelper().queryEntriesByType(db, status, classA, classB);
	}

	public HashMap queryCounts( int classA, int classB) {
		return getDataHelper().queryCounts(db, classA, classB);
	}
	
	public HashMap queryStatistics( int classA, int classB) {
		return getDataHelper().queryStatistics(db, classA, classB);
	}
}
