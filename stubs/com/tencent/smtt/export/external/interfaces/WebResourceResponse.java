/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): the system WebView
   is used instead; this is the X5 form of the HTTP error response handed to onReceivedHttpError.
   The project calls none of its methods, so it has none. */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}
