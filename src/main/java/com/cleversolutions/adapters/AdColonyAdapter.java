/*
 * Connects AdColony to the mediation layer. prepareSettings copies the app id, publisher id and
 * SSP id from the network entry, but only once. initMain configures the SDK with the current
 * activity and reports whether that succeeded. The init methods build a zone agent per format from
 * the banner_ZoneID, inter_ZoneID and reward_ZoneID keys. initBidding picks the same zone key by
 * ad type and passes the adapter itself to the bidder, whose getters expose the publisher and SSP
 * ids.
 */
package com.cleversolutions.adapters;

import com.adcolony.sdk.AdColony;
import com.cleversolutions.adapters.adcolony.AdColonyBanner;
import com.cleversolutions.adapters.adcolony.AdColonyBidder;
import com.cleversolutions.adapters.adcolony.AdColonyFullscreen;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.ads.mediation.MediationSettings;

import org.json.JSONException;

/**
 * Mediation adapter for AdColony: zone agents per format, and a bid unit per ad type.
 */
public final class AdColonyAdapter extends MediationAdapter {

    /**
     * Both stay empty until prepareSettings runs while the app id is still empty. A missing
     * setting key also leaves them empty, because optString falls back to the given empty default.
     */
    private String appPublisherId = "";
    private String sspId = "";

    public AdColonyAdapter() {
        super("AdColony");
    }

    @Override
    public String getAdapterVersion() {
        return "4.8.0.1";
    }

    @Override
    public String getRequiredVersion() {
        return "4.8.0";
    }

    /**
     * Unlike the two fixed strings above, this reads the version from the linked AdColony SDK at
     * run time.
     */
    @Override
    public String getVersionAndVerify() {
        return AdColony.getSDKVersion();
    }

    public String getAppPublisherId() {
        return appPublisherId;
    }

    public String getSspId() {
        return sspId;
    }

    @Override
    public void prepareSettings(MediationData mediationData) throws JSONException {
        // Once a non-empty AppID is set, later calls change nothing, so the first entry that
        // carries AppID decides all three ids.
        if (getAppID().length() == 0) {
            MediationSettings settings = mediationData.getSettings();
            setAppID(settings.optString("AppID", ""));
            appPublisherId = settings.optString("PublisherID", "");
            sspId = settings.optString("SspID", "");
        }
    }

    @Override
    public void initMain() {
        // The activity becomes the one full-screen ads show on until another one starts.
        if (AdColony.configure(getContextService().getActivity(), getAppID())) onInitialized(true, "");
        else onInitialized(false, "Configure failed");
    }

    @Override
    public BannerAgent initBanner(MediationData mediationData, AdSizeOptions adSizeOptions) throws JSONException {
        // getString throws JSONException when banner_ZoneID is missing, so the banner agent is
        // never built with an empty zone. The size options are not passed on.
        return new AdColonyBanner(mediationData.getSettings().getString("banner_ZoneID"), null);
    }

    @Override
    public AdAgent initInterstitial(MediationData mediationData) throws JSONException {
        // The boolean is the only difference between the two full-screen agents: false here for
        // interstitial, true in initRewarded.
        return new AdColonyFullscreen(mediationData.getSettings().getString("inter_ZoneID"), false, null);
    }

    @Override
    public AdAgent initRewarded(MediationData mediationData) throws JSONException {
        return new AdColonyFullscreen(mediationData.getSettings().getString("reward_ZoneID"), true, null);
    }

    @Override
    public BidUnit initBidding(int adType, MediationData mediationData, AdSizeOptions adSizeOptions) throws JSONException {
        // Type 1 banner, 2 interstitial, 4 rewarded: the same keys as the waterfall zones.
        String key = adType == 1 ? "banner_ZoneID" : adType == 2 ? "inter_ZoneID" : "reward_ZoneID";
        // Any adType other than 1 or 2 resolves to reward_ZoneID. For example, 4 gives
        // reward_ZoneID. A missing key throws JSONException before the bidder is built.
        return new AdColonyBidder(adType, mediationData, mediationData.getSettings().getString(key), this, adSizeOptions);
    }
}
