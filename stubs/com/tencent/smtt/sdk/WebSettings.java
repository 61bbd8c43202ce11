/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): X5 settings that
   forward to the system WebView's settings. The application cache was removed from the platform
   in API 33, so its two setters do nothing there. */
package com.tencent.smtt.sdk;

import android.os.Build;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    @SuppressWarnings("deprecation")
    public void setAppCacheEnabled(boolean flag) {
        if (Build.VERSION.SDK_INT < 33) {
            settings.setAppCacheEnabled(flag);
        }
    }

    @SuppressWarnings("deprecation")
    public void setAppCachePath(String path) {
        if (Build.VERSION.SDK_INT < 33) {
            settings.setAppCachePath(path);
        }
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setBlockNetworkImage(boolean flag) {
        settings.setBlockNetworkImage(flag);
    }
}
