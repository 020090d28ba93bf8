package com.cleversolutions.adapters.awesome;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** SuperAwesome through its adapter (waterfall): interstitial (old API), rewarded (video API, router) and banner. */
@RunWith(RobolectricTestRunner.class)
public class SuperAwesomeAdapterTest {
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void interstitialRewardedAndBannerLoadShowAndReachTheApp() throws Exception {
        kit = new NetworkTestKit();
        AdsManager manager = kit.init("SuperAwesome", "{\"inter_Id\":11,\"reward_Id\":12,\"banner_Id\":13}");
        manager.loadInterstitial();
        manager.loadRewarded();
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        for (AdChoice type : new AdChoice[]{AdChoice.Interstitial, AdChoice.Rewarded})
            assertEquals(List.of("shown:SuperAwesome", "impression", "clicked", "complete", "closed"), kit.showTapClose(manager, type));
        assertEquals(List.of("shown:SuperAwesome", "impression", "clicked"), kit.showBannerAndTap(manager));
    }
}
