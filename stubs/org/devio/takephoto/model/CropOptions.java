/* Stand-in for TakePhoto 4.x (not served here): crop settings; kept, no crop is applied. */
package org.devio.takephoto.model;

public class CropOptions {

    private int aspectX;
    private int aspectY;

    private CropOptions() {
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
