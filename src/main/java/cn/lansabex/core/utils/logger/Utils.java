package cn.lansabex.core.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helpers shared by the logger classes.
 */
final class Utils {

    private Utils() {
        // Hidden constructor.
    }

    /**
     * Returns obj, or throws NullPointerException when it is null.
     */
    @NonNull
    static <T> T checkNotNull(@Nullable final T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
