/*
 * Runs production initialization against a local config server. A registered app id fetches its
 * providers and inter_delay, applies them and caches the config. An unknown id yields the "No
 * connection" error and nothing is cached. Finally the test fakes a secondary process of the app
 * and checks that initialization there switches to test mode.
 */
package com.cleversolutions.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.cleversolutions.ads.InitializationResult;
import com.cleversolutions.ads.TestSdk;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.mediation.MediationManager;
import com.cleversolutions.internal.mediation.AdsManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import localserver.ConfigService;
import localserver.LocalAdServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Production initialization: no test mode and no testMediationData, only the app id and the
     * config endpoint extra.
     */
    private static InitializationResult init(String appId, String endpoint) throws Exception {
        return TestSdk.init(CAS.newBuilder().withManagerId(appId).withMediationExtras("configEndpoint", endpoint));
    }

    @Test
    public void productionFetchesCachesAndAppliesConfigElseReportsError() throws Exception {
        TestSdk.resetProcessState();
        LocalAdServer server = LocalAdServer.start();
        ConfigService configs = ConfigService.install(server);
        // The registered config is the test providers with inter_delay 7 added before the closing
        // brace, which later surfaces as the interstitial interval.
        configs.register("com.example.app", TestSdk.TEST_DATA.replace("}]}", "}],\"inter_delay\":7}"));
        try {
            InitializationResult result = init("com.example.app", server.baseUrl());
            assertNull(result.getError());
            assertEquals("Tapjoy", ((AdsManagerImpl) result.getManager()).getConfig().providers[0].getNet());
            assertEquals(7, CAS.getSettings().getInterstitialInterval());
            // actual is true once a fetched config is cached for that app id.
            assertTrue(DeviceIds.INSTANCE.loadConfig(app, "com.example.app").actual);

            // Unknown app id (404): the listener gets the error result, nothing is cached.
            assertEquals("No connection", init("com.example.other", server.baseUrl()).getError());
            assertEquals(false, DeviceIds.INSTANCE.loadConfig(app, "com.example.other").actual);
            // There is one config request per init: the registered id and then the unknown one.
            assertEquals(2, configs.requests().size());
        } finally {
            server.stop();
        }
        // Production initialization leaves test mode off.
        assertEquals(false, MediationManager.INSTANCE.isTest());

        // A second process of the app initializes in test mode.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        // Registers the current pid under the name package:remote, so the app appears to run in a
        // non-main process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Initialization with only a manager id succeeds in that process.
        assertNull(TestSdk.init(CAS.newBuilder().withManagerId("demo")).getError());
        assertEquals(true, MediationManager.INSTANCE.isTest());
    }
}
