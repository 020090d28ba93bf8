// Stand-in for the IronSource SDK: its demand-only ads, each loaded and shown by instance id.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.AdDialog;

final class DemandOnlyAds {
    static ISDemandOnlyInterstitialListener interstitialListener;
    static ISDemandOnlyRewardedVideoListener rewardedListener;
    static final Set<String> readyInterstitials = new HashSet<>();
    static final Set<String> readyRewarded = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();

    private DemandOnlyAds() {
    }

    static void loadInterstitial(Activity activity, String id) {
        if (activity != null) ContextProvider.getInstance().updateActivity(activity);
        AdScreen.post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            // Any non-empty id fills here on the next main-looper turn, with no request made,
            // unlike the real SDK, which fetches the ad from its servers and can get no fill.
            if (id == null || id.isEmpty()) {
                if (listener != null) listener.onInterstitialAdLoadFailed(id, AdScreen.noFill(false));
                return;
            }
            readyInterstitials.add(id);
            if (listener != null) listener.onInterstitialAdReady(id);
        });
    }

    static void showInterstitial(String id) {
        ISDemandOnlyInterstitialListener listener = interstitialListener;
        Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
        if (listener == null) return; // nobody would hear of the ad
        IronSourceError error = AdScreen.showError(readyInterstitials.contains(id), activity);
        if (error != null) {
            listener.onInterstitialAdShowFailed(id, error);
            return;
        }
        readyInterstitials.remove(id);
        AdDialog.show(activity, id, () -> listener.onInterstitialAdClicked(id), () -> listener.onInterstitialAdClosed(id));
        listener.onInterstitialAdOpened(id);
    }

    static void loadRewarded(Activity activity, String id) {
        if (activity != null) ContextProvider.getInstance().updateActivity(activity);
        AdScreen.post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedListener;
            if (id == null || id.isEmpty()) {
                if (listener != null) listener.onRewardedVideoAdLoadFailed(id, AdScreen.noFill(false));
                return;
            }
            readyRewarded.add(id);
            if (listener != null) listener.onRewardedVideoAdLoadSuccess(id);
        });
    }

    /** The reward is granted when the ad is closed, just before the close is told. */
    static void showRewarded(String id) {
        ISDemandOnlyRewardedVideoListener listener = rewardedListener;
        Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
        if (listener == null) return; // nobody would hear of the ad
        IronSourceError error = AdScreen.showError(readyRewarded.contains(id), activity);
        if (error != null) {
            listener.onRewardedVideoAdShowFailed(id, error);
            return;
        }
        readyRewarded.remove(id);
        AdDialog.show(activity, id, () -> listener.onRewardedVideoAdClicked(id), () -> {
            listener.onRewardedVideoAdRewarded(id);
            listener.onRewardedVideoAdClosed(id);
        });
        listener.onRewardedVideoAdOpened(id);
    }

    static void loadBanner(ISDemandOnlyBannerLayout layout, String id) {
        AdScreen.post(() -> {
            if (layout.destroyed) return;
            // Likewise, any non-empty id fills the banner here without a request.
            if (id == null || id.isEmpty()) {
                if (layout.listener != null) layout.listener.onBannerAdLoadFailed(id, AdScreen.noFill(true));
                return;
            }
            ISDemandOnlyBannerLayout previous = banners.put(id, layout);
            if (previous != null && previous != layout) previous.destroy();
            layout.fill(id, () -> {
                if (layout.listener != null) layout.listener.onBannerAdClicked(id);
            }, () -> {
                if (layout.listener != null) layout.listener.onBannerAdShown(id);
            });
            if (layout.listener != null) layout.listener.onBannerAdLoaded(id);
            layout.checkShown();
        });
    }

    static void destroyBanner(String id) {
        ISDemandOnlyBannerLayout layout = banners.remove(id);
        if (layout != null) layout.destroy();
    }
}
