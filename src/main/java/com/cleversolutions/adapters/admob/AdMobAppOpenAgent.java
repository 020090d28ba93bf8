/*
 * Describes an app-open ad placement to the mediation layer. The constructor stores the unit id
 * and request builder and calls setFormat(0), and the overrides answer identifier, SDK version,
 * price, readiness and ad-choice queries from fields or constants.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.AdChoice;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.mediation.AdAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AdMobAppOpenAgent extends AdAgent implements AdInfo {

    private final String adUnitId;
    private final AdRequest.Builder adRequest;
    /**
     * Only this field decides readiness in isAdReady(); this class never assigns it, so it stays false.
     */
    private AppOpenAd appOpenAd;
    private String responseId;

    public AdMobAppOpenAgent(String adUnit, AdRequest.Builder request) {
        super();
        this.adUnitId = adUnit;
        this.adRequest = request;
        setFormat(0);
    }

    @Override
    public String getIdentifier() {
        return this.responseId;
    }

    @Override
    public String getSdkVersion() {
        return "21.5.0";
    }

    @Override
    public double getPrice() {
        // The price is a fixed 0.0 and does not depend on any load result.
        return 0.0;
    }

    @Override
    public boolean isAdReady() {
        return this.appOpenAd != null;
    }

    @Override
    public AdChoice getAdType() {
        // AdChoice.None is returned in every state.
        return AdChoice.None;
    }
}
