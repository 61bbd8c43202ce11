/* Stand-in for LogUtils (com.apkfuns.logutils, not served here): static logging through
 * android.util.Log, only while configAllowLog is true. json pretty-prints JSON text when it parses. */
package com.apkfuns.logutils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static boolean configAllowLog = true;

    public static void d(String message) {
        if (configAllowLog) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (configAllowLog) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void i(String message) {
        if (configAllowLog) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    /** Logs the format filled with the arguments (String.format). */
    public static void i(String format, Object... args) {
        if (configAllowLog) {
            Log.i(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
        }
    }

    public static void v(String message) {
        if (configAllowLog) {
            Log.v(TAG, String.valueOf(message));
        }
    }

    public static void json(String json) {
        if (!configAllowLog) {
            return;
        }
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        Log.d(TAG, text);
    }
}
