/* Stand-in for OkGo 3.x (not served here): download progress, bytes written so far and the total
 * (-1 when the server gives no length). */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
