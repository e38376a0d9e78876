package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads video options. */
public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        /**
         * Ignored here.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
