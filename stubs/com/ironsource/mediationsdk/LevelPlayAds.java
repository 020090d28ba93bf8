// Stand-in for the IronSource SDK: its LevelPlay ads (one interstitial, one rewarded video, banners) for the app key.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdDialog;

final class LevelPlayAds {
    /** Set by IronSource.init; null until then. */
    static String appKey;
    static LevelPlayInterstitialListener interstitialListener;
    static LevelPlayRewardedVideoManualListener rewardedListener;
    static AdInfo interstitial;
    static AdInfo rewarded;
    static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    private LevelPlayAds() {
    }

    /** Why a load for the app key can't fill: not initialized (508), or no fill for an empty key. */
    private static IronSourceError loadError(boolean banner) {
        if (appKey == null) return new IronSourceError(508, "IronSource is not initialized");
        return appKey.isEmpty() ? AdScreen.noFill(banner) : null;
    }

    static void loadInterstitial() {
        // A set, non-empty key always fills here, without a request or an auction, unlike the real
        // SDK, which can answer with no fill.
        AdScreen.post(() -> {
            IronSourceError error = loadError(false);
            // Every interstitial here carries the same fixed revenue per impression, where the
            // real SDK reports what the ad actually earned.
            interstitial = error == null ? new AdInfo(AdScreen.NETWORK, 0.005) : null; // 5 USD eCPM
            LevelPlayInterstitialListener listener = interstitialListener;
            if (listener == null) return;
            if (error != null) listener.onAdLoadFailed(error);
            else listener.onAdReady(interstitial);
        });
    }

    static void showInterstitial() {
        LevelPlayInterstitialListener listener = interstitialListener;
        AdInfo info = interstitial;
        Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
        if (listener == null) return; // nobody would hear of the ad
        IronSourceError error = AdScreen.showError(info != null, activity);
        if (error != null) {
            listener.onAdShowFailed(error, info);
            return;
        }
        interstitial = null;
        AdDialog.show(activity, appKey, () -> listener.onAdClicked(info), () -> listener.onAdClosed(info));
        listener.onAdOpened(info);
        listener.onAdShowSucceeded(info);
        impression(info);
    }

    static void loadRewarded() {
        AdScreen.post(() -> {
            IronSourceError error = loadError(false);
            rewarded = error == null ? new AdInfo(AdScreen.NETWORK, 0.01) : null; // 10 USD eCPM
            LevelPlayRewardedVideoManualListener listener = rewardedListener;
            if (listener == null) return;
            if (error != null) listener.onAdLoadFailed(error);
            else listener.onAdReady(rewarded);
        });
    }

    /** The reward is granted when the ad is closed, just before the close is told. */
    static void showRewarded() {
        LevelPlayRewardedVideoManualListener listener = rewardedListener;
        AdInfo info = rewarded;
        Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
        if (listener == null) return; // nobody would hear of the ad
        IronSourceError error = AdScreen.showError(info != null, activity);
        if (error != null) {
            listener.onAdShowFailed(error, info);
            return;
        }
        rewarded = null;
        Placement placement = new Placement();
        AdDialog.show(activity, appKey, () -> listener.onAdClicked(placement, info), () -> {
            listener.onAdRewarded(placement, info);
            listener.onAdClosed(info);
        });
        listener.onAdOpened(info);
        impression(info);
    }

    static void loadBanner(IronSourceBannerLayout layout) {
        AdScreen.post(() -> {
            if (layout.destroyed) return;
            IronSourceError error = loadError(true);
            if (error != null) {
                if (layout.listener != null) layout.listener.onAdLoadFailed(error);
                return;
            }
            AdInfo info = new AdInfo(AdScreen.NETWORK, 0.001); // 1 USD eCPM
            layout.fill(appKey, () -> {
                if (layout.listener != null) layout.listener.onAdClicked(info);
            }, () -> impression(info));
            if (layout.listener != null) layout.listener.onAdLoaded(info);
            layout.checkShown();
        });
    }

    private static void impression(AdInfo info) {
        ImpressionData data = new ImpressionData(info.getInstanceId(), info.getRevenue());
        for (ImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(data);
    }
}
