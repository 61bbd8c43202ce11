package cn.lansabex.core.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Repeat guard for clicks and messages. check returns true ("too soon, ignore") when the same key
 * passed less than the interval ago (1000 ms unless given); otherwise it records now for the key
 * and returns false. Text keys compare by content; any other key (a View, a listener) by identity
 * and is held weakly.
 */
public class AntiShake {

    private static final long DEFAULT_INTERVAL = 1000;
    private static final Map<String, Long> textTimes = new HashMap<>();
    private static final Map<Object, Long> objectTimes = new WeakHashMap<>();

    /**
     * cannot be instantiated
     */
    private AntiShake() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean check(Object key) {
        return check(key, DEFAULT_INTERVAL);
    }

    public static synchronized boolean check(Object key, long interval) {
        long now = System.currentTimeMillis();
        if (key instanceof CharSequence || key == null) {
            String text = String.valueOf(key);
            Long last = textTimes.get(text);
            if (last != null && now - last < interval) {
                return true;
            }
            textTimes.put(text, now);
        } else {
            Long last = objectTimes.get(key);
            if (last != null && now - last < interval) {
                return true;
            }
            objectTimes.put(key, now);
        }
        return false;
    }
}
