/* Stand-in for TakePhoto 4.x (not served here): one chosen picture, as a file of its own. */
package org.devio.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the picture's file (a copy in the app's cache folder; no compression is applied). */
    public String getCompressPath() {
        return compressPath;
    }
}
