/*
 * Holds a banner size in dp with a mode flag: three fixed constants, plus factory methods for
 * adaptive and inline sizes. The mode drives isAdaptive, isInline and getPriority, and the pixel
 * methods scale the size by screen density. equals and hashCode compare width, height and mode
 * together, so an adaptive 320x50 is not equal to BANNER.
 */
package com.cleversolutions.ads;

import android.content.Context;

/**
 * Banner size in dp. Adaptive and inline sizes take the width of the place they fill; their
 * priority is below 50, which leaves them out of bidding.
 */
public class AdSizeOptions {
    public static final AdSizeOptions BANNER = new AdSizeOptions(320, 50, 0);
    public static final AdSizeOptions LEADERBOARD = new AdSizeOptions(728, 90, 0);
    public static final AdSizeOptions MEDIUM_RECTANGLE = new AdSizeOptions(300, 250, 0);

    private final int width;
    private final int height;
    /** 0 fixed, 1 adaptive, 2 inline */
    private final int mode;

    /**
     * The constructor is private, so sizes come only from the constants and the two factories,
     * which keeps mode at 0, 1 or 2.
     */
    private AdSizeOptions(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    public static AdSizeOptions getAdaptiveBanner(int width) {
        // The height steps at 728 dp: getAdaptiveBanner(360) is 360x50 and getAdaptiveBanner(728)
        // is 728x90.
        return new AdSizeOptions(width, width < 728 ? 50 : 90, 1);
    }

    public static AdSizeOptions getInlineBanner(int width, int maxHeight) {
        // maxHeight is stored unchanged as the height.
        return new AdSizeOptions(width, maxHeight, 2);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean isAdaptive() { return mode == 1; }

    public boolean isInline() { return mode == 2; }

    /**
     * Fixed sizes give 100; adaptive and inline sizes give 10.
     */
    public int getPriority() { return mode == 0 ? 100 : 10; }

    public int widthPixels(Context context) {
        // For example, BANNER at density 2.75 gives 880 px wide and 138 px high (137.5 rounded).
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int heightPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSizeOptions)) return false;
        AdSizeOptions other = (AdSizeOptions) o;
        return width == other.width && height == other.height && mode == other.mode;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. BANNER hashes to (320*31+50)*31+0 = 309070.
        return (width * 31 + height) * 31 + mode;
    }

    @Override
    public String toString() {
        return "(" + width + "x" + height + (mode == 1 ? " adaptive" : mode == 2 ? " inline" : "") + ")";
    }
}
