package com.cleversolutions.adapters.admob;

import android.content.Context;

import com.cleversolutions.ads.mediation.AdAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobInterstitialAgent extends AdAgent {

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
        // The loaded ad is stored before onAdLoaded() is called, so isAdReady() and getIdentifier()
        // already see it during that call.
        InterstitialAd.load(context, adUnit, request.build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        setInterstitialAd(ad);
                        AdMobInterstitialAgent.this.onAdLoaded();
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
    public final String getIdentifier() {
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
    public final String getSdkVersion() {
        return "21.5.0";
    }

    @Override
    protected final void requestAd() {
        // The ad is created by the static load in loadAd(), so no view is built here.
        this.performLoad();
    }

    @Override
    public final void disposeAd() {
        // super.disposeAd() runs first here, while the rewarded agent calls it last; the callback is
        // detached so a released ad no longer reports into this agent.
        super.disposeAd();
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(null);
        }
        this.interstitialAd = null;
    }

    @Override
    public final boolean isAdReady() {
        // Both the base state and a loaded ad are required.
        return super.isAdReady() && interstitialAd != null;
    }

    @Override
    protected final void showAd() {
        InterstitialAd ad = this.interstitialAd;
        if (ad == null) {
            // Reported as a show failure instead of a null-pointer crash.
            this.onAdFailedToShow("Ad not ready");
        } else {
            // Listeners are attached just before showing, so events from earlier loads never reach
            // the callback.
            ad.setFullScreenContentCallback(this.callback);
            ad.setOnPaidEventListener(this.callback);
            // show() needs the Activity from getActivity(); the ad is kept until disposeAd() clears it.
            ad.show(this.getActivity());
        }
    }

    @Override
    protected final void loadAd() {
        this.loadAd(this.getContextService().getContext(), this.adUnitId, this.adRequest);
    }
}
