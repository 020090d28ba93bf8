/*
 * Checks the InMobi helpers. toBidFailure turns a request status, or null, into a bid failure code
 * and message. consentExtras turns the shared COPPA and CCPA settings into request extras for an
 * agent.
 */
package com.cleversolutions.adapters.inmobi;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.bidding.BidResult;
import com.cleversolutions.ads.mediation.AdAgent;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The InMobi helpers: request statuses become bid failures, the user's consent becomes request extras. */
@RunWith(RobolectricTestRunner.class)
public class InMobiUtilsTest {
    /**
     * A null code passes a null status, which covers the no-status path.
     */
    private static String failure(StatusCode code) {
        BidResult result = InMobiUtilsKt.toBidFailure(code == null ? null : new InMobiAdRequestStatus(code));
        return result.getCode() + " " + result.getMessage();
    }

    @Test
    public void statusesMapToBidFailuresAndConsentToExtras() {
        // A missing status gives the same result as NO_FILL.
        assertEquals("3 No Fill", failure(null));
        assertEquals("3 No Fill", failure(StatusCode.NO_FILL));
        assertEquals("2 Request timed out", failure(StatusCode.REQUEST_TIMED_OUT));
        assertEquals("6 Configuration error", failure(StatusCode.CONFIGURATION_ERROR));

        AdAgent agent = new AdAgent() {
        };
        // The empty-map check comes first because the setters below change the shared CAS
        // settings.
        assertEquals(Map.of(), InMobiUtilsKt.consentExtras(agent));
        CAS.getSettings().setCoppaStatus(1);
        CAS.getSettings().setCcpaStatus(2);
        // Traced: coppaStatus 1 gives "coppa" "1", and ccpaStatus 2 gives "do_not_sell" "0".
        assertEquals(Map.of("coppa", "1", "do_not_sell", "0"), InMobiUtilsKt.consentExtras(agent));
    }
}
