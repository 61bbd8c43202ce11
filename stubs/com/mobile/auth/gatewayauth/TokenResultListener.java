/* Stand-in for the Aliyun one-tap login SDK (not served): the answer to an environment check or a
   token request. The result is a JSON string with "code" and "msg". */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
