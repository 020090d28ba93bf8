// Stand-in for the Google Mobile Ads SDK: a rewarded ad, loaded by unit id, shown as a dialog, its reward granted on close.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.AdPresenter;
import com.google.android.gms.ads.internal.FullScreenAd;

public final class RewardedAd extends FullScreenAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId, 10_000L); // 10 USD per thousand impressions
    }

    /** Fills the request on the main looper; an empty unit id gets no fill. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdPresenter.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) callback.onAdFailedToLoad(AdPresenter.noFill());
            else callback.onAdLoaded(new RewardedAd(adUnitId));
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Granted on every close here; the SDK grants it only once earned.
        present(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
