/*
 * Connects Unity Ads. prepareSettings takes the game id from AppID once. initMain initializes the
 * SDK with that id and the base class's demo flag and reports success from the completion
 * callback. The init methods build agents from the banner_Id, inter_Id and reward_Id placements.
 * There is no bidding override here.
 */
package com.cleversolutions.adapters;

import com.cleversolutions.adapters.unity.UnityBannerAdapter;
import com.cleversolutions.adapters.unity.UnityInterstitialAdapter;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.unity3d.ads.UnityAds;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.json.JSONException;

/**
 * Mediation adapter for Unity Ads: the game id is the AppID setting, the placements come from
 * banner_Id, inter_Id and reward_Id. Interstitial and rewarded share one agent class.
 */
public final class UnityAdapter extends MediationAdapter {

    public UnityAdapter() {
        super("Unity");
    }

    @Override
    public String getAdapterVersion() {
        return "4.6.1.0";
    }

    @Override
    public String getRequiredVersion() {
        return "4.6.1";
    }

    @Override
    public String getVersionAndVerify() {
        return UnityAds.getVersion();
    }

    @Override
    public KClass<?> getNetworkClass() {
        return Reflection.getOrCreateKotlinClass(UnityAds.class);
    }

    @Override
    public void prepareSettings(MediationData data) throws JSONException {
        // Guarded so the first non-empty AppID stays. With ExampleActivity's config it becomes
        // 1234 from the Unity entry.
        if (getAppID().length() == 0) setAppID(data.getSettings().optString("AppID", ""));
    }

    @Override
    public void initMain() {
        // isDemoAdMode() is passed as Unity's test-mode argument, so test ads follow the base
        // class's demo setting. Success is reported only from the completion callback.
        UnityAds.initialize(getContextService().getContext(), getAppID(), isDemoAdMode(),
                () -> onInitialized(true, ""));
    }

    @Override
    public BannerAgent initBanner(MediationData data, AdSizeOptions size) throws JSONException {
        return new UnityBannerAdapter(data.getSettings().getString("banner_Id"));
    }

    @Override
    public AdAgent initInterstitial(MediationData data) throws JSONException {
        return new UnityInterstitialAdapter(data.getSettings().getString("inter_Id"));
    }

    @Override
    public AdAgent initRewarded(MediationData data) throws JSONException {
        // Differs from the interstitial agent only by its placement. With ExampleActivity's
        // config, reward_Id gives Rewarded and inter_Id gives Interstitial.
        return new UnityInterstitialAdapter(data.getSettings().getString("reward_Id"));
    }
}
