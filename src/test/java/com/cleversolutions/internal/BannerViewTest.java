/*
 * Builds a test-mode manager with two Tapjoy providers, unit1 and unit2, and puts a
 * CASBannerInternal on screen with a one-second refresh. It follows the view's child as refreshes
 * alternate between the two networks' banners. It then disables Banner and checks that a new
 * view's load fails.
 */
package com.cleversolutions.internal;

import android.app.Activity;
import android.widget.TextView;

import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ImpressionCallback;
import com.cleversolutions.ads.TestSdk;
import com.cleversolutions.ads.android.CAS;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void bannerShowsNetworkViewRefreshesToTheNextNetworkAndReportsDisabledType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resetting before init keeps test mode and adapters from an earlier test out of this
        // manager.
        TestSdk.resetProcessState();
        // Each provider entry comes from this template; %s becomes the settings id, which the test
        // adapter's banner shows as its TextView text.
        String provider = "{\"net\":\"Tapjoy\",\"label\":\"\",\"settings\":\"{\\\"id\\\":\\\"%s\\\"}\",\"lvl\":0}";
        AdsManager manager = TestSdk.init(CAS.newBuilder().withManagerId("demo").withTestAdMode(true).withMediationExtras(
                "testMediationData", "{\"providers\":[" + String.format(provider, "unit1") + "," + String.format(provider, "unit2") + "]}")).getManager();
        CASBannerInternal banner = new CASBannerInternal(activity, AdSizeOptions.BANNER, manager);
        List<String> events = new CopyOnWriteArrayList<>();
        banner.setAdListener(TestSdk.recorder(ImpressionCallback.class, events));
        activity.setContentView(banner);
        // With an interval of 1, each one-second looper advance below triggers one refresh.
        CAS.getSettings().setBannerRefreshInterval(1);
        try {
            banner.load();
            // The test config's last page ad fills the banner until the network's banner loads.
            TestSdk.waitUntil(() -> shows(banner, "unit1") && events.get(events.size() - 1).startsWith("onImpression:"));
            events.clear();
            // The refresh shows the next network's banner, not the one still on screen again.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Exactly two events are expected for the new banner: its onShown and its
            // onImpression.
            TestSdk.waitUntil(() -> shows(banner, "unit2") && events.size() == 2);
            assertTrue(events.toString(), events.get(0).startsWith("onShown:") && events.get(1).startsWith("onImpression:"));
            // The replaced banner's slot got a new agent: the next refresh shows the first network again.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TestSdk.waitUntil(() -> shows(banner, "unit1"));
        } finally {
            // CAS settings outlive the test, so the default interval of 30 is restored even if a
            // wait times out.
            CAS.getSettings().setBannerRefreshInterval(30);
        }

        manager.setEnabled(AdChoice.Banner, false);
        // Running the main looper lets the disable take effect before the new view loads.
        ShadowLooper.idleMainLooper();
        CASBannerInternal disabled = new CASBannerInternal(activity, AdSizeOptions.BANNER, manager);
        List<String> loadEvents = new CopyOnWriteArrayList<>();
        disabled.setLoadListener(TestSdk.recorder(AdLoadCallback.class, loadEvents));
        disabled.load();
        // The recorder logs the failure with its first argument, the ad type Banner.
        TestSdk.waitUntil(() -> loadEvents.contains("onAdFailedToLoad:Banner"));
    }

    /**
     * True when the banner's first child is the test adapter's TextView showing the given unit id.
     */
    private static boolean shows(CASBannerInternal banner, String unit) {
        return banner.getChildAt(0) instanceof TextView && unit.equals(((TextView) banner.getChildAt(0)).getText().toString());
    }
}
