/* Stand-in for Umeng share (not served): an image to share, from a drawable id, a path or URL, or
   a bitmap, with an optional thumbnail. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final int resourceId;
    private final String path;
    private final Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, int resourceId) {
        this(resourceId, null, null);
    }

    public UMImage(Context context, String path) {
        this(0, path, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(0, null, bitmap);
    }

    private UMImage(int resourceId, String path, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.path = path;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
