/*
 * Serves Dorlebex ads from a stub API installed on the local server, with an app (1001, tok) and
 * one HTML item per format. The SDK is pointed at that API before the manager starts. The test
 * then shows the interstitial and rewarded ads and taps a banner, checking the callbacks with
 * "loaded:" entries filtered out.
 */
package com.cleversolutions.adapters.dorlebex;

import static org.junit.Assert.assertEquals;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdsManager;
import com.dorlebex.sdk.api.server_connect.ServerConnector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import localserver.DorlebexApiService;

/** Dorlebex through its adapter: SDK init over the EventBus, then each format through the core. */
@RunWith(RobolectricTestRunner.class)
public class DorlebexAdapterTest {
    private NetworkTestKit kit;

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void initializesThenServesInterstitialRewardedAndBanner() throws Exception {
        kit = new NetworkTestKit();
        // The registered app id and token match the AppID and Token in the provider settings
        // below; each item feeds one format.
        DorlebexApiService api = DorlebexApiService.install(kit.server).registerApp("1001", "tok")
                .addItem("interstitial", "i1", "Inter", "https://127.0.0.1/w/inter", "HTML", "adv", true)
                .addItem("interstitial_rewarded", "r1", "Reward", "https://127.0.0.1/w/reward", "HTML", "adv", true)
                .addItem("banner", "b1", "Banner", "https://127.0.0.1/w/banner", "HTML", "adv", true);
        // The API URL is set before init, so the SDK's first requests go to the stub.
        ServerConnector.setApiUrl(api.apiUrl());
        AdsManager manager = kit.init("Dorlebex", "{\"AppID\":\"1001\",\"Token\":\"tok\"}");
        manager.loadInterstitial();
        manager.loadRewarded();
        kit.await(() -> kit.loads.containsAll(List.of("loaded:Interstitial", "loaded:Rewarded")));
        // the SDK reports no clicks
        List<String> fullScreen = List.of("shown:Dorlebex", "impression", "complete", "closed");
        assertEquals(fullScreen, events(kit.showTapClose(manager, AdChoice.Interstitial)));
        assertEquals(fullScreen, events(kit.showTapClose(manager, AdChoice.Rewarded)));
        // With no click reported, the banner log ends at the impression.
        assertEquals(List.of("shown:Dorlebex", "impression"), events(kit.showBannerAndTap(manager)));
    }

    /**
     * Drops entries starting with "loaded:" before the exact comparison.
     */
    private static List<String> events(List<String> log) {
        return log.stream().filter(e -> !e.startsWith("loaded:")).collect(Collectors.toList());
    }
}
