/*
 * Sets up an ads manager in test mode from a JSON mediation config, requests an interstitial and a
 * rewarded ad, and adds a banner view to the screen and loads it. Every load and show event is
 * printed to stdout and logcat. onCreate registers the manager's load listener before it requests
 * the loads. ExampleRunner calls showInterstitial and showRewarded only after canShowInterstitial
 * and canShowRewarded turn true, and each show gets its own labelled callback. The static counter
 * closedAds counts closes across all formats.
 */
package com.cleversolutions.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ImpressionCallback;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.CASBannerInternal;

/**
 * Example app: initializes the SDK in test mode over the stand-in networks (AdMob first, Unity Ads
 * as the next in the waterfall), loads an interstitial and a rewarded ad, and puts a banner view on
 * screen. Every callback is printed.
 */
public class ExampleActivity extends Activity {
    /**
     * Passed to the SDK as the testMediationData extra. It is a providers array in which each
     * entry names a network and carries its settings as a nested JSON string, which is why the
     * quotes are escaped twice. The settings hold the inter_Id, reward_Id and banner_Id keys that
     * the adapters' init methods read, plus AppID for the Unity entry.
     */
    static final String TEST_MEDIATION = "{\"providers\":["
            + "{\"net\":\"AdMob\",\"settings\":\"{\\\"inter_Id\\\":\\\"ca-inter\\\",\\\"reward_Id\\\":\\\"ca-reward\\\",\\\"banner_Id\\\":\\\"ca-banner\\\"}\"},"
            + "{\"net\":\"Unity\",\"settings\":\"{\\\"AppID\\\":\\\"1234\\\",\\\"inter_Id\\\":\\\"Interstitial\\\",\\\"reward_Id\\\":\\\"Rewarded\\\",\\\"banner_Id\\\":\\\"Banner\\\"}\"}]}";

    /**
     * Raised by onClosed of every callback built by callback(). It is volatile so that a polling
     * thread, such as ExampleRunner's waitFor, sees each increment.
     */
    static volatile int closedAds;
    AdsManager manager;
    CASBannerInternal banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        setContentView(root);
        // A null getError() in the completion result means success and is printed as ready; any
        // other value is printed with its error text.
        manager = CAS.newBuilder()
                .withManagerId("example")
                .withTestAdMode(true)
                .withMediationExtras("testMediationData", TEST_MEDIATION)
                .withCompletionListener(result -> print("init", result.getError() == null ? "ready" : "error " + result.getError()))
                .initialize(this);
        // One listener covers every ad type, and type.name() gives the enum constant name, such as
        // Interstitial, as the printed label.
        manager.getLoadCallbacks().add(new AdLoadCallback() {
            @Override public void onAdLoaded(AdChoice type) { print(type.name(), "loaded"); }
            @Override public void onAdFailedToLoad(AdChoice type, String error) { print(type.name(), "failed to load: " + error); }
        });
        manager.loadInterstitial();
        manager.loadRewarded();
        // BANNER is the fixed 320x50 dp size (mode 0, priority 100), bound to the same manager
        // that loads the full-screen ads.
        banner = new CASBannerInternal(this, AdSizeOptions.BANNER, manager);
        banner.setAdListener(callback("Banner"));
        root.addView(banner);
        banner.load();
    }

    void showInterstitial() {
        manager.showInterstitial(this, callback("Interstitial"));
    }

    void showRewarded() {
        manager.showRewarded(this, callback("Rewarded"));
    }

    /**
     * A fresh callback is built for each use, labelled with type so that the printed lines tell
     * the formats apart. onImpression also prints the revenue.
     */
    static ImpressionCallback callback(String type) {
        return new ImpressionCallback() {
            @Override public void onShown(AdInfo ad) { print(type, "shown by " + ad.getNetwork()); }
            @Override public void onImpression(AdInfo ad) { print(type, "impression, revenue " + ad.getRevenue()); }
            @Override public void onShowFailed(String message) { print(type, "show failed: " + message); }
            @Override public void onClicked() { print(type, "clicked"); }
            @Override public void onComplete() { print(type, "completed"); }
            // The counter goes up after the close is printed. ExampleRunner's tapAndClose waits
            // for it to exceed the value it read before the close tap.
            @Override public void onClosed() { print(type, "closed"); closedAds++; }
        };
    }

    /**
     * Printing to both stdout (prefixed [example]) and logcat (tag Example) makes events visible
     * under a plain JVM run as well as on a device.
     */
    static void print(String type, String event) {
        System.out.println("[example] " + type + ": " + event);
        Log.i("Example", type + ": " + event);
    }
}
