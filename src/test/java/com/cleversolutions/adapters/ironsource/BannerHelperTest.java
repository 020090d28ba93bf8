/*
 * Passes IronSource error codes, and a null error, through BannerHelper.reportError. It records
 * the message, code and retry delay that reach an agent.
 */
package com.cleversolutions.adapters.ironsource;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.ads.mediation.AdAgent;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** IronSource error codes become the agent's load failures (message, code, retry delay). */
@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {
    @Test
    public void errorCodesMapToFailures() {
        List<String> failures = new ArrayList<>();
        AdAgent agent = new AdAgent() {
            @Override
            public void onAdFailedToLoad(String message, int code, float delay) {
                failures.add(message + "|" + code + "|" + delay);
            }
        };
        // Each code goes through the helper in turn, so the failures list follows this order.
        for (int code : new int[]{509, 520, 526, 604, 1057, 612, 1031, 999}) {
            BannerHelper.reportError(agent, new IronSourceError(code, "m" + code));
        }
        // A null error is also reported, as "Null".
        BannerHelper.reportError(agent, null);
        // Traced: 509 gives No Fill/3/-1; 520 No Internet/2/10; 526 Reached cap limit/1004/360;
        // 604 Frequency capped/0/10; 1057 Expired ads/1001/0; 612 Not initialized/0/10; 1031 keeps
        // its message with code 6 and delay 360. Code 999 adds " Code: 999" to its message with
        // code 0, and null gives "Null" with code 0.
        assertEquals(List.of("No Fill|3|-1.0", "No Internet|2|10.0", "Reached cap limit|1004|360.0",
                "Frequency capped|0|10.0", "Expired ads|1001|0.0", "Not initialized|0|10.0", "m1031|6|360.0",
                "m999 Code: 999|0|-1.0", "Null|0|-1.0"), failures);
    }
}
