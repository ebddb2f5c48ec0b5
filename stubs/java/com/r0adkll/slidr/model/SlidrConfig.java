// Working replacement of Slidr SlidrConfig (not served): the settings of a swipe-back.
package com.r0adkll.slidr.model;

public class SlidrConfig {
    public SlidrPosition position = SlidrPosition.LEFT;
    public float sensitivity = 1f;
    public int scrimColor = 0xff000000;
    public float scrimStartAlpha = 0.8f;
    public float scrimEndAlpha = 0f;
    public float velocityThreshold = 5f;
    public float distanceThreshold = 0.25f;
    public boolean edge;
    public float edgeSize = 0.18f;

    /**
     * Slidr's builder also takes status bar colours, a touch size and a listener; none of these
     * has a setter here.
     */
    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder sensitivity(float sensitivity) {
            config.sensitivity = sensitivity;
            return this;
        }

        public Builder scrimColor(int color) {
            config.scrimColor = color;
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            config.velocityThreshold = threshold;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public Builder edge(boolean edge) {
            config.edge = edge;
            return this;
        }

        public Builder edgeSize(float edgeSize) {
            config.edgeSize = edgeSize;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
