// Stand-in for the Google Mobile Ads SDK: what its interstitial and rewarded ads share (the show and its events).
package com.google.android.gms.ads.internal;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import standin.AdDialog;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final long valueMicros;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    /** @param valueMicros what one impression of this ad earns */
    protected FullScreenAd(String adUnitId, long valueMicros) {
        this.adUnitId = adUnitId;
        this.valueMicros = valueMicros;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /** Shows the ad once; onClose runs before the callback hears of the dismissal. */
    protected void present(Activity activity, Runnable onClose) {
        AdError error = AdPresenter.showError(activity, shown);
        if (error != null) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
            return;
        }
        shown = true;
        AdDialog.show(activity, adUnitId, () -> {
            if (callback != null) callback.onAdClicked();
        }, () -> {
            onClose.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        if (callback != null) callback.onAdImpression();
        // Every impression of one ad type earns the same fixed value here.
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(valueMicros));
    }
}
