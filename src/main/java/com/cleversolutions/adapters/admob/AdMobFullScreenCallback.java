package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.d;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * One instance is shared by an agent for both its show callbacks and its paid events, and it
 * forwards each event to that agent.
 */
public final class AdMobFullScreenCallback extends FullScreenContentCallback implements OnPaidEventListener {

    private final d agent;

    public AdMobFullScreenCallback(d agent) {
        this.agent = agent;
    }

    @Override
    public void onAdClicked() {
        this.agent.L();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.agent.N();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The whole AdError text, including code and domain, becomes the failure message.
        String message = adError.toString();
        this.agent.b(message);
    }

    @Override
    public void onAdImpression() {
        this.agent.K();
    }

    @Override
    public void onPaidEvent(AdValue value) {
        // Revenue is reported in micros
        this.agent.a((double) value.getValueMicros() / 1000000.0D, 1);
    }
}
