package cn.lansabex.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage in one preferences file for the whole app.
 * <p>
 * The type is chosen by the value: saveData stores a String, Integer, Boolean or Float as that
 * type (anything else as its toString), and getData reads with the type of its default. Reading a
 * key with a default of another type than it was saved with throws ClassCastException.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "tms_siji_data";

    /**
     * cannot be instantiated
     */
    private SharedPreferencesUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void saveData(Context context, String key, Object value) {
        saveData(context, FILE_NAME, key, value);
    }

    /**
     * Same as {@link #saveData(Context, String, Object)} but into the preferences file fileName.
     */
    public static void saveData(Context context, String fileName, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value, or defValue when the key is absent. The result has the type of
     * defValue (String, Integer, Boolean or Float), e.g. (String) getData(ctx, "token", "").
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else {
            return sp.getString(key, defValue == null ? null : defValue.toString());
        }
    }
}
