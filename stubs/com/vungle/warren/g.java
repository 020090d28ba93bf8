// Stand-in for the Vungle SDK's banner entry point (Banners, obfuscated g): loads a banner for a placement, then hands out its view.
package com.vungle.warren;

import com.vungle.warren.error.a_2;

import java.util.HashMap;
import java.util.Map;

public final class g {
    /** Placement id to the markup of the banner loaded for it. */
    private static final Map<String, String> loadedBanners = new HashMap<>();

    private g() {
    }

    /** Loads a banner; the callback hears on the main looper. */
    public static void a(String placementId, String markup, f config, r callback) {
        Vungle.load(loadedBanners, placementId, markup, callback);
    }

    /** The view of the loaded banner, which it uses up; null, with onError, when none is loaded. */
    public static ah a(String placementId, String markup, f config, x callback) {
        if (!Vungle.take(loadedBanners, placementId, markup)) {
            callback.onError(placementId, new a_2(Vungle.isInitialized() ? a_2.NO_SERVE : a_2.NOT_INITIALIZED));
            return null;
        }
        return new ah(Vungle.context(), placementId, config.size, callback);
    }
}
