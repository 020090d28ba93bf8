/*
 * Drives the Unity adapter end to end through NetworkTestKit. One config supplies ids for
 * interstitial, rewarded and banner. Both full-screen formats are loaded and awaited together,
 * then each format is shown and tapped, and its app callback sequence is compared with the
 * expected list.
 */
package com.cleversolutions.adapters.unity;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Unity Ads through its adapter: each format loads, shows, clicks, rewards and closes through the core. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        // The kit is created inside the test method, so teardown only has to stop the kit's local
        // server.
        kit.server.stop();
    }

    @Test
    public void interstitialRewardedAndBannerReachTheAppCallbacks() throws Exception {
        kit = new NetworkTestKit();
        AdsManager manager = kit.init("Unity",
                "{\"AppID\":\"game1\",\"inter_Id\":\"video\",\"reward_Id\":\"rewardedVideo\",\"banner_Id\":\"banner\"}");
        manager.loadInterstitial();
        manager.loadRewarded();
        // Both loads are started before waiting, so they run side by side, and containsAll passes
        // whichever finishes first.
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        assertEquals(List.of("shown:Unity", "impression", "clicked", "complete", "closed"),
                kit.showTapClose(manager, AdChoice.Interstitial));
        assertEquals(List.of("shown:Unity", "impression", "clicked", "complete", "closed"),
                kit.showTapClose(manager, AdChoice.Rewarded));
        // A banner has no complete or closed step, so the expected sequence ends at the click.
        assertEquals(List.of("shown:Unity", "impression", "clicked"), kit.showBannerAndTap(manager));
    }
}
