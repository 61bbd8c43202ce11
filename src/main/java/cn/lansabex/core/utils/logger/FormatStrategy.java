package cn.lansabex.core.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Formats one log call; tag may be null, message may not.
 */
public interface FormatStrategy {

    /**
     * @param priority 输出等级
     * @param tag      可选
     * @param message  Log内容
     */
    void log(int priority, @Nullable String tag, @NonNull String message);
}
