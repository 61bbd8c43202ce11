/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): the X5 value callback,
   a platform ValueCallback by another name. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
