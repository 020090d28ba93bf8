/*
 * Loads AdMob interstitial, rewarded and banner units through the AdMob adapter with one settings
 * JSON. It checks that showing, tapping and closing each one delivers the expected callbacks to
 * the app.
 */
package com.cleversolutions.adapters.admob;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** AdMob through its adapter: each format loads, shows, clicks, rewards and closes through the core. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void interstitialRewardedAndBannerReachTheAppCallbacks() throws Exception {
        kit = new NetworkTestKit();
        // Each format has its own unit id key: inter_Id, reward_Id and banner_Id.
        AdsManager manager = kit.init("AdMob", "{\"inter_Id\":\"ca-inter\",\"reward_Id\":\"ca-reward\",\"banner_Id\":\"ca-banner\"}");
        manager.loadInterstitial();
        manager.loadRewarded();
        // Both loads must finish before either ad is shown.
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        // The same five-callback order is expected for interstitial and rewarded.
        assertEquals(List.of("shown:AdMob", "impression", "clicked", "complete", "closed"),
                kit.showTapClose(manager, AdChoice.Interstitial));
        assertEquals(List.of("shown:AdMob", "impression", "clicked", "complete", "closed"),
                kit.showTapClose(manager, AdChoice.Rewarded));
        // A banner reports no completion or close, only up to the click.
        assertEquals(List.of("shown:AdMob", "impression", "clicked"), kit.showBannerAndTap(manager));
    }
}
