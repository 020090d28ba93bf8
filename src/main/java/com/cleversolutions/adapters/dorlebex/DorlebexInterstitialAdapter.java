package com.cleversolutions.adapters.dorlebex;

import a.f.b.j;

import android.app.Activity;
import android.content.Context;

import com.cleversolutions.ads.mediation.d;
import com.dorlebex.sdk.api.DorlebexSDK;

/**
 * Full-screen adapter for Dorlebex. The rewarded listener is added only when the type is
 * REWARDED_VIDEO.
 */
public final class DorlebexInterstitialAdapter extends d
        implements com.dorlebex.sdk.api.ui_views.interstitial.a_2.a_3, com.dorlebex.sdk.api.ui_views.interstitial.a_2.b_2 {
    private final com.dorlebex.sdk.api.a_2.a_3 adType;
    private DorlebexInterstitial ad = null;
    private boolean loadPending = false;
    private int failCount = 0;

    public DorlebexInterstitialAdapter(com.dorlebex.sdk.api.a_2.a_3 adType) {
        j.b(adType, "type");
        this.adType = adType;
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
    public void g() {
        this.failCount = 0;
        j_();
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean i() {
        DorlebexInterstitial current;
        boolean z = false;
        // Ready only when the base check passes and a held ad reports ready through f().
        if (super.i() && (current = this.ad) != null && current.f()) {
            z = true;
        }
        return z;
    }

    @Override
    protected void j() throws Exception {
        DorlebexInterstitial dorlebexInterstitial = this.ad;
        // This asserts that the ad is not null, so show must only follow a load that created it.
        j.a(dorlebexInterstitial);
        Activity activity = null;
        Context context = F();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        dorlebexInterstitial.setActivity(activity);
        // If the ad is already on screen, this throws instead of showing it again.
        if (dorlebexInterstitial.isPresented()) {
            throw new Exception("Already presented");
        }
        dorlebexInterstitial.d();
    }

    @Override
    protected void l() {
        this.loadPending = true;
        DorlebexInterstitial dorlebexInterstitial = this.ad;
        // The first load creates and registers the ad. Later loads reuse it and load again only
        // when f() says it is not ready.
        if (dorlebexInterstitial == null) {
            DorlebexInterstitial created = new DorlebexInterstitial(G(), this.adType);
            created.a((com.dorlebex.sdk.api.ui_views.interstitial.a_2.a_3) this);
            if (this.adType == com.dorlebex.sdk.api.a_2.a_3.REWARDED_VIDEO) {
                created.a((com.dorlebex.sdk.api.ui_views.interstitial.a_2.b_2) this);
            }
            this.ad = created;
            created.e();
            return;
        }
        if (dorlebexInterstitial.f()) {
            j_();
            return;
        }
        Activity activity = null;
        Context context = F();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        dorlebexInterstitial.setActivity(activity);
        dorlebexInterstitial.e();
    }

    @Override
    public void m() {
        if (this.loadPending) {
            this.loadPending = false;
            d.a(this, "No Fill", 3, 0.0f, 4, null);
        }
    }

    @Override
    public void n() {
        if (this.loadPending) {
            this.loadPending = false;
            // Same two-strike rule as the banner. On the second failure the ad is released and
            // dropped, so the next load builds a fresh one.
            int i = this.failCount + 1;
            this.failCount = i;
            if (i < 2) {
                d.a(this, "Load Failed", 0, 0.0f, 4, null);
                return;
            }
            DorlebexInterstitial dorlebexInterstitial = this.ad;
            if (dorlebexInterstitial != null) {
                dorlebexInterstitial.release();
            }
            this.ad = null;
            this.failCount = 0;
            a("Session ignored", 0, 560.0f);
        }
    }

    @Override
    public void o() {
        J();
    }

    /**
     * This callback is deliberately ignored.
     */
    @Override
    public void p() {
    }

    @Override
    public void q() {
        M();
    }

    @Override
    public void t() {
        N();
    }
}
