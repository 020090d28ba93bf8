package com.cleversolutions.adapters.ironsource;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.internal.CASBannerInternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * IronSource paths the adapter test does not take: a banner with a demand-only instance id loads in
 * the waterfall and shows; a LevelPlay bid that loses the round to a higher Vungle bid.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceRoutingTest {
    private NetworkTestKit kit;

    @Before
    public void setUp() throws Exception {
        // A fresh kit for each test, so tearDown always has a server to stop.
        kit = new NetworkTestKit();
    }

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void demandOnlyBannerLoadsShowsAndClicks() throws Exception {
        // Only a banner instance id is set, so the banner loads in the waterfall instead of
        // through the bidder.
        AdsManager manager = kit.init("IronSource", "{\"AppID\":\"key1\",\"banner_Id\":\"b1\"}");
        assertEquals(List.of("shown:IronSource", "impression", "clicked"), kit.showBannerAndTap(manager));
        // A second load of the view (as a refresh does) ends the first banner's impression and shows a new one.
        CASBannerInternal banner = (CASBannerInternal) ((ViewGroup) kit.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(List.of("shown:IronSource", "impression", "clicked"), kit.loadAndTap(banner));
    }

    @Test
    public void levelPlayBidLosesToHigherVungleBid() throws Exception {
        // Vungle's endpoint ep1 answers with 6.0, above the LevelPlay bid, so Vungle wins the
        // round.
        kit.bids.setPrice("/bid/t/ep1", 6.0);
        AdsManager manager = kit.init("IronSource", "{\"AppID\":\"key1\"}",
                "Vungle", "{\"AppID\":\"v1\",\"EndPointID\":\"ep1\",\"inter_PlacementID\":\"VI\"}");
        manager.loadInterstitial();
        // The win notice is sent apart from the load callback, so wait for both.
        kit.await(() -> kit.loads.contains("loaded:Interstitial") && !kit.bids.notices().isEmpty());
        // The winner clears at the IronSource bid: the LevelPlay revenue (0.005 USD) as CPM; the
        // losing LevelPlay bid has no loss URL, so no notice of its own.
        assertEquals("[win /bid/t/ep1 bid 6.0 price 5.0]", kit.bids.notices().toString());
        // Only the first event is checked: it names the network that won and shows.
        assertEquals("shown:Vungle", kit.showTapClose(manager, AdChoice.Interstitial).get(0));
    }
}
