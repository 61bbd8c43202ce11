/* Stand-in for the Alipay identity-verification SDK (not served): the verification answer, a map
   with "resultStatus" (9000 passed, 9001 waiting for the return link, anything else failed). */
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, String> response);
}
