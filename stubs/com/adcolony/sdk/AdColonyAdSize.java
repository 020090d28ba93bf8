// Stand-in for the AdColony SDK's banner sizes (com.adcolony.sdk.AdColonyAdSize), in dp.
package com.adcolony.sdk;

public class AdColonyAdSize {
    /** 300x250 */
    public static final AdColonyAdSize MEDIUM_RECTANGLE = new AdColonyAdSize(300, 250);
    /** 320x50 */
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);
    /** 728x90 */
    public static final AdColonyAdSize LEADERBOARD = new AdColonyAdSize(728, 90);

    final int width;
    final int height;

    private AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
