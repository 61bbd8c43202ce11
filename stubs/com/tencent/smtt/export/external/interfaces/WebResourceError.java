/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): the system WebView
   is used instead; this is the X5 form of the resource load error handed to onReceivedError.
   The project calls none of its methods, so it has none. */
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
}
