// Stand-in for the Google Mobile Ads SDK: an interstitial ad, loaded by unit id and shown as a dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.AdPresenter;
import com.google.android.gms.ads.internal.FullScreenAd;

public final class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId, 5_000L); // 5 USD per thousand impressions
    }

    /** Fills the request on the main looper; an empty unit id gets no fill. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdPresenter.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) callback.onAdFailedToLoad(AdPresenter.noFill());
            else callback.onAdLoaded(new InterstitialAd(adUnitId));
        });
    }

    public void show(Activity activity) {
        present(activity, () -> {
        });
    }
}
