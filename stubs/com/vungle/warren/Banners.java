// Stand-in for the Vungle SDK's banner entry point (com.vungle.warren.Banners): loads a banner for a placement, then hands out its view.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

public final class Banners {
    /** Placement id to the markup of the banner loaded for it. */
    private static final Map<String, String> loadedBanners = new HashMap<>();

    private Banners() {
    }

    /** Loads a banner; the callback hears on the main looper. */
    public static void loadBanner(String placementId, String markup, BannerAdConfig config, LoadAdCallback callback) {
        // The config is ignored here; the SDK loads for its banner size.
        Vungle.load(loadedBanners, placementId, markup, callback);
    }

    /** The view of the loaded banner, which it uses up; null, with onError, when none is loaded. */
    public static VungleBanner getBanner(String placementId, String markup, BannerAdConfig config, PlayAdCallback callback) {
        if (!Vungle.take(loadedBanners, placementId, markup)) {
            callback.onError(placementId, new VungleException(Vungle.isInitialized() ? VungleException.NO_SERVE : VungleException.NOT_INITIALIZED));
            return null;
        }
        return new VungleBanner(Vungle.context(), placementId, config.size, callback);
    }
}
