/*
 * Loads and plays full-screen Vungle ads for one placement and an optional ad markup, through the
 * static Vungle API. requestAd reports a load at once when the SDK can already play the placement;
 * otherwise it starts a load whose result arrives in onAdLoad or onError. showAd checks
 * playability again before playing. Every reporting callback is filtered by placement, and errors
 * go through VungleAdsKt.reportError.
 */
package com.cleversolutions.adapters.vungle;

import kotlin.jvm.internal.Intrinsics;

import com.cleversolutions.ads.mediation.AdAgent;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public final class VungleInterstitialAdapter extends AdAgent implements LoadAdCallback, PlayAdCallback {
    private final String placement;
    private final String adMarkup;
    /**
     * Starts as the placement id and becomes the SDK's creative id once one is reported;
     * getIdentifier returns it.
     */
    private String creative;

    public VungleInterstitialAdapter(String placement, String adMarkup) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        this.placement = placement;
        this.adMarkup = adMarkup;
        this.creative = placement;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    @Override
    public String getIdentifier() {
        return this.creative;
    }

    @Override
    public void creativeId(String str) {
        setCreative(str);
    }

    @Override
    public String getSdkVersion() {
        return "6.12.1";
    }

    @Override
    protected void requestAd() {
        String str = this.placement;
        // An ad the SDK can already play is reported as loaded without a new load.
        if (Vungle.canPlayAd(str, this.adMarkup)) {
            onAdLoaded();
        } else {
            Vungle.loadAd(str, this.adMarkup, new AdConfig(), this);
        }
    }

    @Override
    protected void showAd() {
        String str = this.placement;
        // If the SDK can no longer play the placement, show fails with "Ad not ready" and playAd
        // is not called.
        if (!Vungle.canPlayAd(str, this.adMarkup)) {
            onAdFailedToShow("Ad not ready");
            return;
        }
        AdConfig adConfig = new AdConfig();
        // Muting follows the mediation settings each time an ad is shown.
        adConfig.setMuted(getSettings().isMutedAdSounds());
        Vungle.playAd(str, this.adMarkup, adConfig, this);
    }

    @Override
    public void onAdClick(String str) {
        if (Intrinsics.areEqual(str, this.placement)) {
            onAdClicked();
        }
    }

    @Override
    public void onAdEnd(String str) {
        // Only the one-argument onAdEnd closes the ad; the three-argument form does nothing.
        if (Intrinsics.areEqual(str, this.placement)) {
            onAdClosed();
        }
    }

    @Override
    public void onAdEnd(String str, boolean z, boolean z2) {
    }

    @Override
    public void onAdLeftApplication(String str) {
    }

    @Override
    public void onAdLoad(String str) {
        if (Intrinsics.areEqual(str, this.placement)) {
            onAdLoaded();
        }
    }

    @Override
    public void onAdRewarded(String str) {
        // A reward for this placement marks the ad as completed, and onAdStart below marks it as
        // shown.
        if (Intrinsics.areEqual(str, this.placement)) {
            onAdCompleted();
        }
    }

    @Override
    public void onAdStart(String str) {
        if (Intrinsics.areEqual(str, this.placement)) {
            onAdShown();
        }
    }

    @Override
    public void onAdViewed(String str) {
    }

    @Override
    public void onError(String str, VungleException error) {
        if (Intrinsics.areEqual(str, this.placement)) {
            VungleAdsKt.reportError(this, error);
        }
    }
}
