/*
 * Wires the SuperAwesome SDK into mediation. initMain starts AwesomeAds with the debug flag and
 * sets video options, turns on test mode in demo ad mode, and then reports through
 * onInitializeDelayed. Each ad agent is built from a numeric placement ID read from the mediation
 * settings. Banners choose a key by height, interstitials may run as video, and rewarded ads
 * always run as rewarded video.
 */
package com.cleversolutions.adapters;

import android.app.Application;

import com.cleversolutions.adapters.awesome.AwesomeBannerAgent;
import com.cleversolutions.adapters.awesome.AwesomeInterstitialAgent;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.ads.mediation.MediationException;
import com.cleversolutions.ads.mediation.MediationSettings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.json.JSONException;

import tv.superawesome.sdk.publisher.AwesomeAds;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVersion;
import tv.superawesome.sdk.publisher.SAVideoAd;

public final class SuperAwesomeAdapter extends MediationAdapter {

    public SuperAwesomeAdapter() {
        super("SuperAwesome");
    }

    @Override
    public String getAdapterVersion() {
        return "8.5.1.2";
    }

    @Override
    public KClass<? extends Object> getNetworkClass() {
        return Reflection.getOrCreateKotlinClass(SAInterstitialAd.class);
    }

    @Override
    public String getRequiredVersion() {
        return "8.5.1";
    }

    @Override
    public String getVersionAndVerify() {
        // When the string has no '_', indexOf gives -1 and substring(0) keeps the whole string;
        // with a '_', "x_8.5.1" becomes "8.5.1".
        String result = SAVersion.getSDKVersion(null);
        // The version follows the first '_' of the SDK version string
        return result.substring(result.indexOf('_') + 1);
    }

    @Override
    public BannerAgent initBanner(MediationData mediationData, AdSizeOptions adSizeOptions) throws MediationException, JSONException {
        // Heights under 50 fall back to the base class implementation.
        if (adSizeOptions.getHeight() < 50) return super.initBanner(mediationData, adSizeOptions);
        MediationSettings settings = mediationData.getSettings();
        int placementId = 0;
        // Height 250 or more tries "banner_IdMREC" then "banner_mpu", and 90 to 249 tries
        // "banner_IdLEAD" then "banner_tablet". Heights 50 to 89 have no tier key, so a height of
        // 60, or a zero from every key tried, ends at the required "banner_Id".
        if (adSizeOptions.getHeight() > 249) {
            placementId = settings.optInt("banner_IdMREC", 0);
            if (placementId == 0)
                placementId = settings.optInt("banner_mpu", 0);
        } else if (adSizeOptions.getHeight() > 89) {
            placementId = settings.optInt("banner_IdLEAD", 0);
            if (placementId == 0)
                placementId = settings.optInt("banner_tablet", 0);
        }
        if (placementId == 0)
            placementId = settings.getInt("banner_Id");
        return new AwesomeBannerAgent(placementId);
    }

    @Override
    public AdAgent initInterstitial(MediationData mediationData) throws MediationException, JSONException {
        MediationSettings settings = mediationData.getSettings();
        int placementId = settings.getInt("inter_Id");
        // The interstitial runs as video when "isInterVideo" is positive or the label is "Video";
        // areEqual also copes with a null label.
        boolean isFullscreen = settings.optInt("isInterVideo", 0) > 0 || Intrinsics.areEqual(mediationData.getLabel(), "Video");
        return new AwesomeInterstitialAgent(placementId, isFullscreen, false);
    }

    @Override
    public AdAgent initRewarded(MediationData mediationData) throws MediationException, JSONException {
        int placementId = mediationData.getSettings().getInt("reward_Id");
        // Rewarded placements pass true for both flags, unlike interstitials, which pass false as
        // the last argument.
        return new AwesomeInterstitialAgent(placementId, true, true);
    }

    @Override
    public void initMain() {
        Application app = getContextService().getApplication();
        AwesomeAds.init(app, getSettings().getDebugMode());
        SAVideoAd.e(true);
        SAVideoAd.d(true);
        SAVideoAd.b(true);
        // Test mode is switched on only in demo mode, and only for video and interstitial ads.
        if (isDemoAdMode()) {
            SAVideoAd.setTestMode(true);
            SAInterstitialAd.setTestMode(true);
        }
        onInitializeDelayed();
    }

}
