package cn.lansabex.core.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws each message in a box: thread name, the calling method, then the message line by line.
 * <pre>
 * ┌──────────────────────────
 * │ Thread: main
 * ├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄
 * │ MainActivity.onCreate (MainActivity.java:42)
 * ├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄
 * │ message
 * └──────────────────────────
 * </pre>
 * Each box line is its own logcat entry, and message lines longer than logcat takes are split.
 * The tag is "LOGGER", or "LOGGER-" + the given tag.
 */
public class PrettyFormatStrategy implements FormatStrategy {

    private static final String DEFAULT_TAG = "LOGGER";

    /**
     * Characters per logcat entry; logcat cuts entries at about 4000 bytes and a Chinese
     * character takes 3 bytes in UTF-8.
     */
    private static final int CHUNK_SIZE = 1000;

    private static final String DOUBLE_DIVIDER = "────────────────────────────────────────────────────────";
    private static final String SINGLE_DIVIDER = "┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String TOP_BORDER = "┌" + DOUBLE_DIVIDER;
    private static final String BOTTOM_BORDER = "└" + DOUBLE_DIVIDER;
    private static final String MIDDLE_BORDER = "├" + SINGLE_DIVIDER;
    private static final char HORIZONTAL_LINE = '│';

    /**
     * Frames from these packages are the logger and the platform, not the caller.
     */
    private static final String LOGGER_PACKAGE = PrettyFormatStrategy.class.getName()
            .substring(0, PrettyFormatStrategy.class.getName().lastIndexOf('.') + 1);

    @NonNull
    private final LogStrategy logStrategy;
    @NonNull
    private final String tag;

    private PrettyFormatStrategy(@NonNull Builder builder) {
        logStrategy = builder.logStrategy;
        tag = builder.tag;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        Utils.checkNotNull(message);
        String tag = formatTag(onceOnlyTag);

        logChunk(priority, tag, TOP_BORDER);
        logChunk(priority, tag, HORIZONTAL_LINE + " Thread: " + Thread.currentThread().getName());
        StackTraceElement caller = findCaller();
        if (caller != null) {
            logChunk(priority, tag, MIDDLE_BORDER);
            logChunk(priority, tag, HORIZONTAL_LINE + " " + getSimpleClassName(caller.getClassName())
                    + "." + caller.getMethodName()
                    + " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
        }
        logChunk(priority, tag, MIDDLE_BORDER);
        String[] lines = message.split(System.getProperty("line.separator", "\n"));
        for (String line : lines) {
            for (int start = 0; start < line.length() || start == 0; start += CHUNK_SIZE) {
                int end = Math.min(line.length(), start + CHUNK_SIZE);
                logChunk(priority, tag, HORIZONTAL_LINE + " " + line.substring(start, end));
            }
        }
        logChunk(priority, tag, BOTTOM_BORDER);
    }

    private void logChunk(int priority, @NonNull String tag, @NonNull String chunk) {
        logStrategy.log(priority, tag, chunk);
    }

    /**
     * First stack frame outside this logger package, java.lang.Thread and dalvik; null if none.
     */
    @Nullable
    private static StackTraceElement findCaller() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : trace) {
            String name = element.getClassName();
            if (name.startsWith(LOGGER_PACKAGE) || name.equals(Thread.class.getName())
                    || name.startsWith("dalvik.")) {
                continue;
            }
            return element;
        }
        return null;
    }

    @NonNull
    private static String getSimpleClassName(@NonNull String name) {
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

    @NonNull
    private String formatTag(@Nullable String tag) {
        if (tag != null && tag.length() > 0 && !this.tag.equals(tag)) {
            return this.tag + "-" + tag;
        }
        return this.tag;
    }

    public static class Builder {
        @NonNull
        private final LogStrategy logStrategy = new LogcatLogStrategy();
        @NonNull
        private final String tag = DEFAULT_TAG;

        private Builder() {
        }

        @NonNull
        public FormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
