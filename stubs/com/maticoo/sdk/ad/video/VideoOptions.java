package com.maticoo.sdk.ad.video;

/** Stand-in for the Maticoo SDK's video settings (the stand-in's ads have no video). */
public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
