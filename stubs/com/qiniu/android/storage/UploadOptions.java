/* Stand-in for the Qiniu Android SDK's upload options: the project passes none (null), so this
 * type carries nothing. */
package com.qiniu.android.storage;

public final class UploadOptions {
}
