/* Stand-in for the Baidu face SDK (its licence server is not reachable here): the answer to
   FaceSDKManager.initialize. */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
