package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.d;
import com.google.android.gms.ads.LoadAdError;

public final class AdMobErrors {

    /**
     * Maps AdMob load error codes to agent failures: 1, 8, 10 and 11 are configuration errors and
     * retry after 360, 2 is a network error, 3 and 9 are no fill, and anything else uses code 0.
     */
    public static final void handleLoadError(d agent, LoadAdError error) {
        switch (error.getCode()) {
            case 1: {
                agent.a(error.getMessage(), 6, 360.0F);
                break;
            }
            case 2: {
                // Uses the static helper with default arguments instead of the SDK message, so
                // no-connection reports stay uniform.
                d.a(agent, "No connection", 2, 0.0F, 4, (Object) null);
                break;
            }
            case 3: {
                d.a(agent, "No Fill", 3, 0.0F, 4, (Object) null);
                break;
            }
            case 8:
            case 10:
            case 11: {
                agent.a(error.getMessage(), 6, 360.0F);
                break;
            }
            case 9: {
                d.a(agent, "No Fill", 3, 0.0F, 4, (Object) null);
                break;
            }
            default: {
                // Unknown codes, including internal error 0, keep the SDK message.
                d.a(agent, error.getMessage(), 0, 0.0F, 4, (Object) null);
            }
        }

    }
}
