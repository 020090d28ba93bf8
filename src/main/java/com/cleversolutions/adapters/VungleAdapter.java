/*
 * Connects Vungle. prepareSettings copies AppID, PublisherID and EndPointID once. initMain starts
 * the SDK with the current activity and passes this adapter as the init callback, whose onSuccess
 * and onError turn into onInitialized. Waterfall agents come from the banner_PlacementID,
 * inter_PlacementID and reward_PlacementID keys. initBidding builds a VungleBidRequest from the
 * same key by ad type, together with the adapter itself, whose two getters below expose the
 * publisher and endpoint ids.
 */
package com.cleversolutions.adapters;

import com.cleversolutions.adapters.vungle.VungleBannerAdapter;
import com.cleversolutions.adapters.vungle.VungleBidRequest;
import com.cleversolutions.adapters.vungle.VungleInterstitialAdapter;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.ads.mediation.MediationSettings;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.JSONException;

/**
 * Mediation adapter for Vungle: waterfall agents per placement, and a bid unit per ad type.
 */
public final class VungleAdapter extends MediationAdapter implements InitCallback {

    /**
     * Both stay empty until prepareSettings copies them, and they stay empty when the keys are
     * missing, because optString falls back to the empty default.
     */
    private String publisherId = "";
    private String endPointId = "";

    public VungleAdapter() {
        super("Vungle");
    }

    @Override
    public String getAdapterVersion() {
        return "6.12.1.1";
    }

    @Override
    public String getRequiredVersion() {
        return "6.12.1";
    }

    public String getPublisherId$com_cleveradssolutions_vungle() {
        return publisherId;
    }

    public String getEndPointId$com_cleveradssolutions_vungle() {
        return endPointId;
    }

    @Override
    public void prepareSettings(MediationData mediationData) throws JSONException {
        // Runs only while the app id is empty, so the first entry with a non-empty AppID decides
        // all three values.
        if (getAppID().length() == 0) {
            MediationSettings settings = mediationData.getSettings();
            setAppID(settings.optString("AppID", ""));
            publisherId = settings.optString("PublisherID", "");
            endPointId = settings.optString("EndPointID", "");
        }
    }

    @Override
    public void initMain() {
        // The activity lets full-screen ads show before the SDK sees an activity resume.
        Vungle.init(getAppID(), getContextService().getActivity(), this);
    }

    /**
     * This is the InitCallback success hook; it reports success with an empty message.
     */
    @Override
    public void onSuccess() {
        onInitialized(true, "");
    }

    @Override
    public void onError(VungleException error) {
        // The SDK's localized error text becomes the failure message passed to onInitialized.
        onInitialized(false, error.getLocalizedMessage());
    }

    @Override
    public BannerAgent initBanner(MediationData mediationData, AdSizeOptions adSizeOptions) throws JSONException {
        // getString throws JSONException when banner_PlacementID is missing. The size options are
        // not passed on, and the second argument is null.
        return new VungleBannerAdapter(mediationData.getSettings().getString("banner_PlacementID"), null);
    }

    @Override
    public AdAgent initInterstitial(MediationData mediationData) throws JSONException {
        return new VungleInterstitialAdapter(mediationData.getSettings().getString("inter_PlacementID"), null);
    }

    @Override
    public AdAgent initRewarded(MediationData mediationData) throws JSONException {
        // Uses the same agent class as the interstitial; only the key differs, reward_PlacementID
        // here.
        return new VungleInterstitialAdapter(mediationData.getSettings().getString("reward_PlacementID"), null);
    }

    @Override
    public BidUnit initBidding(int adType, MediationData mediationData, AdSizeOptions adSizeOptions) throws JSONException {
        // Type 1 banner, 2 interstitial, 4 rewarded: the same keys as the waterfall placements.
        String key = adType == 1 ? "banner_PlacementID" : adType == 2 ? "inter_PlacementID" : "reward_PlacementID";
        // Any adType other than 1 or 2 resolves to reward_PlacementID. A missing key throws
        // JSONException before the bid request is built.
        return new VungleBidRequest(adType, mediationData, mediationData.getSettings().getString(key), this, adSizeOptions);
    }
}
