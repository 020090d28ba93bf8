/*
 * Walks one AdMob-configured manager through disable and re-enable, a show with the stored
 * callback, destroyCurrentAd, and a show after the callbacks are cleared; each step relies on the
 * state left by the one before it.
 */
package com.cleversolutions.ads;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.cleversolutions.adapters.NetworkTestKit;
import com.cleversolutions.internal.ActivityTracker;
import com.cleversolutions.internal.PreferencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerControlTest {

    @Test
    public void enabledTypesStoredCallbackAndDestroyCurrentAd() throws Exception {
        NetworkTestKit kit = new NetworkTestKit();
        // The kit is local here, so try/finally stops its server even when an await or an assert
        // fails.
        try {
            AdsManager manager = kit.init("AdMob", "{\"inter_Id\":\"ca-inter\"}");
            manager.setEnabled(AdChoice.Interstitial, false);
            manager.loadInterstitial();
            // While Interstitial is disabled, the load reports a failure instead of an ad.
            kit.await(() -> kit.loads.stream().anyMatch(e -> e.startsWith("failed:Interstitial")));
            assertFalse(manager.isEnabled(AdChoice.Interstitial));

            manager.setEnabled(AdChoice.Interstitial, true);
            manager.loadInterstitial();
            kit.await(() -> kit.loads.contains("loaded:Interstitial"));
            assertTrue(manager.isEnabled(AdChoice.Interstitial));
            // The enabled set is persisted in the app's preferences under enabled_types, and it
            // reads back as 7 after re-enabling.
            assertEquals(7, PreferencesKt.getPrefs(ActivityTracker.INSTANCE.getContextService().getContext()).getInt("enabled_types", 0));

            // A show without a callback of its own reports to the stored one.
            manager.setAdCallback(kit.callback);
            manager.showInterstitial(kit.activity, null);
            kit.await(() -> kit.log.contains("impression"));
            Dialog shown = ShadowDialog.getLatestDialog();
            // destroyCurrentAd finishes the shown ad as a close does: onClosed once, the next show is allowed.
            manager.destroyCurrentAd();
            kit.await(() -> kit.log.contains("closed"));
            // The dialog is dismissed after the close was already reported; the exact log below
            // shows that this dismissal adds no second closed.
            shown.dismiss();
            ShadowLooper.idleMainLooper();
            // There is no clicked entry, because nothing taps the ad in this show.
            assertEquals(List.of("shown:AdMob", "impression", "complete", "closed"), kit.log);

            kit.loads.clear();
            manager.loadInterstitial();
            kit.await(() -> kit.loads.contains("loaded:Interstitial"));
            kit.log.clear();
            // After the log and the interstitial callbacks are both cleared, any entry that
            // reaches log during the next show would have to come from a callback that is still
            // attached.
            manager.clearInterstitialCallbacks();
            manager.showInterstitial(kit.activity, null);
            // Waiting for a new dialog proves that the show really happened before the empty log
            // is checked.
            kit.await(() -> ShadowDialog.getLatestDialog() != shown);
            assertEquals(List.of(), kit.log);
        } finally {
            kit.server.stop();
        }
    }
}
