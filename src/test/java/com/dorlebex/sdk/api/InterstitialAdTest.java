/*
 * Checks InterstitialAd against the local Dorlebex API from DorlebexTestServer: a rewarded load
 * that reports ready, a display whose dialog loads the widget URL and whose close button yields
 * the full event sequence, a second load and show, and the no offers and failure outcomes. The
 * Recorder inner class implements both listener interfaces and writes to the per-test events list,
 * so one list shows the order of load, show and reward callbacks.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewWrapper;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    final List<String> events = new ArrayList<>();

    class Recorder implements BaseInterstitial.InterstitialEventListener, BaseInterstitial.RewardedVideoEventListener {
        public void onReady() { events.add("ready"); }
        public void onNoOffers() { events.add("noOffers"); }
        public void onLoadFailed() { events.add("failed"); }
        public void onOpened() { events.add("opened"); }
        public void onClosed() { events.add("closed"); }
        public void onRewardedStarted() { events.add("started"); }
        public void onRewardReceived() { events.add("reward"); }
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorlebexTestServer t = new DorlebexTestServer(activity);
        // Registers one rewarded HTML item whose URL is what the dialog's web view is expected to
        // load.
        String widget = "https://127.0.0.1/widget/rewarded";
        t.api.addItem("interstitial_rewarded", "w1", "Widget", widget, "HTML", "adv", true);
        InterstitialAd ad = new InterstitialAd(activity, InterstitialAd.AdType.REWARDED_VIDEO);
        Recorder recorder = new Recorder();
        ad.setListener(recorder);
        ad.setRewardListener(recorder);

        ad.loadAd();
        // Loading ends in exactly one ready event before anything is displayed.
        DorlebexTestServer.await(() -> !events.isEmpty());
        assertEquals(List.of("ready"), events);
        assertTrue(ad.isReady());

        ad.display();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Inside the dialog content, child 1 is the HTML wrapper and child 0 the close button.
        HtmlViewWrapper view = (HtmlViewWrapper) DorlebexTestServer.content(dialog).getChildAt(1);
        assertEquals(widget, shadowOf(view.webView).getLastLoadedUrl());
        DorlebexTestServer.content(dialog).getChildAt(0).performClick(); // the close button
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Closing fires opened, started, reward and closed after ready, in that order, and the ad
        // is then no longer ready.
        assertEquals(List.of("ready", "opened", "started", "reward", "closed"), events);
        assertFalse(ad.isReady());

        // A second load and show loads the widget URL again (nothing was cached for it).
        ad.loadAd();
        DorlebexTestServer.await(() -> ad.isReady());
        ad.display();
        view = (HtmlViewWrapper) DorlebexTestServer.content(ShadowDialog.getLatestDialog()).getChildAt(1);
        assertEquals(widget, shadowOf(view.webView).getLastLoadedUrl());
        // No loadDataWithBaseURL call: the second show loads by URL again rather than from stored
        // content.
        assertNull(shadowOf(view.webView).getLastLoadDataWithBaseURL());
        t.server.stop();
    }

    @Test
    public void emptyWaterfallIsNoOffersAndRefusedPublisherFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorlebexTestServer t = new DorlebexTestServer(activity);
        InterstitialAd ad = new InterstitialAd(activity, InterstitialAd.AdType.INTERSTITIAL);
        ad.setListener(new Recorder());
        ad.loadAd();
        // The API has no items for this publisher yet, so the first load ends in noOffers.
        DorlebexTestServer.await(() -> events.size() == 1);
        // Re-registering the publisher with a different token makes the SDK's token refused, so
        // the second load reports failed.
        t.api.registerApp("1001", "other");
        ad.loadAd();
        DorlebexTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("noOffers", "failed"), events);
        t.server.stop();
    }
}
