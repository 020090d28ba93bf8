/*
 * Gives each adapter test a running local ad server with bid and config services, and a
 * Robolectric activity. init starts a test-mode manager whose providers come from name/settings
 * pairs. It waits until initialization is done and the user IP is known. The show, tap and banner
 * helpers drive the ads and return snapshots of the recorded callbacks. The log and loads lists
 * are shared across calls; each helper clears what it needs first.
 */
package com.cleversolutions.adapters;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ImpressionCallback;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.CASBannerInternal;
import com.cleversolutions.internal.bidding.BidNetworkInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.BidService;
import localserver.ConfigService;
import localserver.LocalAdServer;

/** Test helper for the network adapter tests: a test-mode manager over the stand-in networks and servers. */
public final class NetworkTestKit {
    /**
     * Impression callbacks as strings, such as "shown:AdMob" or "closed". The list is thread-safe
     * because callbacks can arrive off the test thread.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * "init", "loaded:<type>" and "failed:<type> <error>" entries from initialization and the load
     * callbacks.
     */
    public final List<String> loads = new CopyOnWriteArrayList<>();
    /**
     * Created, started and resumed through setup(), so dialogs and content views can attach to it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final LocalAdServer server;
    public final BidService bids;

    public final ImpressionCallback callback = new ImpressionCallback() {
        @Override public void onShown(AdInfo ad) { log.add("shown:" + ad.getNetwork()); }
        @Override public void onImpression(AdInfo ad) { log.add("impression"); }
        @Override public void onShowFailed(String message) { log.add("showFailed:" + message); }
        @Override public void onClicked() { log.add("clicked"); }
        @Override public void onComplete() { log.add("complete"); }
        @Override public void onClosed() { log.add("closed"); }
    };

    /**
     * The server starts first because both services are installed on it; tests stop it in their
     * tearDown.
     */
    public NetworkTestKit() throws Exception {
        server = LocalAdServer.start();
        bids = BidService.install(server);
        ConfigService.install(server);
    }

    /** A test-mode manager whose providers are pairs of network name and settings JSON. */
    public AdsManager init(String... netAndSettings) throws Exception {
        // Arguments are read as pairs. For example, init("A", "{}") yields
        // {"providers":[{"net":"A","settings":"{}"}]}, with the settings embedded as a quoted JSON
        // string. An odd count throws ArrayIndexOutOfBoundsException.
        StringBuilder json = new StringBuilder("{\"providers\":[");
        for (int i = 0; i < netAndSettings.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"net\":\"").append(netAndSettings[i])
                    .append("\",\"settings\":").append(JSONObject.quote(netAndSettings[i + 1])).append('}');
        }
        CAS.getSettings().setLoadingMode(5);
        // The bid and config endpoints both point at the local server, so no request leaves the
        // test.
        AdsManager manager = CAS.newBuilder().withManagerId("demo").withTestAdMode(true)
                .withMediationExtras("testMediationData", json.append("]}").toString())
                .withMediationExtras("bidEndpointHost", server.baseUrl())
                .withMediationExtras("configEndpoint", server.baseUrl())
                .withCompletionListener(result -> loads.add("init"))
                .initialize(activity);
        manager.getLoadCallbacks().add(new AdLoadCallback() {
            @Override public void onAdLoaded(AdChoice type) { loads.add("loaded:" + type); }
            @Override public void onAdFailedToLoad(AdChoice type, String error) { loads.add("failed:" + type + " " + error); }
        });
        // Manual loading: nothing bids before the device IP (AdColony's bids need it) is known.
        await(() -> loads.contains("init") && !BidNetworkInfo.INSTANCE.getUserIp().isEmpty());
        // Called only after initialization has finished.
        manager.setLastPageAd(null);
        return manager;
    }

    /**
     * Polls up to 2000 times and drains the main looper before each 10 ms sleep, so main-thread
     * callbacks can run. The limit is about 20 s plus the looper time. On timeout it fails with
     * both logs in the message.
     */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timeout: " + log + loads, condition.getAsBoolean());
    }

    /** Shows the full-screen ad of the type, taps its content, closes it; returns the callbacks it gave. */
    public List<String> showTapClose(AdsManager manager, AdChoice type) throws Exception {
        log.clear();
        if (type == AdChoice.Rewarded) manager.showRewarded(activity, callback);
        else manager.showInterstitial(activity, callback);
        // The first callback proves the dialog has been created, so the latest ShadowDialog
        // belongs to this ad.
        await(() -> !log.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A one-element array lets the recursive tap hand back the Close button.
        View[] close = {null};
        tap(dialog.getWindow().getDecorView(), close);
        // If the dialog has no Button, close[0] is still null and this line throws
        // NullPointerException.
        close[0].performClick();
        await(() -> log.contains("closed"));
        // Returns a copy, because later helper calls clear the shared log.
        return List.copyOf(log);
    }

    /** Clicks every clickable view except buttons, which it hands back in close[0]. */
    private static void tap(View view, View[] close) {
        // Buttons are kept and not clicked; when there are several, the last one in depth-first
        // order wins. Clickable parents are clicked before their children.
        if (view instanceof Button) close[0] = view;
        else if (view.hasOnClickListeners()) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), close);
        }
    }

    /** Loads a 320x50 banner view in the activity, waits for its impression and taps it. */
    public List<String> showBannerAndTap(AdsManager manager) throws Exception {
        CASBannerInternal banner = new CASBannerInternal(activity, AdSizeOptions.BANNER, manager);
        banner.setAdListener(callback);
        // Attaching the banner gives it a window before load.
        activity.setContentView(banner);
        return loadAndTap(banner);
    }

    /** Loads the banner view, waits for its impression and taps it; returns the callbacks it gave. */
    public List<String> loadAndTap(CASBannerInternal banner) throws Exception {
        log.clear();
        banner.load();
        // Waits for the impression, not "shown", because that is the later of the two banner
        // callbacks.
        await(() -> log.contains("impression"));
        tap(banner, new View[1]);
        // Runs the main tasks queued by the taps, so their callbacks are in the log before it is
        // copied.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return List.copyOf(log);
    }
}
