/*
 * Drives an AdsManager built on the test network through show requests and checks the order of the
 * ImpressionCallback events it records. Each test builds a manager with init, which also attaches
 * a recorder that writes load callbacks into loads, while the shared callback writes show events
 * into log. Tests then poll with TestSdk.waitUntil until the expected entries appear. setUp and
 * tearDown change CAS settings around each test, so every test relies on them running before and
 * after it.
 */
package com.cleversolutions.internal.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.ImpressionCallback;
import com.cleversolutions.ads.LastPageAdContent;
import com.cleversolutions.ads.TestSdk;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.MediationFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.BidService;
import localserver.LocalAdServer;

/** Show rules of the manager (errors, rewarded, last page ad, loads held while an ad shows, bid price) with the test network, manual loading. */
@RunWith(RobolectricTestRunner.class)
public class ShowRulesTest {
    /**
     * CopyOnWriteArrayList lets the waitUntil polls iterate these lists while callbacks append to
     * them, without a ConcurrentModificationException.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> loads = new CopyOnWriteArrayList<>();
    /**
     * Records only shown, failed, complete and closed events with their detail, so assertions see
     * the exact sequence of a show; impressions and clicks are ignored.
     */
    private final ImpressionCallback callback = new ImpressionCallback() {
        @Override public void onShown(AdInfo ad) { log.add("shown:" + ad.getAdType()); }
        @Override public void onImpression(AdInfo ad) { }
        @Override public void onShowFailed(String message) { log.add("failed:" + message); }
        @Override public void onClicked() { }
        @Override public void onComplete() { log.add("complete"); }
        @Override public void onClosed() { log.add("closed"); }
    };

    @Before
    public void setUp() {
        CAS.getSettings().setLoadingMode(5);
    }

    @After
    public void tearDown() {
        // Undoes both settings the tests change, since CAS.getSettings() is reached statically and
        // the next test would otherwise start with them.
        CAS.getSettings().setLoadingMode(0);
        CAS.getSettings().setInterstitialRedirectAllowed(true);
    }

    private CAS.ManagerBuilder builder(AdChoice... types) {
        // Every manager uses the id demo and a consent flow built with false and null; only the ad
        // types differ between tests.
        return CAS.newBuilder().withManagerId("demo").withAdTypes(types).withConsentFlow(new ConsentFlow(false, null));
    }

    private AdsManager init(AdChoice... types) throws Exception {
        AdsManager manager = TestSdk.initTestManager(builder(types));
        // The recorder adds entries such as onAdLoaded:Interstitial to loads, which the tests wait
        // on before showing.
        manager.getLoadCallbacks().add(TestSdk.recorder(AdLoadCallback.class, loads));
        return manager;
    }

    /**
     * Builds the expected log entry with the same failure factory the manager uses, so assertions
     * compare whole messages without spelling out their text.
     */
    private static String failure(int code) {
        return "failed:" + MediationFactory.INSTANCE.createFailure(code);
    }

    @Test
    public void showFailsWithNothingLoadedDisabledTypeOrPausedApp() throws Exception {
        AdsManager manager = init(AdChoice.Interstitial);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // An empty destination URL is refused: it also drops the test mode's demo last page ad.
        manager.setLastPageAd(new LastPageAdContent("Head", "Text", "", "", ""));
        manager.showInterstitial(screen.get(), callback);
        manager.showRewarded(screen.get(), callback);
        TestSdk.waitUntil(() -> log.size() == 2);
        // Both shows fail without waiting on any load, each with its own failure, in call order.
        assertEquals(List.of(failure(1001), failure(1002)), log);

        log.clear();
        manager.loadInterstitial();
        TestSdk.waitUntil(() -> loads.contains("onAdLoaded:Interstitial"));
        screen.pause();
        // The activity is paused here, so the show fails even though an interstitial is loaded.
        manager.showInterstitial(screen.get(), callback);
        TestSdk.waitUntil(() -> !log.isEmpty());
        assertEquals(List.of(failure(2003)), log);
        // The paused show leaves the loaded ad in place.
        screen.resume();
        assertTrue(manager.canShowInterstitial());
    }

    @Test
    public void rewardedWithNoneLoadedGoesToTheInterstitialOnlyWhenRedirectIsAllowed() throws Exception {
        AdsManager manager = init(AdChoice.Interstitial, AdChoice.Rewarded);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.loadInterstitial();
        TestSdk.waitUntil(() -> loads.contains("onAdLoaded:Interstitial"));

        // No redirect: the ready interstitial stays; the last page ad shows and, closed, gives no reward.
        CAS.getSettings().setInterstitialRedirectAllowed(false);
        manager.setLastPageAd(new LastPageAdContent("Head", "Text", "http://127.0.0.1/promo", "", ""));
        // Show events report Rewarded even though the content is the last page ad; the missing
        // complete entry in the assertion below is what shows that no reward was given.
        manager.showRewarded(activity, callback);
        TestSdk.waitUntil(() -> log.contains("shown:Rewarded"));
        // Dismissing the last page ad dialog is what produces the closed callback.
        ShadowDialog.getLatestDialog().dismiss();
        TestSdk.waitUntil(() -> log.contains("closed"));
        assertEquals(List.of("shown:Rewarded", "closed"), log);

        log.clear();
        CAS.getSettings().setInterstitialRedirectAllowed(true);
        // Same request with redirect allowed: the loaded interstitial plays instead, and its
        // complete entry counts as the reward.
        manager.showRewarded(activity, callback);
        TestSdk.waitUntil(() -> log.contains("closed"));
        assertEquals(List.of("shown:Interstitial", "complete", "closed"), log);
    }

    @Test
    public void aLoadAskedWhileAnAdIsShownWaitsUntilItCloses() throws Exception {
        AdsManager manager = init(AdChoice.Interstitial, AdChoice.Rewarded);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The last page ad makes an interstitial showable without loading one, so loads is still
        // empty when the rewarded load is asked.
        manager.setLastPageAd(new LastPageAdContent("Head", "Text", "http://127.0.0.1/promo", "", ""));
        manager.showInterstitial(activity, callback);
        TestSdk.waitUntil(() -> log.contains("shown:Interstitial"));
        manager.loadRewarded();
        // Waits a fixed 2000 ms of wall time, then checks that the held load has produced no
        // callback.
        long settled = System.currentTimeMillis() + 2000;
        TestSdk.waitUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(loads.isEmpty());
        // Closing the shown ad releases the held rewarded load, which then finishes.
        ShadowDialog.getLatestDialog().dismiss();
        TestSdk.waitUntil(() -> loads.contains("onAdLoaded:Rewarded"));
    }

    @Test
    public void bidOverAFailedWaterfallPaysEightyPercentOfItsPrice() throws Exception {
        LocalAdServer server = LocalAdServer.start();
        // The bid service answers bid requests for ssp_id p at price 2.0 and records the win or
        // loss notices it receives.
        BidService bids = BidService.install(server);
        bids.setPrice("/bid_request?ssp_id=p", 2.0);
        TestSdk.resetProcessState();
        // The test mediation data lists a Pangle entry with id p and bid 1 and a Tapjoy entry with
        // an empty id; bidEndpointHost points bid requests at the local server.
        AdsManager manager = TestSdk.init(builder(AdChoice.Interstitial, AdChoice.Rewarded).withTestAdMode(true)
                .withMediationExtras("bidEndpointHost", server.baseUrl())
                .withMediationExtras("testMediationData", "{\"providers\":["
                        + "{\"net\":\"Pangle\",\"settings\":\"{\\\"id\\\":\\\"p\\\",\\\"bid\\\":1}\"},"
                        + "{\"net\":\"Tapjoy\",\"settings\":\"{\\\"id\\\":\\\"\\\"}\"}]}")).getManager();
        // The first round initializes both networks; in the second the waterfall's no fill comes
        // before the bid's answer, so no waterfall price is left below the bid.
        manager.loadInterstitial();
        // Waits for the first round's notice only to know both networks are initialized.
        TestSdk.waitUntil(() -> bids.notices().size() == 1);
        manager.loadRewarded();
        TestSdk.waitUntil(() -> bids.notices().size() == 2);
        // Worked number: the win notice carries 2.0 × 0.8 = 1.6, eighty percent of the bid price.
        assertEquals("win", bids.notices().get(1).type);
        assertEquals(1.6, bids.notices().get(1).price, 0.0001);
        server.stop();
    }
}
