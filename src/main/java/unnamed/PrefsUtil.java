/*
 * Both methods open the file in private mode and pick the SharedPreferences accessor from the
 * runtime class of the Object. Callers therefore cast results and must pass a default of the
 * stored type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value of a named SharedPreferences file, typed by the default or the value.
 */
public class PrefsUtil {

	/**
	 * Returns the stored value of key in file, of the same type as defValue (Boolean, Integer,
	 * Long, Float or String), or defValue when none is stored.
	 */
	public static Object get(Context context, String file, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (defValue instanceof Boolean)
			return sp.getBoolean(key, (Boolean) defValue);
		if (defValue instanceof Integer)
			return sp.getInt(key, (Integer) defValue);
		if (defValue instanceof Long)
			return sp.getLong(key, (Long) defValue);
		if (defValue instanceof Float)
			return sp.getFloat(key, (Float) defValue);
		// Anything else reaches getString, so the default must be a String or null; a Double
		// default throws ClassCastException.
		return sp.getString(key, (String) defValue);
	}

	/**
	 * Stores value under key in file by its type (Boolean, Integer, Long, Float, else as String).
	 */
	public static void put(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else
			editor.putString(key, value == null ? null : value.toString());
		// commit writes before returning, so the value is stored once put ends.
		editor.commit();
	}
}
