/* Stand-in for the Aliyun one-tap login SDK (not served): one-tap login is not available on this
   device (no carrier gateway), so getLoginToken answers the listener's onTokenFailed on the main
   thread with {"code":"600024","msg":"..."}; the login page is never shown, so hiding or quitting
   it does nothing. */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** One-tap login is not available. */
    public static final String CODE_NOT_AVAILABLE = "600024";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeoutMs) {
        notAvailable();
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private void notAvailable() {
        final TokenResultListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onTokenFailed("{\"code\":\"" + CODE_NOT_AVAILABLE + "\",\"msg\":\"本机号码一键登录不可用\"}");
            }
        });
    }
}
