/*
 * All reads go through read, which takes the raw value from getAll and so never throws on a type
 * mismatch; all writes go through write, which takes alternating keys and values and commits them
 * in one edit. get and set use the default preferences, getFrom and setTo a named file.
 */
package comm.cchong.G7Annotation.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to shared preferences. A value is read back as the type of the default given, so a
 * value stored under one type (a long, say) can be read under another (a String).
 */
public class PreferenceUtils {

	public static <T> T get(Context context, String key, T defValue) {
		return read(PreferenceManager.getDefaultSharedPreferences(context), key, defValue);
	}

	public static <T> T getFrom(Context context, String prefsName, String key, T defValue) {
		return read(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE), key, defValue);
	}

	public static void set(Context context, Object... keyValues) {
		write(PreferenceManager.getDefaultSharedPreferences(context), keyValues);
	}

	public static void setTo(Context context, String prefsName, Object... keyValues) {
		write(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE), keyValues);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T read(SharedPreferences prefs, String key, T defValue) {
		Object value = prefs.getAll().get(key);
		// A missing key, and a key stored as null, give the default.
		if (value == null) {
			return defValue;
		}
		// With a null default there is no type to convert to, so the stored value is returned as
		// it is.
		if (defValue == null || defValue.getClass().isInstance(value)) {
			return (T) value;
		}
		String text = String.valueOf(value);
		try {
			if (defValue instanceof String) {
				// Conversion goes through text: a stored Long 42 with a default "" gives "42", and
				// a stored "7" with a default 0 gives 7.
				return (T) text;
			} else if (defValue instanceof Integer) {
				return (T) Integer.valueOf(text);
			} else if (defValue instanceof Long) {
				return (T) Long.valueOf(text);
			} else if (defValue instanceof Float) {
				return (T) Float.valueOf(text);
			} else if (defValue instanceof Double) {
				return (T) Double.valueOf(text);
			} else if (defValue instanceof Boolean) {
				// Boolean.valueOf never throws; text other than "true" (any case) gives false.
				return (T) Boolean.valueOf(text);
			} else if (defValue instanceof Enum) {
				return (T) Enum.valueOf(((Enum) defValue).getDeclaringClass(), text);
			}
		} catch (IllegalArgumentException e) {
			// Unparsable text, such as "abc" for an Integer, or an unknown enum name, is logged
			// and the default returned.
			e.printStackTrace();
		}
		return defValue;
	}

	private static void write(SharedPreferences prefs, Object... keyValues) {
		SharedPreferences.Editor editor = prefs.edit();
		// Pairs are read two at a time; a trailing key with no value is ignored.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String key = String.valueOf(keyValues[i]);
			Object value = keyValues[i + 1];
			if (value == null) {
				// A null value deletes the key instead of storing anything.
				editor.remove(key);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Enum) {
				editor.putString(key, ((Enum<?>) value).name());
			} else {
				// Doubles and other types are stored as text; reading with a Double default parses
				// them back.
				editor.putString(key, String.valueOf(value));
			}
		}
		// commit writes synchronously, so the values are on disk when set returns.
		editor.commit();
	}
}
