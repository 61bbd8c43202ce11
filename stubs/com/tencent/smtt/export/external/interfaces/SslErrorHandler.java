/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): the system WebView
   is used instead; this is the X5 form of the SSL error handler, backed by the platform one. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
