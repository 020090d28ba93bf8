// Stand-in for the SuperAwesome SDK's video ads (tv.superawesome.sdk.publisher.i): a plain dialog per placement that ends on close.
package tv.superawesome.sdk.publisher;

import android.app.Activity;

public final class i {
    private static final SAInterstitialAd.Ads ads = new SAInterstitialAd.Ads("SuperAwesome video", true);

    private i() {
    }

    /** Sets the one listener of all video placements. */
    public static void a(f listener) {
        ads.listener = listener;
    }

    /** True when an ad of the placement is loaded and not shown yet. */
    public static boolean a(int placementId) {
        return ads.loaded.containsKey(placementId);
    }

    public static void a(int placementId, Activity activity) {
        ads.load(placementId);
    }

    public static tv.superawesome.lib.e.b.a_2 b(int placementId) {
        return ads.loaded.get(placementId);
    }

    public static void b(int placementId, Activity activity) {
        ads.play(placementId, activity);
    }

    /** Test mode: the ads say so. */
    public static void a(boolean enabled) {
        ads.testMode = enabled;
    }

    // b, c, d, e, f(boolean): playback and display settings (f mutes the sound) that the adapter sets
    // before loading or showing; the stand-in plays no video, so none of them changes what it does.
    public static void b(boolean enabled) {
    }

    public static void c(boolean enabled) {
    }

    public static void d(boolean enabled) {
    }

    public static void e(boolean enabled) {
    }

    public static void f(boolean enabled) {
    }
}
