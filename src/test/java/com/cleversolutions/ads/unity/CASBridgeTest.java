/*
 * Builds a CASBridge with a recording interstitial callback and a custom init callback. It waits
 * for a successful init, then loads and shows an interstitial, and checks both the recorded events
 * and the thread on which init was reported.
 */
package com.cleversolutions.ads.unity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.cleversolutions.ads.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CASBridgeTest {

    @Test
    public void initAndInterstitialEventsArriveOnBridgeExecutor() throws Exception {
        TestSdk.resetProcessState();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are copy-on-write lists because callbacks add to them from the bridge's thread
        // while the test thread reads them.
        List<String> events = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        CASCallback interstitial = TestSdk.recorder(CASCallback.class, events);
        CASInitCallback init = (error, coppa) -> {
            events.add("init:" + error);
            threads.add(Thread.currentThread());
        };
        CASBridge bridge = new CASBridge(activity, "demo", 7, true,
                Collections.singletonMap("testMediationData", TestSdk.TEST_DATA), init, interstitial, null);
        // The init callback writes a null error as "init:null", which is the success case waited
        // for here.
        TestSdk.waitUntil(() -> events.contains("init:null"));

        bridge.loadInterstitial();
        TestSdk.waitUntil(() -> events.contains("onLoaded"));
        bridge.showInterstitial(activity);
        TestSdk.waitUntil(() -> events.contains("onClosed"));

        String codes = events.toString();
        // The recorder writes calls with arguments as "name:firstArg", so the colon checks match
        // any argument; onClicked is matched by name alone.
        assertTrue(codes, codes.contains("onOpening:") && codes.contains("onImpression:") && codes.contains("onClicked"));
        // An interstitial shown through the bridge is expected to report no onComplete.
        assertFalse(codes, codes.contains("onComplete"));
        // The init callback ran on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
