package cn.lansabex.core.utils;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Device information.
 */
public class DeviceUtils {

    /**
     * cannot be instantiated
     */
    private DeviceUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The WebView's default user agent, or the system's http.agent when WebView is unavailable.
     * It goes into an HTTP header, which OkHttp accepts only in printable ASCII, so any other
     * character is written as a \\uXXXX escape.
     */
    public static String getUserAgent(Context context) {
        String userAgent;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        if (userAgent == null) {
            userAgent = "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c < ' ' || c > '~') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
