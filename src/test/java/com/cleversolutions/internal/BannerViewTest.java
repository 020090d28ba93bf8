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
    public void bannerShowsNetworkViewRefreshesAndReportsDisabledType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager manager = TestSdk.initTestManager(CAS.newBuilder().withManagerId("demo"));
        CASBannerInternal banner = new CASBannerInternal(activity, AdSizeOptions.BANNER, manager);
        List<String> events = new CopyOnWriteArrayList<>();
        banner.setAdListener(TestSdk.recorder(ImpressionCallback.class, events));
        activity.setContentView(banner);
        CAS.getSettings().setBannerRefreshInterval(1);
        try {
            banner.load();
            // The test config's last page ad fills the banner until the network's banner loads.
            TestSdk.waitUntil(() -> banner.getChildAt(0) instanceof TextView
                    && "unit1".equals(((TextView) banner.getChildAt(0)).getText().toString()));
            TestSdk.waitUntil(() -> events.get(events.size() - 1).startsWith("onImpression:"));
            int shown = events.size();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TestSdk.waitUntil(() -> events.size() > shown);
        } finally {
            CAS.getSettings().setBannerRefreshInterval(30);
        }

        manager.setEnabled(AdChoice.Banner, false);
        ShadowLooper.idleMainLooper();
        CASBannerInternal disabled = new CASBannerInternal(activity, AdSizeOptions.BANNER, manager);
        List<String> loadEvents = new CopyOnWriteArrayList<>();
        disabled.setLoadListener(TestSdk.recorder(AdLoadCallback.class, loadEvents));
        disabled.load();
        TestSdk.waitUntil(() -> loadEvents.contains("onAdFailedToLoad:Banner"));
    }
}
