/*
 * Loads and shows a rewarded ad for the mediation layer through the SDK's static RewardedAd.load.
 * requestAd() calls performLoad(), which reaches loadAd(). Its callback either stores the loaded
 * ad and then reports onAdLoaded(), or routes errors through AdMobErrors. showAd() attaches the
 * shared full-screen callback and passes this agent as the reward listener, so an earned reward
 * becomes onAdCompleted(). disposeAd() detaches the callback and drops the ad.
 */
package com.cleversolutions.adapters.admob;

import android.content.Context;

import com.cleversolutions.ads.mediation.AdAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobRewardedAgent extends AdAgent implements OnUserEarnedRewardListener {

    private final AdRequest.Builder adRequest;
    private final String adUnitId;
    /**
     * One callback instance serves this agent and is attached again on every show.
     */
    private final AdMobFullScreenCallback callback;
    /**
     * Null until a load succeeds, and null again after disposeAd().
     */
    private RewardedAd rewardedAd;

    public AdMobRewardedAgent(String adUnit, AdRequest.Builder request) {
        super();
        this.adUnitId = adUnit;
        this.adRequest = request;
        this.callback = new AdMobFullScreenCallback(this);
    }

    protected void loadAd(Context context, String adUnit, AdRequest.Builder request,
                          RewardedAdLoadCallback callback) {
        // Separate from loadAd() so a subclass can replace the actual SDK load call.
        RewardedAd.load(context, adUnit, request.build(), callback);
    }

    public final void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final String getIdentifier() {
        // Stays null when no ad is held or the ad has no ResponseInfo.
        String responseId = null;
        RewardedAd ad = rewardedAd;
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
        // No object is built here; the ad arrives through the load callback created in loadAd().
        performLoad();
    }

    @Override
    public final void disposeAd() {
        // Clears the local ad before super.disposeAd(); the order is reversed compared with the
        // interstitial agent.
        RewardedAd ad = rewardedAd;
        if (ad != null) {
            // Detaching the callback stops a released ad from reporting into this agent.
            ad.setFullScreenContentCallback(null);
        }
        rewardedAd = null;
        super.disposeAd();
    }

    @Override
    public final boolean isAdReady() {
        // Readiness needs both the base agent's state and a held ad; a stored ad alone is not
        // enough.
        return super.isAdReady() && rewardedAd != null;
    }

    @Override
    protected final void showAd() {
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            // Calling show without an ad reports a failure instead of throwing.
            onAdFailedToShow("Ad not ready");
        } else {
            ad.setFullScreenContentCallback(callback);
            ad.setOnPaidEventListener(callback);
            // This agent is passed as the OnUserEarnedRewardListener, so the reward callback
            // arrives in onUserEarnedReward().
            ad.show(getActivity(), this);
        }
    }

    @Override
    protected final void loadAd() {
        this.loadAd(this.getContextService().getContext(), adUnitId, adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Stored before onAdLoaded() so readiness checks during that call already succeed.
                        AdMobRewardedAgent.this.setRewardedAd(ad);
                        AdMobRewardedAgent.this.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdMobErrors.handleLoadError(AdMobRewardedAgent.this, error);
                    }

                });
    }

    /**
     * Every earned reward triggers onAdCompleted(); the RewardItem's type and amount are ignored.
     */
    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        onAdCompleted();
    }
}
