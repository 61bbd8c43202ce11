/* Stand-in for the Baidu face SDK (its licence server is not reachable here): the licence is
   never granted, so initialize always answers initFailure. */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    /** The licence check was refused. */
    public static final int ERROR_LICENSE_REFUSED = -1;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(ERROR_LICENSE_REFUSED, "licence refused: face licence " + licenseId + " is not authorised");
        }
    }
}
