/*
 * Holds state and a helper shared by the Vungle adapters. One is a map, keyed by placement, of
 * weak references to the banner adapter that currently owns that placement. The other turns
 * VungleException codes into agent load failures. The banner adapter reads and replaces map
 * entries so that one live banner is held for each placement. Both adapters send SDK errors
 * through reportError, so each code yields one onAdFailedToLoad call with a message, an error code
 * and, for some codes, a delay.
 */
package com.cleversolutions.adapters.vungle;

import kotlin.jvm.internal.Intrinsics;

import com.cleversolutions.ads.mediation.AdAgent;
import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class VungleAdsKt {
    /**
     * Values are weak, so a dropped adapter can still be collected; an entry set to null marks the
     * placement as free.
     */
    private static final HashMap<String, WeakReference<VungleBannerAdapter>> adCache = new HashMap<>();

    /**
     * Returns the live map itself, so a caller's put changes the shared state directly.
     */
    public static final HashMap<String, WeakReference<VungleBannerAdapter>> getAdCache() {
        return adCache;
    }

    /**
     * agent is the receiver of an extension-style call, hence the "<this>" name in the null check;
     * each case makes exactly one onAdFailedToLoad call and returns.
     */
    public static final void reportError(AdAgent agent, VungleException error) {
        String reason;
        String message;
        int errorCode;
        int code;
        float delay;
        Intrinsics.checkNotNullParameter(agent, "<this>");
        // A missing exception is reported the same way as an unlisted code.
        if (error == null) {
            agent.onAdFailedToLoad("Unknown error", 0);
            return;
        }
        switch (error.getExceptionCode()) {
            // Code 1 is the only code reported as no fill, with agent code 3 and no delay.
            case 1:
                code = 3;
                reason = "No Fill";
                agent.onAdFailedToLoad(reason, code);
                return;
            case 2:
            // Code 2 and every code not listed end up in this generic failure.
            default:
                agent.onAdFailedToLoad("Unknown error", 0);
                return;
            // These codes keep the SDK's own localized message and report code 6 with delay 360.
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
                agent.onAdFailedToLoad(error.getLocalizedMessage(), 6, 360.0f);
                return;
            // Codes 4 and 37 report code 1001 with an explicit delay of 0.
            case 4:
            case 37:
                errorCode = 1001;
                delay = 0.0f;
                message = "Ad Expired";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            // Codes 6, 7, 9 and 16 give the same Not initialized result, written out case by case.
            case 6:
                code = 0;
                reason = "Not initialized";
                agent.onAdFailedToLoad(reason, code);
                return;
            case 7:
                code = 0;
                reason = "Not initialized";
                agent.onAdFailedToLoad(reason, code);
                return;
            // The banner adapter also raises code 8 itself while a placement is still held; it is
            // reported with delay 5.
            case 8:
                errorCode = 0;
                delay = 5.0f;
                message = "Instance already presenting or loading";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            case 9:
                code = 0;
                reason = "Not initialized";
                agent.onAdFailedToLoad(reason, code);
                return;
            // Codes 10 and 25 report Operation canceled with code 0.
            case 10:
                code = 0;
                reason = "Operation canceled";
                agent.onAdFailedToLoad(reason, code);
                return;
            // Codes 11, 20, 23, 24, 33 and 38 all report No connection with code 2 and delay 10.
            case 11:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            // Codes 14, 21, 22 and 26 report Server error with code 2 but pass no delay, unlike No
            // connection.
            case 14:
                agent.onAdFailedToLoad("Server error", 2);
                return;
            case 15:
                // Code 15 reports Already playing with code 0.
                agent.onAdFailedToLoad("Already playing", 0);
                return;
            case 16:
                code = 0;
                reason = "Not initialized";
                agent.onAdFailedToLoad(reason, code);
                return;
            case 20:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            case 21:
            case 22:
                agent.onAdFailedToLoad("Server error", 2);
                return;
            case 23:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            case 24:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            case 25:
                code = 0;
                reason = "Operation canceled";
                agent.onAdFailedToLoad(reason, code);
                return;
            case 26:
                agent.onAdFailedToLoad("Server error", 2);
                return;
            case 27:
                // Codes 27, 31 and 32 report WebView Error with code 0.
                agent.onAdFailedToLoad("WebView Error", 0);
                return;
            case 31:
            case 32:
                agent.onAdFailedToLoad("WebView Error", 0);
                return;
            case 33:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
            case 38:
                errorCode = 2;
                delay = 10.0f;
                message = "No connection";
                agent.onAdFailedToLoad(message, errorCode, delay);
                return;
        }
    }
}
