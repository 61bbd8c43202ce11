package cn.lansabex.core.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Static logging front end. Nothing is printed until an adapter is added, e.g.
 * {@code Logger.addLogAdapter(new AndroidLogAdapter())} in Application.onCreate; every call then
 * goes to each adapter whose isLoggable accepts it.
 * <p>
 * The older cn.lansabex.core.utils.Logger is a separate switch over LogUtils that stays off; this
 * one works through the LogAdapter / Printer classes of this package.
 */
public final class Logger {

    private static final Printer printer = new LoggerPrinter();

    private Logger() {
        // no instance
    }

    public static void addLogAdapter(@NonNull LogAdapter adapter) {
        printer.addAdapter(Utils.checkNotNull(adapter));
    }

    /**
     * Debug level; the object is printed with toString (arrays element by element).
     */
    public static void d(@Nullable Object object) {
        printer.d(object);
    }

    /**
     * Error level; the message is printed as it is (no format arguments).
     */
    public static void e(@Nullable String message) {
        printer.e(message);
    }

    /**
     * Debug level, indented JSON; text that is not a JSON object or array is logged as an error.
     */
    public static void json(@Nullable String json) {
        printer.json(json);
    }
}
