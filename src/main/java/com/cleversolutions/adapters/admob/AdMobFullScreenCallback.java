/*
 * Relays full-screen content events and paid events to the single AdAgent given at construction.
 * Clicks, dismissal, show failures, impressions and revenue each map to one agent callback.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.AdAgent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public final class AdMobFullScreenCallback extends FullScreenContentCallback implements OnPaidEventListener {

    private final AdAgent agent;

    public AdMobFullScreenCallback(AdAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onAdClicked() {
        this.agent.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.agent.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The failure message is the AdError's toString() text.
        String message = adError.toString();
        this.agent.onAdFailedToShow(message);
    }

    /**
     * An impression is reported to the agent as onAdShown().
     */
    @Override
    public void onAdImpression() {
        this.agent.onAdShown();
    }

    /**
     * For example, an AdValue of 1500000 micros is reported as 1.5, with the constant 1 as the
     * second argument.
     */
    @Override
    public void onPaidEvent(AdValue value) {
        // Revenue is reported in micros
        this.agent.onAdRevenuePaid((double) value.getValueMicros() / 1000000.0D, 1);
    }
}
