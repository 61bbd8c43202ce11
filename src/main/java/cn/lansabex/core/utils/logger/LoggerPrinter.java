package cn.lansabex.core.utils.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The Printer behind {@link Logger}: builds each message and hands it to every added adapter
 * whose isLoggable accepts it.
 */
class LoggerPrinter implements Printer {

    /**
     * Indent for pretty-printed JSON and XML.
     */
    private static final int INDENT = 2;

    /**
     * One-shot tag set by {@link #t(String)}; it applies to the next log call on the same thread.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    private final List<LogAdapter> logAdapters = new ArrayList<>();

    @Override
    public Printer t(String tag) {
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(@Nullable Object object) {
        log(Log.DEBUG, null, toString(object));
    }

    @Override
    public void d(@NonNull String format, @Nullable Object... args) {
        log(Log.DEBUG, null, format, args);
    }

    @Override
    public void e(@NonNull String format, @Nullable Object... args) {
        e(null, format, args);
    }

    @Override
    public void e(@Nullable Throwable throwable, @NonNull String format, @Nullable Object... args) {
        log(Log.ERROR, throwable, format, args);
    }

    @Override
    public void w(@NonNull String format, @Nullable Object... args) {
        log(Log.WARN, null, format, args);
    }

    @Override
    public void i(@NonNull String format, @Nullable Object... args) {
        log(Log.INFO, null, format, args);
    }

    @Override
    public void v(@NonNull String format, @Nullable Object... args) {
        log(Log.VERBOSE, null, format, args);
    }

    @Override
    public void wtf(@NonNull String format, @Nullable Object... args) {
        log(Log.ASSERT, null, format, args);
    }

    @Override
    public void json(@Nullable String json) {
        if (json == null || json.trim().length() == 0) {
            d("Empty/Null json content");
            return;
        }
        try {
            json = json.trim();
            if (json.startsWith("{")) {
                d(new JSONObject(json).toString(INDENT));
                return;
            }
            if (json.startsWith("[")) {
                d(new JSONArray(json).toString(INDENT));
                return;
            }
            e("Invalid Json");
        } catch (JSONException e) {
            e("Invalid Json");
        }
    }

    @Override
    public void xml(@Nullable String xml) {
        if (xml == null || xml.trim().length() == 0) {
            d("Empty/Null xml content");
            return;
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(INDENT));
            transformer.transform(xmlInput, xmlOutput);
            d(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
        } catch (TransformerException e) {
            e("Invalid xml");
        }
    }

    @Override
    public synchronized void log(int priority, @Nullable String tag, @Nullable String message,
                                 @Nullable Throwable throwable) {
        if (throwable != null) {
            message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        if (message == null || message.length() == 0) {
            message = "Empty/NULL log message";
        }
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void addAdapter(@NonNull LogAdapter adapter) {
        logAdapters.add(Utils.checkNotNull(adapter));
    }

    @Override
    public void clearLogAdapters() {
        logAdapters.clear();
    }

    /**
     * Takes the one-shot tag, formats the message and logs it.
     */
    private synchronized void log(int priority, @Nullable Throwable throwable, @Nullable String msg,
                                  @Nullable Object... args) {
        String tag = localTag.get();
        if (tag != null) {
            localTag.remove();
        }
        log(priority, tag, createMessage(msg, args), throwable);
    }

    /**
     * The message itself when there are no arguments (so a lone '%' is safe), otherwise
     * String.format(message, args).
     */
    private static String createMessage(@Nullable String message, @Nullable Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }

    private static String toString(@Nullable Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object.getClass().isArray()) {
            // A primitive array: wrap it so deepToString prints its elements, then unwrap.
            String text = Arrays.deepToString(new Object[]{object});
            return text.substring(1, text.length() - 1);
        }
        return object.toString();
    }
}
