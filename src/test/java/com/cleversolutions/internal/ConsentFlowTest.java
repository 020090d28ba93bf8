/*
 * Checks when the consent dialog appears after initialization. With auto-show on, the dialog waits
 * for the next resumed activity and is shown only once, even when requested again. With auto-show
 * off, no dialog is shown at all.
 */
package com.cleversolutions.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.TestSdk;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.consent.ConsentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    @Before
    public void freshProcessState() throws Exception {
        Field requested = ConsentManager.class.getDeclaredField("consentRequested");
        requested.setAccessible(true);
        requested.setBoolean(null, false);
        ActivityTracker.INSTANCE.getContextService().setActivity(null);
    }

    @Test
    public void configEnabledFlowShowsOnceOnNextResumedActivity() throws Exception {
        TestSdk.initTestManager(CAS.newBuilder().withManagerId("demo")
                .withConsentFlow(new ConsentFlow(true, "https://example.com/policy")));
        // No activity is tracked yet at init, so no dialog can appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Robolectric.buildActivity(Activity.class).setup();
        TestSdk.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog message carries the policy URL given to the ConsentFlow.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("example.com/policy"));

        ConsentManager.INSTANCE.showConsentFlow();
        Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();
        // Even after the second request and another resumed activity, only one dialog has been
        // shown in total.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void autoShowOffKeepsFlowHidden() throws Exception {
        // The activity already exists before init here, so only the false first argument of the
        // ConsentFlow keeps the dialog hidden.
        Robolectric.buildActivity(Activity.class).setup();
        TestSdk.initTestManager(CAS.newBuilder().withManagerId("demo")
                .withConsentFlow(new ConsentFlow(false, null)));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
