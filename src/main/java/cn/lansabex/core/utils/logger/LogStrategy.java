/*
 * A sink that writes one log line at a priority, with an optional tag.
 */
package cn.lansabex.core.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LogStrategy {

    void log(int priority, @Nullable String tag, @NonNull String message);

}
