// Stand-in for the Vungle SDK's full-screen ad config (com.vungle.warren.AdConfig) and its banner sizes.
package com.vungle.warren;

public class AdConfig extends BaseAdConfig {

    /** Banner sizes, in dp. */
    public enum AdSize {
        BANNER(320, 50),
        BANNER_SHORT(300, 50),
        BANNER_LEADERBOARD(728, 90),
        VUNGLE_MREC(300, 250);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
