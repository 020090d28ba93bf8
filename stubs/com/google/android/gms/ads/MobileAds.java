// Stand-in for the Google Mobile Ads SDK: its start, which completes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.AdPresenter;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdPresenter.post(listener::onInitializationComplete);
    }
}
