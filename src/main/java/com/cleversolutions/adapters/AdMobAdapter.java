/*
 * Connects Google Mobile Ads to the mediation layer. initMain starts the SDK and reports success
 * from its completion callback. Each init method reads one ad unit id from the entry's settings
 * and builds an agent with a new AdRequest.Builder. This adapter overrides neither prepareSettings
 * nor initBidding, so no app id is read from the settings here.
 */
package com.cleversolutions.adapters;

import com.cleversolutions.adapters.admob.AdMobBannerAgent;
import com.cleversolutions.adapters.admob.AdMobInterstitialAgent;
import com.cleversolutions.adapters.admob.AdMobRewardedAgent;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.json.JSONException;

/**
 * Mediation adapter for AdMob: the ad unit ids come from the settings keys banner_Id, inter_Id and
 * reward_Id of the network entry.
 */
public final class AdMobAdapter extends MediationAdapter {

    public AdMobAdapter() {
        super("AdMob");
    }

    @Override
    public String getAdapterVersion() {
        return "21.5.0.0";
    }

    @Override
    public String getRequiredVersion() {
        return "21.5.0";
    }

    @Override
    public KClass<?> getNetworkClass() {
        // Wraps the Java class MobileAds as a KClass through the Kotlin runtime's Reflection
        // helper.
        return Reflection.getOrCreateKotlinClass(MobileAds.class);
    }

    @Override
    public void initMain() {
        // Success is reported only from the completion callback and always as true; the
        // initialization status it receives is not inspected.
        MobileAds.initialize(getContextService().getContext(), () -> onInitialized(true, ""));
    }

    @Override
    public BannerAgent initBanner(MediationData data, AdSizeOptions size) throws JSONException {
        // The last argument is true for adaptive (mode 1) and inline (mode 2) sizes and false for
        // fixed ones. For example, getAdaptiveBanner(360) gives true and BANNER gives false.
        return new AdMobBannerAgent(data.getSettings().getString("banner_Id"), new AdRequest.Builder(),
                size.isAdaptive() || size.isInline());
    }

    @Override
    public AdAgent initInterstitial(MediationData data) throws JSONException {
        // Each agent gets its own builder, so request settings added for one format stay out of
        // the others.
        return new AdMobInterstitialAgent(data.getSettings().getString("inter_Id"), new AdRequest.Builder());
    }

    @Override
    public AdAgent initRewarded(MediationData data) throws JSONException {
        return new AdMobRewardedAgent(data.getSettings().getString("reward_Id"), new AdRequest.Builder());
    }
}
