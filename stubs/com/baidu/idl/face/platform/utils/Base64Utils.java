/* Stand-in for the Baidu face SDK helpers (not served): Base64 decoding through
   android.util.Base64 (flags as there, e.g. 2 = NO_WRAP). */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
