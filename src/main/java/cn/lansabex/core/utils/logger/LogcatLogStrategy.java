/*
 * Writes each message to the Android system log through Log.println and uses a fixed fallback tag
 * when the tag is null.
 */
package cn.lansabex.core.utils.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Controller to the system's LOG API.
 */
public class LogcatLogStrategy implements LogStrategy {

  static final String DEFAULT_TAG = "NO_TAG";

  @Override public void log(int priority, @Nullable String tag, @NonNull String message) {
    Utils.checkNotNull(message);
    Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
  }
}
