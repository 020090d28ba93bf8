// Stand-in for the SuperAwesome SDK's video ads (tv.superawesome.sdk.publisher.SAVideoAd): a plain dialog per placement that ends on close.
package tv.superawesome.sdk.publisher;

import android.app.Activity;

import tv.superawesome.lib.samodelspace.saad.SAAd;

public final class SAVideoAd {
    private static final SAInterstitialAd.Ads ads = new SAInterstitialAd.Ads("SuperAwesome video", true);

    private SAVideoAd() {
    }

    /** Sets the one listener of all video placements. */
    public static void setListener(SAInterface listener) {
        ads.listener = listener;
    }

    /** True when an ad of the placement is loaded and not shown yet. */
    public static boolean hasAdAvailable(int placementId) {
        return ads.loaded.containsKey(placementId);
    }

    public static void load(int placementId, Activity activity) {
        ads.load(placementId);
    }

    public static SAAd getAd(int placementId) {
        return ads.loaded.get(placementId);
    }

    public static void play(int placementId, Activity activity) {
        ads.play(placementId, activity);
    }

    /** Test mode: the ads say so. */
    public static void setTestMode(boolean enabled) {
        ads.testMode = enabled;
    }

    // b, c, d, e(boolean) and setMuteOnStart (which mutes the sound): playback and display settings that
    // the adapter sets before loading or showing; the stand-in plays no video, so none of them changes
    // what it does.
    public static void b(boolean enabled) {
    }

    public static void c(boolean enabled) {
    }

    public static void d(boolean enabled) {
    }

    public static void e(boolean enabled) {
    }

    public static void setMuteOnStart(boolean enabled) {
    }
}
