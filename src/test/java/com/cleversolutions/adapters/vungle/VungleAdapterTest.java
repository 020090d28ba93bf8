package com.cleversolutions.adapters.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Vungle through its adapter: every format is won by its bid unit, then loads and shows through the core. */
@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void bidsWinThenInterstitialRewardedAndBannerShowWithCallbacks() throws Exception {
        kit = new NetworkTestKit();
        // The ep7 endpoint answers every bid with 2.5, so every format wins its auction.
        kit.bids.setPrice("/bid/t/ep7", 2.5);
        // EndPointID picks the bid path /bid/t/ep7; each format has its own placement id.
        AdsManager manager = kit.init("Vungle", "{\"AppID\":\"app1\",\"PublisherID\":\"pub\",\"EndPointID\":\"ep7\","
                + "\"inter_PlacementID\":\"INTER\",\"reward_PlacementID\":\"REWARD\",\"banner_PlacementID\":\"BANNER\"}");
        manager.loadInterstitial();
        manager.loadRewarded();
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        // Interstitial and rewarded must report the same event sequence.
        for (AdChoice type : new AdChoice[]{AdChoice.Interstitial, AdChoice.Rewarded})
            assertEquals(List.of("shown:Vungle", "impression", "clicked", "complete", "closed"), kit.showTapClose(manager, type));
        assertEquals(List.of("shown:Vungle", "impression", "clicked"), kit.showBannerAndTap(manager));
        // The banner's bid asks for a 320x50 banner, not an interstitial.
        JsonObject banner = kit.bids.requests().stream().map(r -> r.getAsJsonArray("imp").get(0).getAsJsonObject())
                .filter(imp -> imp.get("tagid").getAsString().equals("BANNER")).findFirst().orElseThrow();
        // instl 0 marks a non-interstitial request. The three fields are joined, so a mismatch
        // shows all of them.
        assertEquals("0 320 50", banner.get("instl") + " " + banner.getAsJsonObject("banner").get("w") + " "
                + banner.getAsJsonObject("banner").get("h"));
        // Each won bid got its win notice at the endpoint of the adapter's endpoint id.
        kit.await(() -> kit.bids.notices().size() >= 3);
        // Three won bids (interstitial, rewarded, banner). Every notice must be a win at ep7, none
        // a loss.
        kit.bids.notices().forEach(n -> assertTrue(n.toString(), n.type.equals("win") && n.endpoint.equals("/bid/t/ep7")));
    }
}
