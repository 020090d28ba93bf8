package com.cleversolutions.ads;

import static org.junit.Assert.*;

import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.ActivityTracker;
import com.cleversolutions.internal.PreferencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ManagerControlTest {

    @Test
    public void enabledTypesAndStoredCallback() throws Exception {
        AdsManager manager = TestSdk.initTestManager(CAS.newBuilder().withManagerId("demo"));
        List<String> events = new CopyOnWriteArrayList<>();
        manager.getLoadCallbacks().add(TestSdk.recorder(AdLoadCallback.class, events));

        manager.setEnabled(AdChoice.Interstitial, false);
        manager.loadInterstitial();
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isEnabled(AdChoice.Interstitial));
        assertTrue(events.contains("onAdFailedToLoad:Interstitial"));

        manager.setEnabled(AdChoice.Interstitial, true);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isEnabled(AdChoice.Interstitial));
        assertEquals(7, PreferencesKt.getPrefs(ActivityTracker.INSTANCE.getContextService().getContext()).getInt("enabled_types", 0));

        List<String> calls = new CopyOnWriteArrayList<>();
        AdCallback callback = TestSdk.recorder(AdCallback.class, calls);
        manager.setAdCallback(callback);
        manager.destroyCurrentAd();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onClosed"), calls);

        manager.setAdCallback(callback);
        manager.clearInterstitialCallbacks();
        manager.destroyCurrentAd();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onClosed"), calls);
    }
}
