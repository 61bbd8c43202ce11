/* Stand-in for TakePhoto 4.x (not served here): the pictures a pick or a capture returned. */
package org.devio.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {

    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images == null ? new ArrayList<TImage>() : images;
    }

    public List<TImage> getImages() {
        return images;
    }
}
