package com.cleversolutions.adapters.vungle;

import a.f.b.j;

import com.cleversolutions.ads.mediation.d;
import com.vungle.warren.error.a_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class VungleAdsKt {
    /**
     * Placement-to-owner map for banners. Weak references let adapters that are no longer used be
     * collected, and a null or cleared entry means the placement is free. It is a plain HashMap
     * with no locking.
     */
    private static final HashMap<String, WeakReference<VungleBannerAdapter>> adCache = new HashMap<>();

    public static final HashMap<String, WeakReference<VungleBannerAdapter>> getAdCache() {
        return adCache;
    }

    /**
     * Turns a Vungle error code into a mediation error. A null error and any unlisted code give
     * "Unknown error" with code 0.
     */
    public static final void reportError(d agent, a_2 error) {
        String reason;
        String message;
        int errorCode;
        int code;
        float delay;
        j.b(agent, "<this>");
        if (error == null) {
            d.a(agent, "Unknown error", 0, 0.0f, 4, null);
            return;
        }
        switch (error.a()) {
            case 1:
                // Code 1 is the only case reported as No Fill, with code 3.
                code = 3;
                reason = "No Fill";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 2:
            default:
                d.a(agent, "Unknown error", 0, 0.0f, 4, null);
                return;
            case 3:
            case 5:
            case 12:
            case 13:
            case 17:
            case 18:
            case 19:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
                // This group passes through the SDK message with code 6 and a 360 delay.
                agent.a(error.getLocalizedMessage(), 6, 360.0f);
                return;
            case 4:
            case 37:
                // Expired ads use code 1001 with no delay.
                errorCode = 1001;
                delay = 0.0f;
                message = "Ad Expired";
                agent.a(message, errorCode, delay);
                return;
            case 6:
                code = 0;
                reason = "Not initialized";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 7:
                code = 0;
                reason = "Not initialized";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 8:
                errorCode = 0;
                // Error 8 is also raised locally by the banner adapter for a placement that is
                // busy, with a 5 delay.
                delay = 5.0f;
                message = "Instance already presenting or loading";
                agent.a(message, errorCode, delay);
                return;
            case 9:
                code = 0;
                reason = "Not initialized";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 10:
                code = 0;
                reason = "Operation canceled";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 11:
                errorCode = 2;
                // Connection failures use code 2 and a 10 delay. Server errors use code 2 with no
                // delay.
                delay = 10.0f;
                message = "No connection";
                agent.a(message, errorCode, delay);
                return;
            case 14:
                d.a(agent, "Server error", 2, 0.0f, 4, null);
                return;
            case 15:
                d.a(agent, "Already playing", 0, 0.0f, 4, null);
                return;
            case 16:
                code = 0;
                reason = "Not initialized";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 20:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.a(message, errorCode, delay);
                return;
            case 21:
            case 22:
                d.a(agent, "Server error", 2, 0.0f, 4, null);
                return;
            case 23:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.a(message, errorCode, delay);
                return;
            case 24:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.a(message, errorCode, delay);
                return;
            case 25:
                code = 0;
                reason = "Operation canceled";
                d.a(agent, reason, code, 0.0f, 4, null);
                return;
            case 26:
                d.a(agent, "Server error", 2, 0.0f, 4, null);
                return;
            case 27:
                d.a(agent, "WebView Error", 0, 0.0f, 4, null);
                return;
            case 31:
            case 32:
                d.a(agent, "WebView Error", 0, 0.0f, 4, null);
                return;
            case 33:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.a(message, errorCode, delay);
                return;
            case 38:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.a(message, errorCode, delay);
                return;
        }
    }
}
