/*
 * Translates a LoadAdError from the Google Mobile Ads SDK into one onAdFailedToLoad call on the
 * agent. Each code chooses a message and a numeric status, and some codes also pass the float
 * 360.0F.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.AdAgent;
import com.google.android.gms.ads.LoadAdError;

public final class AdMobErrors {

    public static final void handleLoadError(AdAgent agent, LoadAdError error) {
        switch (error.getCode()) {
            case 1: {
                agent.onAdFailedToLoad(error.getMessage(), 6, 360.0F);
                break;
            }
            case 2: {
                agent.onAdFailedToLoad("No connection", 2);
                break;
            }
            case 3: {
                agent.onAdFailedToLoad("No Fill", 3);
                break;
            }
            // Codes 8, 10 and 11 are handled the same way as code 1: the SDK message, status 6 and
            // 360.0F.
            case 8:
            case 10:
            case 11: {
                agent.onAdFailedToLoad(error.getMessage(), 6, 360.0F);
                break;
            }
            case 9: {
                agent.onAdFailedToLoad("No Fill", 3);
                break;
            }
            // Any code not listed above, such as 0 or 7, passes the SDK message with status 0 and
            // no float argument.
            default: {
                agent.onAdFailedToLoad(error.getMessage(), 0);
            }
        }

    }
}
