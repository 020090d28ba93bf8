/*
 * Runs the SuperAwesome adapter through waterfall loading. One test shows an interstitial and a
 * rewarded ad and taps a banner, checking the callbacks. The other starts two managers with
 * different interstitial placements. It steps the main looper one task at a time and checks that
 * the second manager hears only its own load result.
 */
package com.cleversolutions.adapters.awesome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.TestSdk;
import com.cleversolutions.ads.android.CAS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // Placement ids are JSON numbers here, not strings.
        AdsManager manager = kit.init("SuperAwesome", "{\"inter_Id\":11,\"reward_Id\":12,\"banner_Id\":13}");
        manager.loadInterstitial();
        manager.loadRewarded();
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        for (AdChoice type : new AdChoice[]{AdChoice.Interstitial, AdChoice.Rewarded})
            assertEquals(List.of("shown:SuperAwesome", "impression", "clicked", "complete", "closed"), kit.showTapClose(manager, type));
        assertEquals(List.of("shown:SuperAwesome", "impression", "clicked"), kit.showBannerAndTap(manager));
    }

    @Test
    public void oldApiInterstitialsOfTwoManagersHearOnlyTheirOwnPlacement() throws Exception {
        kit = new NetworkTestKit();
        // Placement -1 gives no fill, per the comment below.
        AdsManager first = kit.init("SuperAwesome", "{\"inter_Id\":-1}");
        List<String> events = new CopyOnWriteArrayList<>();
        // The second manager is built by hand, with its own id and placement 21. Its load
        // callbacks go to events, not to kit.loads.
        AdsManager second = CAS.newBuilder().withManagerId("other").withTestAdMode(true)
                .withMediationExtras("testMediationData",
                        "{\"providers\":[{\"net\":\"SuperAwesome\",\"settings\":\"{\\\"inter_Id\\\":21}\"}]}")
                .withCompletionListener(result -> events.add("init")).initialize(kit.activity);
        // TestSdk.recorder adds each callback to events, in a form such as
        // "onAdLoaded:Interstitial".
        second.getLoadCallbacks().add(TestSdk.recorder(AdLoadCallback.class, events));
        kit.await(() -> events.contains("init"));
        second.setLastPageAd(null);
        first.loadInterstitial();
        second.loadInterstitial();
        // Both loads reach the main looper before it runs them (placement -1 has no fill); then one
        // task at a time, so each SDK event is handled before the next one comes.
        Thread.sleep(300);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs at most 200 main tasks with 20 ms pauses, stopping once the second manager's load
        // result arrives.
        for (int i = 0; i < 200 && !events.contains("onAdLoaded:Interstitial"); i++) {
            if (!main.isIdle()) main.runOneTask();
            Thread.sleep(20);
        }
        // An exact match: the second manager got its own load and no failure from the first
        // manager's empty placement.
        assertEquals(List.of("init", "onAdLoaded:Interstitial"), events);
    }
}
