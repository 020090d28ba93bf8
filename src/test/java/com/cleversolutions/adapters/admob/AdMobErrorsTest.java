/*
 * Passes AdMob LoadAdError codes through AdMobErrors.handleLoadError and records what reaches the
 * agent as message, code and retry delay.
 */
package com.cleversolutions.adapters.admob;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.ads.mediation.AdAgent;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AdMob load error codes become the agent's load failures (message, code, retry delay). */
@RunWith(RobolectricTestRunner.class)
public class AdMobErrorsTest {
    @Test
    public void loadErrorCodesMapToFailures() {
        List<String> failures = new ArrayList<>();
        // The anonymous agent records each failure as "message|code|delay", with no ad network
        // behind it.
        AdAgent agent = new AdAgent() {
            @Override
            public void onAdFailedToLoad(String message, int code, float delay) {
                failures.add(message + "|" + code + "|" + delay);
            }
        };
        for (int code : new int[]{1, 2, 3, 9, 11, 0}) AdMobErrors.handleLoadError(agent, new LoadAdError(code, "m" + code, "d"));
        // Traced: codes 1 and 11 keep their message and give code 6 with delay 360. Code 2 becomes
        // "No connection" with code 2. Codes 3 and 9 become "No Fill" with code 3. Code 0 keeps
        // its message with code 0. A delay of -1.0 is passed where no retry delay is set.
        assertEquals(List.of("m1|6|360.0", "No connection|2|-1.0", "No Fill|3|-1.0", "No Fill|3|-1.0", "m11|6|360.0",
                "m0|0|-1.0"), failures);
    }
}
