/* Stand-in for TakePhoto 4.x (not served here): pick settings; kept, not applied. */
package org.devio.takephoto.model;

public class TakePhotoOptions {

    private boolean correctImage;

    private TakePhotoOptions() {
    }

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
