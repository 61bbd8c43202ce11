/* Stand-in for the Qiniu Android SDK's upload result: the HTTP status (negative for a failure before
 * any answer: -1 network error, -5 invalid token) and the error text on failure. */
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "{ResponseInfo:statusCode:" + statusCode + ", error:" + error + "}";
    }
}
