/*
 * Loads and holds an AdColony banner view for one zone. requestAd checks that the SDK is present,
 * attaches optional bid markup, maps the size ID to an AdColony size and requests a view. The
 * nested listener filters callbacks by zone ID and turns them into loaded, failed or clicked
 * events. A loaded view is stored in adView, returned by getView and destroyed when the agent is
 * disposed.
 */
package com.cleversolutions.adapters.adcolony;

import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;

import kotlin.jvm.internal.Intrinsics;

public final class AdColonyBanner extends BannerAgent {

    private final String zoneId;
    /**
     * Bid markup, sent as the "adm" option whenever it is non-null. AdColonyBidder passes an empty
     * string rather than null.
     */
    private final String adMarkup;
    private final AdColonyBannerListener listener;
    /**
     * Set only by the listener after a visible fill, and cleared by disposeAd.
     */
    private AdColonyAdView adView;

    public AdColonyBanner(String zoneId, String adParam) {
        this.zoneId = zoneId;
        this.adMarkup = adParam;
        this.listener = new AdColonyBannerListener(this);
    }

    public final String getZoneId() {
        return this.zoneId;
    }

    public void setAdView(AdColonyAdView value) {
        this.adView = value;
    }

    @Override
    protected void onDestroyTarget(Object unit) {
        super.onDestroyTarget(unit);
        // Only AdColony views are destroyed here; any other unit is left to the base class.
        if (unit instanceof AdColonyAdView)
            ((AdColonyAdView) unit).destroy();
    }

    public AdColonyAdView getAdView() {
        return this.adView;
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
        // The SDK counts as missing when it reports an empty version string. The failure uses code
        // 0 and a delay argument of 5.0.
        if (isSdkMissing()) {
            onAdFailedToLoad("Not initialized", 0, 5.0F);
            return;
        }

        AdColonyAdOptions options = new AdColonyAdOptions();
        if (adMarkup != null) options.setOption("adm", adMarkup);

        AdColonyAdSize requestType;
        // Size ID 1 asks for a leaderboard, 2 for a medium rectangle, and any other value for a
        // standard banner.
        switch (getSizeId()) {
            case 1:
                requestType = AdColonyAdSize.LEADERBOARD;
                break;
            case 2:
                requestType = AdColonyAdSize.MEDIUM_RECTANGLE;
                break;
            default:
                requestType = AdColonyAdSize.BANNER;
                break;
        }
        AdColony.requestAdView(zoneId, listener, requestType, options);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The view is destroyed before the reference is dropped, so no live view is left without
        // an owner.
        destroyTarget(getAdView());
        setAdView(null);
    }

    @Override
    public View getView() {
        return getAdView();
    }

    private final boolean isSdkMissing() {
        String sdkVersion = AdColony.getSDKVersion();
        return sdkVersion.length() == 0;
    }

    private static final class AdColonyBannerListener extends AdColonyAdViewListener {

        private final AdColonyBanner banner;

        public AdColonyBannerListener(AdColonyBanner agent) {
            this.banner = agent;
        }

        @Override
        public void onClicked(AdColonyAdView p0) {
            this.banner.onAdClicked();
        }

        @Override
        public void onRequestFilled(AdColonyAdView p0) {
            if (p0 == null) {
                // The delay is left at its default value
                this.banner.onAdFailedToLoad("Loaded Null ad view", 0);
                return;
            }
            AdColonyBanner banner = this.banner;

            // A fill whose zone differs from this agent's zone is ignored.
            if (!Intrinsics.areEqual(banner.getZoneId(), p0.getZoneId()))
                return;

            // The view is made visible and then checked again. If it stays hidden, it is destroyed
            // and the load fails with code 0 and a delay argument of 360.
            p0.setVisibility(View.VISIBLE);

            if (p0.getVisibility() != View.VISIBLE) {
                this.banner.destroyTarget(p0);
                this.banner.onAdFailedToLoad("Ad blocked by OS", 0, 360);
            } else {
                this.banner.setAdView(p0);
                this.banner.onAdLoaded();
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone p0) {
            if (!Intrinsics.areEqual(banner.getZoneId(), p0 != null ? p0.getZoneID() : null))
                return;
            // A non-banner zone fails with code 6, a valid banner zone with no ad fails with code
            // 3, and an invalid zone fails with code 0.
            if (p0.getZoneType() != AdColonyZone.BANNER) {
                this.banner.onAdFailedToLoad("Ad Zone have not Banner format", 6);
            } else if (p0.isValid()) {
                this.banner.onAdFailedToLoad("No Fill", 3);
            } else {
                this.banner.onAdFailedToLoad("Ad Zone invalid", 0);
            }
        }

    }

}
