/*
 * Sets a winning Vungle bid whose interstitial placement id is empty, and checks that the app's
 * load listener sees only init and then a No Fill failure.
 */
package com.cleversolutions.adapters.vungle;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Vungle's SDK error for an empty placement id reaches the app as a No Fill load failure. */
@RunWith(RobolectricTestRunner.class)
public class VungleNoFillTest {
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void wonBidForEmptyPlacementFailsWithNoFill() throws Exception {
        kit = new NetworkTestKit();
        kit.bids.setPrice("/bid/t/ep2", 2.0);
        AdsManager manager = kit.init("Vungle", "{\"AppID\":\"app2\",\"EndPointID\":\"ep2\",\"inter_PlacementID\":\"\"}");
        manager.loadInterstitial();
        // Waits for any entry after init; the exact-list assert below then also shows that no
        // loaded event slipped in first.
        kit.await(() -> kit.loads.size() > 1);
        assertEquals(List.of("init", "failed:Interstitial No Fill"), kit.loads);
    }
}
