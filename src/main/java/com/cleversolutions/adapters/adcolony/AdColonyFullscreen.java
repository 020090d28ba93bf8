/*
 * Loads and shows an AdColony interstitial or rewarded ad for one zone. requestAd checks that the
 * SDK is present and requests an interstitial with optional bid markup. The inner listener stores
 * the filled ad and forwards open, close, click and expiry events only for that stored ad. showAd
 * checks the stored ad and, for rewarded agents, sets this object as the AdColony reward listener
 * so that onReward can report completion. disposeAd destroys the ad and clears it.
 */
package com.cleversolutions.adapters.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.cleversolutions.ads.mediation.AdAgent;

import kotlin.jvm.internal.Intrinsics;

public final class AdColonyFullscreen extends AdAgent implements AdColonyRewardListener {

    private final String zoneId;
    private final String adMarkup;
    private final boolean rewarded;
    private final AdColonyFullscreenListener listener;
    /**
     * Set by the listener on fill and cleared by disposeAd; isAdReady also needs it to be
     * non-null.
     */
    private AdColonyInterstitial ad;

    public AdColonyFullscreen(String zoneId, boolean rewarded, String adParam) {
        this.zoneId = zoneId;
        this.rewarded = rewarded;
        this.adMarkup = adParam;
        this.listener = new AdColonyFullscreenListener();
    }

    public final String getZoneId() {
        return this.zoneId;
    }

    public final boolean isRewarded() {
        return rewarded;
    }

    @Override
    public String getIdentifier() {
        return zoneId;
    }

    @Override
    public String getSdkVersion() {
        return "4.8.0";
    }

    @Override
    protected void requestAd() {
        // As in the banner agent, an empty SDK version string means the SDK is missing.
        if (isSdkMissing()) {
            onAdFailedToLoad("Not initialized", 0, 5.0F);
            return;
        }

        AdColonyAdOptions options = new AdColonyAdOptions();
        if (adMarkup != null) options.setOption("adm", adMarkup);

        AdColony.requestInterstitial(zoneId, listener, options);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        if (ad != null)
            ad.destroy();
        ad = null;
    }

    public final AdColonyInterstitial getAd() {
        return ad;
    }

    public final void setAd(AdColonyInterstitial adColonyAd) {
        ad = adColonyAd;
    }

    @Override
    public boolean isShowWithoutNetworkAllowed() {
        return false;
    }

    @Override
    public boolean isAdReady() {
        return super.isAdReady() && ad != null;
    }

    @Override
    protected void showAd() {
        // Fails with "Ad not ready" when nothing is stored and "Ad is expired" for an expired ad.
        // The reward listener is set before show so that a reward during playback reaches this
        // agent.
        AdColonyInterstitial ad;
        if ((ad = this.ad) == null) {
            onAdFailedToShow("Ad not ready");
        } else if (ad.isExpired()) {
            onAdFailedToShow("Ad is expired");
        } else {
            if (rewarded)
                AdColony.setRewardListener(this);

            if (!ad.show())
                onAdFailedToShow("Look at AdColony console for details");
        }
    }

    @Override
    public void onReward(AdColonyReward p0) {
        // Only a reward earned for this agent's zone completes the ad.
        if (p0.success() && Intrinsics.areEqual(zoneId, p0.getZoneID()))
            onAdCompleted();
    }

    private final boolean isSdkMissing() {
        String sdkVersion = AdColony.getSDKVersion();
        return sdkVersion.length() == 0;
    }

    /**
     * Non-static, so it can read zoneId and rewarded and call the outer agent's callbacks.
     */
    private final class AdColonyFullscreenListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial unit) {
            if (!Intrinsics.areEqual(zoneId, unit != null ? unit.getZoneID() : null))
                return;
            // For rewarded agents the zone must be rewarded. A zone that AdColony.getZone does not
            // return is accepted, and a zone without a reward option fails with code 6.
            if (rewarded) {
                AdColonyZone zone = AdColony.getZone(zoneId);
                if (zone == null || zone.isRewarded()) {
                    setAd(unit);
                    onAdLoaded();
                } else
                    // The delay is left at its default value
                    onAdFailedToLoad("Zone used for rewarded video have no reward option", 6);
            } else {
                setAd(unit);
                onAdLoaded();
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            // Events are compared with the stored ad, so callbacks for any other ad are ignored.
            if (Intrinsics.areEqual(getAd(), ad)) {
                AdColonyFullscreen.this.onAdShown();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (Intrinsics.areEqual(getAd(), ad)) {
                AdColonyFullscreen.this.onAdClosed();
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            if (Intrinsics.areEqual(getAd(), ad)) {
                onAdClicked();
            }
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // An expiring stored ad turns into a load failure with code 1001 and a delay argument
            // of 0.
            if (Intrinsics.areEqual(getAd(), ad)) {
                onAdFailedToLoad("Content expiring", 1001, 0.0F);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone p0) {
            if (!Intrinsics.areEqual(zoneId, p0 != null ? p0.getZoneID() : null))
                return;
            // A banner zone fails with code 6, a valid fullscreen zone with no ad fails with code
            // 3, and an invalid zone fails with code 0.
            if (p0.getZoneType() == AdColonyZone.BANNER)
                onAdFailedToLoad("Ad Zone have invalid format", 6);
            else if (p0.isValid())
                onAdFailedToLoad("No Fill", 3);
            else
                onAdFailedToLoad("Ad Zone invalid", 0);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial p0) {
        }

    }

}
