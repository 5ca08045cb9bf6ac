package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class DataQueryHelper {
	private Context context;
	private SQLiteDatabase db;
	private SQLiteDatabase dbB;

	public DataQueryHelper(Context context) {
		this.context = context;
		db = DatabaseHelper.getInstance(context).getDatabase(1);
		dbB = DatabaseHelper.getInstance(context).getDatabase(0);
	}

	/**
	 * 获取数据库帮助类
	 */
	public DatabaseHelper getDataHelper() {
		return DatabaseHelper.getInstance(context);
	}

	public HashMap queryEntries(int offset, int limit) {
		return getDataHelper().queryEntries(db, offset, limit);
	}

	public HashMap queryEntriesByType(int type, int offset, int limit) {
		return getDataHelper().queryEntriesByType(db, type, offset, limit);
	}

	public HashMap queryCounts( int offset, int limit) {
		return getDataHelper().queryCounts(db, offset, limit);
	}
	
	public HashMap queryStatistics( int offset, int limit) {
		return getDataHelper().queryStatistics(db, offset, limit);
	}
}
