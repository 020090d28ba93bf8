/*
 * Calls an interstitial agent for placement "video" directly, without the SDK or the kit, feeding
 * it show-failure callbacks and checking which of them clear its loaded state.
 */
package com.cleversolutions.adapters.unity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds.UnityAdsShowError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Show failures of other placements, timeouts and internal errors are ignored; others fail the loaded ad. */
@RunWith(RobolectricTestRunner.class)
public class UnityShowFailureTest {
    @Test
    public void onlyOwnRealShowFailuresDropTheAd() {
        UnityInterstitialAdapter agent = new UnityInterstitialAdapter("video");
        // Marking the agent loaded makes the later isAdReady checks start from true.
        agent.onUnityAdsAdLoaded("video");
        agent.onUnityAdsShowFailure("other", UnityAdsShowError.NOT_READY, "not ready");
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.TIMEOUT, "timeout");
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.INTERNAL_ERROR, "internal");
        // A NOT_READY error carrying the message "Show Invocation Timeout" is ignored like a
        // timeout, while the same error with any other message below drops the ad.
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.NOT_READY, "Show Invocation Timeout");
        assertTrue(agent.isAdReady());
        agent.onUnityAdsShowFailure("video", UnityAdsShowError.NOT_READY, "not ready");
        assertFalse(agent.isAdReady());
    }
}
