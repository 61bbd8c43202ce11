/* Stand-in for TakePhoto 4.x (not served here): compression settings; kept, not applied. */
package org.devio.takephoto.compress;

public class CompressConfig {

    private int maxSize;
    private boolean enableReserveRaw;

    private CompressConfig() {
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
