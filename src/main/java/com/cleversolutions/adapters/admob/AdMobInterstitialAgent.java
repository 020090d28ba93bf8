package com.cleversolutions.adapters.admob;

import android.content.Context;

import com.cleversolutions.ads.mediation.d;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobInterstitialAgent extends d {

    private final String adUnitId;
    private final AdRequest.Builder adRequest;
    private final AdMobFullScreenCallback callback;
    private InterstitialAd interstitialAd;

    public AdMobInterstitialAgent(String adUnit, AdRequest.Builder request) {
        this.adUnitId = adUnit;
        this.adRequest = request;
        this.callback = new AdMobFullScreenCallback(this);
    }

    protected void loadAd(Context context, String adUnit, AdRequest.Builder request) {
        // The loaded ad is stored before j_() is called, so i() and c() already see it during that
        // call.
        InterstitialAd.load(context, adUnit, request.build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        setInterstitialAd(ad);
                        j_();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdMobErrors.handleLoadError(AdMobInterstitialAgent.this, error);
                    }

                });
    }

    public final void setInterstitialAd(InterstitialAd ad) {
        this.interstitialAd = ad;
    }

    @Override
    public final String c() {
        String responseId = null;
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ResponseInfo responseInfo = ad.getResponseInfo();
            if (responseInfo != null) {
                responseId = responseInfo.getResponseId();
            }
        }
        return responseId;
    }

    @Override
    public final String d() {
        return "21.5.0";
    }

    @Override
    protected final void e() {
        // The ad is created by the static load in l(), so no view is built here.
        this.I();
    }

    @Override
    public final void f() {
        // super.f() runs first here, while the rewarded agent calls it last; the callback is
        // detached so a released ad no longer reports into this agent.
        super.f();
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(null);
        }
        this.interstitialAd = null;
    }

    @Override
    public final boolean i() {
        // Both the base state and a loaded ad are required.
        return super.i() && interstitialAd != null;
    }

    @Override
    protected final void j() {
        InterstitialAd ad = this.interstitialAd;
        if (ad == null) {
            // Reported as a show failure instead of a null-pointer crash.
            this.b("Ad not ready");
        } else {
            // Listeners are attached just before showing, so events from earlier loads never reach
            // the callback.
            ad.setFullScreenContentCallback(this.callback);
            ad.setOnPaidEventListener(this.callback);
            // show() needs the Activity from G(); the ad is kept until f() clears it.
            ad.show(this.G());
        }
    }

    @Override
    protected final void l() {
        this.loadAd(this.E().getContext(), this.adUnitId, this.adRequest);
    }
}
