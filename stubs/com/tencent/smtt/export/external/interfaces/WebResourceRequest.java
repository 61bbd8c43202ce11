/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): the system WebView
   is used instead; this is the X5 form of a resource request, backed by the platform one. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
