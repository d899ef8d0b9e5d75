/*
 * Immutable set of media and video options, built through the nested Builder. The Builder's
 * setters record values and return the builder for chaining. build copies those values into a new
 * MediaOptions, whose getters return them unchanged.
 */
package app.ads;

import app.admedia.VideoOptions;

@Deprecated
public final class MediaOptions {
    private final VideoOptions videoOptions;
    private final boolean startMuted;
    private final boolean customControls;
    private final boolean clickToExpandRequested;
    private final int mediaAspectRatio;
    private final int adChoicesPlacement;
    private final int videoAspectRatio;

    /**
     * Defaults when a setter is never called: mediaAspectRatio 1, videoAspectRatio 0,
     * adChoicesPlacement -1, every flag false and videoOptions null. Integer values are stored as
     * given, with no range check.
     */
    public static final class Builder {
        private VideoOptions videoOptions;
        private boolean startMuted = false;
        private boolean customControls = false;
        private boolean clickToExpandRequested = false;
        private int mediaAspectRatio = 1;
        private int adChoicesPlacement = -1;
        private int videoAspectRatio = 0;

        /**
         * Each call copies the builder's current values, so later setter calls affect only options
         * built after them, and one builder can produce several instances.
         */
        public MediaOptions build() {
            return new MediaOptions(this);
        }

        public Builder setMediaAspectRatio(int i) {
            this.mediaAspectRatio = i;
            return this;
        }

        @Deprecated
        public Builder setAdChoicesPlacement(int i) {
            this.adChoicesPlacement = i;
            return this;
        }

        public Builder setVideoAspectRatio(int i) {
            this.videoAspectRatio = i;
            return this;
        }

        public Builder setCustomControls(boolean z) {
            this.customControls = z;
            return this;
        }

        public Builder setStartMuted(boolean z) {
            this.startMuted = z;
            return this;
        }

        public Builder setClickToExpandRequested(boolean z) {
            this.clickToExpandRequested = z;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }
    }

    /**
     * Private, so instances come only from Builder.build. All fields are final, so an instance
     * never changes after construction, but the VideoOptions reference is shared with the builder.
     */
    private MediaOptions(Builder builder) {
        this.clickToExpandRequested = builder.clickToExpandRequested;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.videoAspectRatio = builder.videoAspectRatio;
        this.startMuted = builder.startMuted;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.videoOptions = builder.videoOptions;
        this.customControls = builder.customControls;
    }

    public int getMediaAspectRatio() {
        return this.mediaAspectRatio;
    }

    @Deprecated
    public int getAdChoicesPlacement() {
        return this.adChoicesPlacement;
    }

    public int getVideoAspectRatio() {
        return this.videoAspectRatio;
    }

    public VideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    public boolean isStartMuted() {
        return this.startMuted;
    }

    public boolean isClickToExpandRequested() {
        return this.clickToExpandRequested;
    }

    public final boolean isCustomControls() {
        return this.customControls;
    }
}
