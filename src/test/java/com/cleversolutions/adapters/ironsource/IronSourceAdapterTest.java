package com.cleversolutions.adapters.ironsource;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * IronSource through its adapter: the interstitial loads a demand-only instance in the waterfall
 * (through the registered DemandOnlyListener); rewarded and banner have no instance id and are won by
 * the LevelPlay bidder; each shows, clicks, rewards and closes through the core.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdapterTest {
    /**
     * Created inside the test, and tearDown stops the server it starts.
     */
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void demandOnlyAndBiddingAdsReachTheAppCallbacks() throws Exception {
        kit = new NetworkTestKit();
        // Only the interstitial has a demand-only instance id; rewarded and banner have none, so
        // the LevelPlay bidder wins them.
        AdsManager manager = kit.init("IronSource", "{\"AppID\":\"key1\",\"inter_Id\":\"inst1\"}");
        manager.loadInterstitial();
        manager.loadRewarded();
        // Both loads run at once, so wait for both results before showing either.
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        assertEquals(List.of("shown:IronSource", "impression", "clicked", "complete", "closed"),
                kit.showTapClose(manager, AdChoice.Interstitial));
        assertEquals(List.of("shown:IronSource", "impression", "clicked", "complete", "closed"),
                kit.showTapClose(manager, AdChoice.Rewarded));
        // A banner has no complete or closed event, so its sequence ends at the click.
        assertEquals(List.of("shown:IronSource", "impression", "clicked"), kit.showBannerAndTap(manager));
    }
}
