/*
 * Runs the AdColony adapter end to end against the local bid server. One test has a priced
 * AdColony bid win, shows the interstitial and rewarded ads with full callbacks, and checks a
 * rewarded ad skipped with Back and a tapped banner. The other adds a higher Vungle bid and checks
 * the win and loss notices the server receives.
 */
package com.cleversolutions.adapters.adcolony;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** AdColony through its adapter: its bid unit bids to the stand-in endpoint, the won zone loads and shows. */
@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {
    /**
     * The SspID ssp9 matches the priced path "/bid_request?ssp_id=ssp9".
     */
    private static final String ADCOLONY = "{\"AppID\":\"appA\",\"PublisherID\":\"pubA\",\"SspID\":\"ssp9\","
            + "\"inter_ZoneID\":\"Z1\",\"reward_ZoneID\":\"Z2\",\"banner_ZoneID\":\"ZB\"}";
    private NetworkTestKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new NetworkTestKit();
    }

    @After
    public void tearDown() {
        // Stops the server each NetworkTestKit started, so tests do not share one.
        kit.server.stop();
    }

    @Test
    public void bidsWinThenInterstitialRewardedAndBannerShowWithCallbacks() throws Exception {
        // The price is set before init, so the first bid request already gets 2.0.
        kit.bids.setPrice("/bid_request?ssp_id=ssp9", 2.0);
        AdsManager manager = kit.init("AdColony", ADCOLONY);
        manager.loadInterstitial();
        manager.loadRewarded();
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        // Both formats give the same callback order when showTapClose taps and closes them.
        for (AdChoice type : new AdChoice[]{AdChoice.Interstitial, AdChoice.Rewarded})
            assertEquals(List.of("shown:AdColony", "impression", "clicked", "complete", "closed"), kit.showTapClose(manager, type));
        // A rewarded video skipped with Back closes without completion.
        kit.loads.clear();
        manager.loadRewarded();
        kit.await(() -> kit.loads.contains("loaded:Rewarded"));
        kit.log.clear();
        manager.showRewarded(kit.activity, kit.callback);
        kit.await(() -> kit.log.contains("impression"));
        // cancel() acts like pressing Back on the ad dialog.
        ShadowDialog.getLatestDialog().cancel();
        kit.await(() -> kit.log.contains("closed"));
        // An exact match: no "clicked" and no "complete" in the log.
        assertEquals(List.of("shown:AdColony", "impression", "closed"), kit.log);
        // The banner has no completion or close, so it stops at the click.
        assertEquals(List.of("shown:AdColony", "impression", "clicked"), kit.showBannerAndTap(manager));
    }

    @Test
    public void higherVungleBidWinsTheRoundAndAdColonyGetsTheLossNotice() throws Exception {
        // Vungle's endpoint bids 3.0 and AdColony's bids 2.0, so Vungle wins the round.
        kit.bids.setPrice("/bid/t/ep1", 3.0).setPrice("/bid_request?ssp_id=ssp9", 2.0);
        AdsManager manager = kit.init("AdColony", ADCOLONY, "Vungle",
                "{\"AppID\":\"v1\",\"EndPointID\":\"ep1\",\"inter_PlacementID\":\"VI\"}");
        manager.loadInterstitial();
        // Waits for both notices, because they can arrive after the load callback.
        kit.await(() -> kit.loads.contains("loaded:Interstitial") && kit.bids.notices().size() >= 2);
        // The winner pays the second price; the loser hears the winning price.
        assertEquals("[win /bid/t/ep1 bid 3.0 price 2.0, loss /bid_request?ssp_id=ssp9 bid 2.0 price 3.0 reason 102]",
                kit.bids.notices().toString());
        // Only the first callback is checked; it shows that the served ad comes from the winning
        // network.
        assertEquals("shown:Vungle", kit.showTapClose(manager, AdChoice.Interstitial).get(0));
    }
}
