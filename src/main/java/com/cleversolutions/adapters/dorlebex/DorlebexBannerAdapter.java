package com.cleversolutions.adapters.dorlebex;

import a.f.b.j;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.mediation.d;
import com.cleversolutions.ads.mediation.e;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.c;

/**
 * Banner adapter for the Dorlebex view. At most one view is held at a time, and the loadRequested
 * flag makes each load answer only once.
 */
public final class DorlebexBannerAdapter extends e implements com.dorlebex.sdk.api.ui_views.dorlebex_banner.a_2 {
    private int failureCount;
    private c banner = null;
    private boolean loadRequested = false;

    public void setBanner(c bannerView) {
        this.banner = bannerView;
    }

    public c getBanner() {
        return this.banner;
    }

    @Override
    protected void a(Object obj) {
        j.b(obj, "target");
        super.a(obj);
        if (obj instanceof c) {
            c bannerView = (c) obj;
            // The listener is detached before the view is torn down, so a late callback cannot
            // reach an adapter that has already let it go.
            bannerView.setDorlebexBannerListener(null);
            bannerView.d();
        }
    }

    @Override
    public void a(String str) {
        if (this.loadRequested) {
            this.loadRequested = false;
            // Failures are counted across loads. The first one reports a plain error. The second
            // destroys the view, resets the count and reports with a 560 delay, so the next cycle
            // starts from zero.
            int i = this.failureCount + 1;
            this.failureCount = i;
            if (i < 2) {
                d.a(this, str, 0, 0.0f, 4, null);
                return;
            }
            f();
            this.failureCount = 0;
            a("Session ignored", 0, 560.0f);
        }
    }

    @Override
    public String d() {
        String sdkVersion = DorlebexSDK.getSDKVersion();
        j.a((Object) sdkVersion, "getSDKVersion()");
        return sdkVersion;
    }

    @Override
    protected void e() {
        I();
    }

    @Override
    public void f() {
        super.f();
        // The held view is passed to the target cleanup before the field is cleared. Clearing it
        // first would hand null to that cleanup.
        b(getBanner());
        setBanner((c) null);
    }

    @Override
    public View g() {
        return getBanner();
    }

    @Override
    protected void l() {
        Activity activity;
        Context context = F();
        // A fresh view is built on every load, and an earlier one is not reused.
        c bannerView = new c(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        // If the context is not an Activity, the Activity comes from E(). It may still be null.
        if (activity == null) {
            activity = E().getActivityOrNull();
        }
        bannerView.setActivity(activity);
        bannerView.setBannerPosition(com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.a_2.BOTTOM_CENTER);
        bannerView.setDorlebexBannerListener(this);
        bannerView.e();
        setBanner(bannerView);
        // The flag is set before the ready check, so a callback fired inside b() or a() is still
        // treated as belonging to this load.
        this.loadRequested = true;
        if (bannerView.b()) {
            j_();
        } else {
            bannerView.a();
        }
    }

    @Override
    public void q() {
        Activity activity;
        // A successful load resets the failure streak.
        this.failureCount = 0;
        c banner = getBanner();
        if (banner != null) {
            Context context = F();
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            banner.setActivity(activity);
            // The size is taken from the context through the library helpers, and the background
            // is set to 0, which is transparent.
            banner.setLayoutParams(new ViewGroup.LayoutParams(com.cleversolutions.ads.d.b.b(context),
                    com.cleversolutions.ads.d.b.c(context)));
            banner.setBackgroundColor(0);
            banner.c();
            j_();
            return;
        }
        // A success callback with no held view is reported as an error with a 120 delay.
        a("Ad loaded but view is null", 0, 120.0f);
    }

    @Override
    public void t() {
        if (this.loadRequested) {
            this.loadRequested = false;
            d.a(this, "No Fill", 3, 0.0f, 4, null);
        }
    }

    @Override
    public void u() {
        d("Banner closed callback");
    }
}
