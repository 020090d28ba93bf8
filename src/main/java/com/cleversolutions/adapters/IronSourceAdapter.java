/*
 * Connects IronSource. prepareSettings takes the app key from AppID once. initMain registers
 * activity lifecycle callbacks and the shared demand-only listener, then calls IronSource.init,
 * and success is reported from that init callback. Interstitial and rewarded agents are created by
 * the one listener from an instance id and type 2 or 4, while banners get their own agent class.
 * initBidding returns null for a format whose instance key is present, so such a format gets no
 * bidder.
 */
package com.cleversolutions.adapters;

import com.cleversolutions.adapters.ironsource.DemandOnlyListener;
import com.cleversolutions.adapters.ironsource.IronSourceBannerAgent;
import com.cleversolutions.adapters.ironsource.IronSourceBidder;
import com.cleversolutions.adapters.ironsource.IronSourceLifecycleCallbacks;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.json.JSONException;

/**
 * Mediation adapter for IronSource. A format whose demand-only instance id is set (banner_Id,
 * inter_Id, reward_Id) loads in the waterfall, routed by one DemandOnlyListener; the other formats
 * bid through LevelPlay with the app key (AppID).
 */
public final class IronSourceAdapter extends MediationAdapter {

    /**
     * This one instance is handed to the SDK for both interstitial and rewarded events in initMain
     * and also creates those agents. The events and the agents therefore meet in the same object.
     */
    private final DemandOnlyListener demandOnlyListener = new DemandOnlyListener();

    public IronSourceAdapter() {
        super("IronSource");
    }

    @Override
    public String getAdapterVersion() {
        return "7.3.0.0";
    }

    @Override
    public String getRequiredVersion() {
        return "7.3.0";
    }

    @Override
    public String getVersionAndVerify() {
        return IronSourceUtils.getSDKVersion();
    }

    @Override
    public KClass<?> getNetworkClass() {
        return Reflection.getOrCreateKotlinClass(IronSource.class);
    }

    @Override
    public void prepareSettings(MediationData data) throws JSONException {
        // The first entry with a non-empty AppID sets the key; when AppID is missing, optString
        // yields an empty string.
        if (getAppID().length() == 0) setAppID(data.getSettings().optString("AppID", ""));
    }

    @Override
    public void initMain() {
        // Registered on the Application rather than on one activity, so the callbacks follow every
        // activity of the app.
        getContextService().getApplication().registerActivityLifecycleCallbacks(new IronSourceLifecycleCallbacks());
        // Both listeners are set before IronSource.init is called.
        IronSource.setISDemandOnlyInterstitialListener(demandOnlyListener);
        IronSource.setISDemandOnlyRewardedVideoListener(demandOnlyListener);
        // Success is reported only when the SDK calls back this init listener.
        IronSource.init(getContextService().getContext(), getAppID(), () -> onInitialized(true, ""));
    }

    @Override
    public BannerAgent initBanner(MediationData data, AdSizeOptions size) throws JSONException {
        return new IronSourceBannerAgent(data.getSettings().getString("banner_Id"));
    }

    @Override
    public AdAgent initInterstitial(MediationData data) throws JSONException {
        // The values 2 here and 4 in initRewarded match AdChoice.Interstitial and
        // AdChoice.Rewarded.
        return demandOnlyListener.createAgent(data.getSettings().getString("inter_Id"), 2);
    }

    @Override
    public AdAgent initRewarded(MediationData data) throws JSONException {
        return demandOnlyListener.createAgent(data.getSettings().getString("reward_Id"), 4);
    }

    @Override
    public BidUnit initBidding(int adType, MediationData data, AdSizeOptions size) throws JSONException {
        // Type 1 maps to banner_Id, 2 to inter_Id, and anything else to reward_Id.
        String instanceKey = adType == 1 ? "banner_Id" : adType == 2 ? "inter_Id" : "reward_Id";
        // has() checks only that the key exists. For example, settings with inter_Id but no
        // reward_Id give null for type 2 and an IronSourceBidder for type 4.
        if (data.getSettings().has(instanceKey)) return null;
        return new IronSourceBidder(adType, data);
    }
}
