package cn.lansabex.core.utils.logger;

/**
 * Logging front end; output goes to the adapters registered through addAdapter until
 * clearLogAdapters empties them.
 */
public interface Printer {

    Printer t(String tag);

    /**
     * Log with debug level
     *
     * @param object Object to log
     */
    void d(Object object);

    /**
     * 早debug等级下log
     */
    void d(String format, Object... args);

    void e(String format, Object... args);

    /**
     * Error level, with the throwable passed along beside the formatted message.
     */
    void e(Throwable throwable, String format, Object... args);

    void w(String format, Object... args);

    void i(String format, Object... args);

    void v(String format, Object... args);

    void wtf(String format, Object... args);

    public abstract void json(String json);

    /**
     * 提交的xml
     */
    public abstract void xml(String xml);

    /**
     * 为这个log额外添加适配器
     *
     * @param adapter 用于添加的adapter
     */
    void addAdapter(LogAdapter adapter);

    /**
     * 清除所有之前已添加的adapter
     */
    void clearLogAdapters();
    /**
     * @param priority Android native log level, from VERBOSE(Log.VERBOSE) to ASSERT(Log.ASSERT)
     * @see android.util.Log#VERBOSE
     * @see android.util.Log#DEBUG
     * @see android.util.Log#INFO
     * @see android.util.Log#WARN
     * @see android.util.Log#ERROR
     * @see android.util.Log#ASSERT
     */
    void log(int priority,
             String tag,
             String message,
             Throwable throwable);
}
