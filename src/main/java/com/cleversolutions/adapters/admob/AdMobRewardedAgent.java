package com.cleversolutions.adapters.admob;

import android.content.Context;

import com.cleversolutions.ads.mediation.d;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobRewardedAgent extends d implements OnUserEarnedRewardListener {

    private final AdRequest.Builder adRequest;
    private final String adUnitId;
    private final AdMobFullScreenCallback callback;
    private RewardedAd rewardedAd;

    public AdMobRewardedAgent(String adUnit, AdRequest.Builder request) {
        super();
        this.adUnitId = adUnit;
        this.adRequest = request;
        this.callback = new AdMobFullScreenCallback(this);
    }

    protected void loadAd(Context context, String adUnit, AdRequest.Builder request,
                          RewardedAdLoadCallback callback) {
        // Separate from l() so a subclass can replace the actual SDK load call.
        RewardedAd.load(context, adUnit, request.build(), callback);
    }

    public final void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final String c() {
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
    public final String d() {
        return "21.5.0";
    }

    @Override
    protected final void e() {
        I();
    }

    @Override
    public final void f() {
        // Clears the local ad before super.f(); the order is reversed compared with the
        // interstitial agent.
        RewardedAd ad = rewardedAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(null);
        }
        rewardedAd = null;
        super.f();
    }

    @Override
    public final boolean i() {
        // Ready only when the base state agrees and a loaded rewarded ad is held.
        return super.i() && rewardedAd != null;
    }

    @Override
    protected final void j() {
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            // Showing without a loaded ad reports a failure instead of throwing.
            b("Ad not ready");
        } else {
            ad.setFullScreenContentCallback(callback);
            ad.setOnPaidEventListener(callback);
            // This agent also receives the reward through onUserEarnedReward.
            ad.show(G(), this);
        }
    }

    @Override
    protected final void l() {
        this.loadAd(this.E().getContext(), adUnitId, adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Stored before j_() so readiness checks during that call already succeed.
                        AdMobRewardedAgent.this.setRewardedAd(ad);
                        j_();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdMobErrors.handleLoadError(AdMobRewardedAgent.this, error);
                    }

                });
    }

    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        // Fires once per earned reward, separately from the dismiss event.
        M();
    }
}
