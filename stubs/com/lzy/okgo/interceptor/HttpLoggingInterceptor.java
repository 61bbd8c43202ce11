/* Stand-in for OkGo 3.x (not served here): the logging interceptor's settings. The project creates
 * one but never adds it to a client, so it only keeps what it is given. */
package com.lzy.okgo.interceptor;

public class HttpLoggingInterceptor {
    public enum Level {
        BODY
    }

    private final String tag;
    private Level printLevel;
    private java.util.logging.Level colorLevel;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }
}
