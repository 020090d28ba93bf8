/*
 * Drives the mediation engine end to end through AdsManager, using the test adapter as network
 * Tapjoy (plus Pangle as a second bidder), a local bid server and a Robolectric activity. Each
 * test builds its waterfall with init, which turns provider strings into testMediationData and
 * points bidding at the local server. The tests then load and show, while log records app
 * callbacks and TapjoyAdapter.events records what the adapter was asked to do. await pumps the
 * main looper until a condition holds, and tearDown resets the interstitial interval because CAS
 * settings outlive a test.
 */
package com.cleversolutions.internal.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;

import com.cleversolutions.adapters.TapjoyAdapter;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ImpressionCallback;
import com.cleversolutions.ads.android.CAS;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.LastPageAdContent;
import com.cleversolutions.internal.CASBannerInternal;
import com.cleversolutions.internal.MediationFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.BidService;
import localserver.LocalAdServer;

/** The mediation engine driven through the manager with the test adapter (network "Tapjoy"). */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Holds both load results and show callbacks in arrival order; it is copy-on-write because
     * entries may be added off the test thread.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private LocalAdServer server;
    private BidService bids;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // TapjoyAdapter.events is static, so it is emptied before each test.
        TapjoyAdapter.events.clear();
        // Setting the ENGINE_LOG environment variable sends Robolectric logs to stdout and turns
        // on native debug logging.
        if (System.getenv("ENGINE_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            MediationManager.INSTANCE.setNativeDebug(true);
        }
        server = LocalAdServer.start();
        // The bid service answers bid requests on the same local server and records the win and
        // loss notices it receives.
        bids = BidService.install(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        CAS.getSettings().setInterstitialInterval(0);
    }

    /** Providers "Net:settings" (Net: Tapjoy or Pangle), in waterfall order. */
    private AdsManager init(String... providers) throws InterruptedException {
        StringBuilder json = new StringBuilder("{\"providers\":[");
        for (int i = 0; i < providers.length; i++) {
            // The string is split on the first colon only, because the settings JSON has colons
            // too; for example "Tapjoy:{\"id\":\"b\"}" gives net Tapjoy and settings {"id":"b"}.
            String[] item = providers[i].split(":", 2);
            if (i > 0) json.append(',');
            // Each entry's label is its index, and settings is JSON-quoted because the config
            // carries it as a string.
            json.append("{\"net\":\"").append(item[0]).append("\",\"label\":\"").append(i)
                    .append("\",\"settings\":").append(org.json.JSONObject.quote(item[1])).append('}');
        }
        // A one-element array lets the lambda set the flag; it becomes true only on an init
        // without error, so an init error ends in an await timeout.
        boolean[] ready = {false};
        // bidEndpointHost sends bid requests to the local server; only Interstitial and Banner are
        // enabled.
        AdsManager manager = CAS.newBuilder().withManagerId("demo").withTestAdMode(true)
                .withCompletionListener(result -> ready[0] = result.getError() == null)
                .withMediationExtras("testMediationData", json.append("]}").toString())
                .withMediationExtras("bidEndpointHost", server.baseUrl())
                .withAdTypes(AdChoice.Interstitial, AdChoice.Banner)
                .initialize(activity);
        // Load results are logged without their type, as just "loaded" or "failed".
        manager.getLoadCallbacks().add(new AdLoadCallback() {
            @Override public void onAdLoaded(AdChoice type) { log.add("loaded"); }
            @Override public void onAdFailedToLoad(AdChoice type, String error) { log.add("failed"); }
        });
        await(() -> ready[0]);
        // Removing the last page ad lets an empty waterfall fail instead of being filled by it;
        // the last-page test sets its own afterwards.
        manager.setLastPageAd(null);
        return manager;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms (about five seconds), running the main looper each round so
        // posted callbacks are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, and the message carries both logs to
        // show how far the flow got.
        assertTrue("timeout: " + log + " " + TapjoyAdapter.events, condition.getAsBoolean());
    }

    private final ImpressionCallback callback = new ImpressionCallback() {
        // getIdInNetwork is the entry's settings id, so "shown:b" names the unit that filled.
        @Override public void onShown(AdInfo ad) { log.add("shown:" + ad.getIdInNetwork()); }
        @Override public void onImpression(AdInfo ad) { log.add("impression"); }
        @Override public void onShowFailed(String message) { log.add("showFailed:" + message); }
        @Override public void onClicked() { log.add("clicked"); }
        @Override public void onComplete() { log.add("complete"); }
        @Override public void onClosed() { log.add("closed"); }
    };

    @Test
    public void waterfallLoadsInOrderAndShowsWithCallbacksThenReloads() throws Exception {
        AdsManager manager = init("Tapjoy:{\"id\":\"\"}", "Tapjoy:{\"id\":\"b\"}", "Tapjoy:{\"id\":\"c\"}");
        manager.loadInterstitial();
        await(() -> log.contains("loaded"));
        // The first (highest) entry has no fill; the second fills, so the third is never asked.
        assertEquals(List.of("load:", "load:b"), TapjoyAdapter.events.subList(0, 2));
        assertTrue(!TapjoyAdapter.events.contains("load:c"));

        log.clear();
        manager.showInterstitial(activity, callback);
        await(() -> log.contains("closed"));
        // The sequence includes clicked and complete, so the test adapter's interstitial reports
        // both before closing.
        assertEquals(List.of("shown:b", "impression", "clicked", "complete", "closed"), log);
        // The shown slot gets a new agent and the ad loads again.
        await(() -> TapjoyAdapter.events.lastIndexOf("load:b") > TapjoyAdapter.events.indexOf("show:b"));
    }

    @Test
    public void showIsRefusedWithinTheInterstitialInterval() throws Exception {
        // The interval is set before init, and tearDown puts it back to 0.
        CAS.getSettings().setInterstitialInterval(30);
        AdsManager manager = init("Tapjoy:{\"id\":\"a\"}");
        manager.loadInterstitial();
        await(() -> log.contains("loaded"));
        manager.showInterstitial(activity, callback);
        await(() -> log.contains("closed"));
        // Waiting for the reload after the close ensures a ready ad exists, so the interval is the
        // only reason the second show can be refused.
        await(() -> log.lastIndexOf("loaded") > log.indexOf("closed"));
        log.clear();
        manager.showInterstitial(activity, callback);
        await(() -> !log.isEmpty());
        // The expected message is built from failure code 2001 through MediationFactory rather
        // than written out.
        assertEquals("showFailed:" + MediationFactory.INSTANCE.createFailure(2001), log.get(0));
    }

    @Test
    public void failedBidIsRetriedAutomaticallyAfterItsDelay() throws Exception {
        // No price is set on the bid server: the bid fails with no bid (HTTP 204).
        AdsManager manager = init("Tapjoy:{\"id\":\"x\",\"bid\":1}");
        manager.loadInterstitial();
        // The bidding entry is the only one, so its failed bid fails the whole load.
        await(() -> log.contains("failed"));
        assertEquals(List.of("bid:x"), TapjoyAdapter.events);
        // Advances the looper clock in five-second steps, up to 30 times, until a second call
        // reaches the adapter.
        for (int i = 0; i < 30 && TapjoyAdapter.events.size() == 1; i++) {
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        // Exactly two bid calls: the failed bid was retried once within that window.
        assertEquals(List.of("bid:x", "bid:x"), TapjoyAdapter.events);
    }

    @Test
    public void bestBidWinsWithClearingPriceAndItsAdShows() throws Exception {
        // Pangle bids 1.5 and Tapjoy 2.0, each at its own bid endpoint keyed by ssp_id.
        bids.setPrice("/bid_request?ssp_id=p", 1.5).setPrice("/bid_request?ssp_id=t", 2.0);
        AdsManager manager = init("Pangle:{\"id\":\"p\",\"bid\":1}", "Tapjoy:{\"id\":\"t\",\"bid\":1}");
        manager.loadInterstitial();
        await(() -> log.contains("loaded"));
        manager.showInterstitial(activity, callback);
        await(() -> log.contains("closed"));
        assertTrue(log.toString(), log.contains("shown:t"));
        await(() -> bids.notices().size() >= 2);
        // The winner pays the best lower bid; the other bid gets the loss notice.
        BidService.Notice win = bids.notices().get(0), loss = bids.notices().get(1);
        assertEquals("win", win.type);
        // Tapjoy wins at 2.0 and clears at Pangle's 1.5.
        assertEquals(1.5, win.price, 0.0001);
        assertEquals("loss", loss.type);
        // The loss notice carries the loser's own bid of 1.5.
        assertEquals(1.5, loss.bidPrice, 0.0001);
    }

    @Test
    public void wonBidIsWonOnceAcrossLoadsAndShowsWithItsMarkup() throws Exception {
        bids.setPrice("/bid_request?ssp_id=t", 2.0);
        AdsManager manager = init("Tapjoy:{\"id\":\"t\",\"bid\":1}");
        manager.loadInterstitial();
        manager.loadInterstitial(); // while the won bid's ad loads
        await(() -> log.contains("loaded"));
        log.clear();
        manager.loadInterstitial(); // while it is ready
        await(() -> log.contains("loaded"));
        // Three loads but only one win notice, because the later loads reuse the already won bid.
        assertEquals(1, bids.notices().stream().filter(n -> n.type.equals("win")).count());
        manager.showInterstitial(activity, callback);
        await(() -> log.contains("closed"));
        assertTrue(log.toString(), log.contains("shown:t"));
        List<String> events = TapjoyAdapter.events;
        // After the first event, the adapter got the agent built from the bid markup, a JSON
        // naming tagid t, and then the load and show of that unit.
        assertTrue(events.toString(), events.get(1).startsWith("agent:{") && events.get(1).contains("\"tagid\":\"t\"")
                && events.subList(2, 4).equals(List.of("load:t", "show:t")));
    }

    @Test
    public void bannerShowsTheNetworkViewInItsContainer() throws Exception {
        // The first entry has an empty id and no fill, so the banner comes from unit v.
        AdsManager manager = init("Tapjoy:{\"id\":\"\"}", "Tapjoy:{\"id\":\"v\"}");
        CASBannerInternal banner = new CASBannerInternal(activity, AdSizeOptions.BANNER, manager);
        banner.setAdListener(callback);
        banner.load();
        // The test waits for both the child view and the impression before asserting.
        await(() -> banner.getChildCount() > 0 && log.contains("impression"));
        // The test adapter's banner is a TextView holding the unit id.
        assertEquals("v", ((TextView) banner.getChildAt(0)).getText().toString());
        assertTrue(log.toString(), log.contains("shown:v"));
    }

    @Test
    public void lastPageAdShowsWhenNothingIsLoadedAndOpensItsUrl() throws Exception {
        AdsManager manager = init("Tapjoy:{\"id\":\"\"}");
        // A last page ad with a headline, text and click URL; the last two fields are left empty.
        manager.setLastPageAd(new LastPageAdContent("Head", "Text", "http://127.0.0.1/promo", "", ""));
        manager.loadInterstitial();
        // The only network entry has an empty id, so this loaded comes from the last page ad.
        await(() -> log.contains("loaded"));
        manager.showInterstitial(activity, callback);
        // The last page ad reports an empty network id, so its onShown is logged as exactly
        // "shown:".
        await(() -> ShadowDialog.getLatestDialog() != null && log.contains("shown:"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup views = (ViewGroup) layout.getChildAt(0);
        // The dialog's content holds one layout, and that layout's second child is the headline
        // TextView.
        assertEquals("Head", ((TextView) views.getChildAt(1)).getText().toString());
        views.getChildAt(1).performClick();
        // Clicking the headline starts an activity whose data is the promo URL.
        assertEquals("http://127.0.0.1/promo", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getDataString());
        dialog.dismiss();
        // The dismiss leads to closed; clicked is checked afterwards because the click was
        // recorded earlier.
        await(() -> log.contains("closed"));
        assertTrue(log.toString(), log.contains("clicked"));
    }
}
