package cn.lansabex.core.utils.logger;

/**
 * Log destination; isLoggable decides per priority and tag whether log is used.
 */
public interface LogAdapter {

    /**
     * Logs are printed only if this method returns <code>true</code>
     *
     * @param priority Log.d, Log.i, Log.w, and etc
     * @param tag      Tag for the log
     */
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
