// Stand-in for the IronSource SDK: its static entry point (start, demand-only, LevelPlay, impressions, lifecycle).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public final class IronSource {
    private IronSource() {
    }

    /** Keeps the app key (the unit of the LevelPlay ads); the listener hears on the main looper. */
    public static void init(Context context, String appKey, InitializationListener listener) {
        if (context instanceof Activity) ContextProvider.getInstance().updateActivity((Activity) context);
        LevelPlayAds.appKey = appKey == null ? "" : appKey;
        // In this stub, init only stores the key and reports completion on the next main-looper
        // turn, with no call to the network, unlike the real SDK, which fetches its configuration
        // from its servers first.
        if (listener != null) AdScreen.post(listener::onInitializationComplete);
    }

    public static void onResume(Activity activity) {
        ContextProvider.getInstance().updateActivity(activity);
    }

    public static void onPause(Activity activity) {
        ContextProvider provider = ContextProvider.getInstance();
        if (provider.getCurrentActiveActivity() == activity) provider.updateActivity(null);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        DemandOnlyAds.interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        DemandOnlyAds.rewardedListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return DemandOnlyAds.readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        DemandOnlyAds.loadInterstitial(activity, instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        DemandOnlyAds.showInterstitial(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return DemandOnlyAds.readyRewarded.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        DemandOnlyAds.loadRewarded(activity, instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        DemandOnlyAds.showRewarded(instanceId);
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        DemandOnlyAds.loadBanner(layout, instanceId);
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        DemandOnlyAds.destroyBanner(instanceId);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        LevelPlayAds.interstitialListener = listener;
    }

    public static void loadInterstitial() {
        LevelPlayAds.loadInterstitial();
    }

    public static boolean isInterstitialReady() {
        return LevelPlayAds.interstitial != null;
    }

    public static void showInterstitial() {
        LevelPlayAds.showInterstitial();
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        LevelPlayAds.rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        LevelPlayAds.loadRewarded();
    }

    public static boolean isRewardedVideoAvailable() {
        return LevelPlayAds.rewarded != null;
    }

    public static void showRewardedVideo() {
        LevelPlayAds.showRewarded();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        LevelPlayAds.loadBanner(layout);
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroy();
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!LevelPlayAds.impressionListeners.contains(listener)) LevelPlayAds.impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        LevelPlayAds.impressionListeners.remove(listener);
    }
}
