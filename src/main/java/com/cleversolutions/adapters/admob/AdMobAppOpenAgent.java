package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.g;
import com.cleversolutions.ads.mediation.a_2;
import com.cleversolutions.ads.mediation.k;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AdMobAppOpenAgent extends k implements a_2 {

    /**
     * Unit id and request builder are kept for a load, but nothing in this class uses them.
     */
    private final String adUnitId;
    private final AdRequest.Builder adRequest;
    /**
     * Only this field decides readiness in i(); this class never assigns it, so i() stays false.
     */
    private AppOpenAd appOpenAd;
    private String responseId;

    public AdMobAppOpenAgent(String adUnit, AdRequest.Builder request) {
        super("AdMob");
        this.adUnitId = adUnit;
        this.adRequest = request;
        b(0);
    }

    @Override
    public String c() {
        return this.responseId;
    }

    @Override
    public String d() {
        return "21.5.0";
    }

    @Override
    public double g_() {
        return 0.0;
    }

    @Override
    public boolean i() {
        // Readiness is just "an ad object is held", with no expiry check.
        return this.appOpenAd != null;
    }

    @Override
    public g i_() {
        return g.None;
    }
}
