/*
 * Drives one reusable DorlebexInterstitial through the AdAgent load and show cycle. loadAd creates
 * the ad or reuses it, the SDK's listener callbacks report the result, and showAd displays it on
 * the current Activity. The failure and no-fill callbacks report only while loadPending is set,
 * and they clear it. failCount counts consecutive load failures. After the second one, the ad is
 * released and dropped, so the next loadAd builds a fresh one.
 */
package com.cleversolutions.adapters.dorlebex;

import android.app.Activity;
import android.content.Context;

import com.cleversolutions.ads.mediation.AdAgent;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.InterstitialAd;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen adapter for Dorlebex. The rewarded listener is added only when the type is
 * REWARDED_VIDEO.
 */
public final class DorlebexInterstitialAdapter extends AdAgent
        implements BaseInterstitial.InterstitialEventListener, BaseInterstitial.RewardedVideoEventListener {
    private final InterstitialAd.AdType adType;
    private DorlebexInterstitial ad = null;
    /**
     * Set by every loadAd call and cleared by the first onNoOffers or onLoadFailed that reports,
     * so repeated error callbacks for one load are ignored.
     */
    private boolean loadPending = false;
    /**
     * Consecutive load failures, reset by onReady and after the second failure.
     */
    private int failCount = 0;

    public DorlebexInterstitialAdapter(InterstitialAd.AdType adType) {
        Intrinsics.checkNotNullParameter(adType, "type");
        this.adType = adType;
    }

    @Override
    public String getSdkVersion() {
        String sdkVersion = DorlebexSDK.getSDKVersion();
        Intrinsics.checkNotNullExpressionValue(sdkVersion, "getSDKVersion()");
        return sdkVersion;
    }

    @Override
    protected void requestAd() {
        performLoad();
    }

    @Override
    public void onReady() {
        // A successful load ends the failure streak, so the next failure counts as the first
        // again.
        this.failCount = 0;
        onAdLoaded();
    }

    @Override
    public boolean isShowWithoutNetworkAllowed() {
        return false;
    }

    @Override
    public boolean isAdReady() {
        DorlebexInterstitial current;
        // Ready only when the base check passes and a held ad reports ready through isReady().
        return super.isAdReady() && (current = this.ad) != null && current.isReady();
    }

    @Override
    protected void showAd() throws Exception {
        DorlebexInterstitial dorlebexInterstitial = this.ad;
        // Throws when no ad exists yet, because only loadAd assigns it.
        Intrinsics.checkNotNull(dorlebexInterstitial);
        Activity activity = null;
        Context context = getContext();
        // Only an Activity context is passed on; otherwise null goes through, and setActivity
        // ignores it, keeping the controller's previous Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        dorlebexInterstitial.setActivity(activity);
        // An ad already on screen is not displayed a second time; the exception is raised instead.
        if (dorlebexInterstitial.isPresented()) {
            throw new Exception("Already presented");
        }
        dorlebexInterstitial.display();
    }

    @Override
    protected void loadAd() {
        this.loadPending = true;
        DorlebexInterstitial dorlebexInterstitial = this.ad;
        // The first load creates and registers the ad. Later loads reuse it and load again only
        // when isReady() says it is not ready.
        if (dorlebexInterstitial == null) {
            // The first creation takes the agent's getActivity(), while later reloads pass the
            // context only when it is an Activity.
            DorlebexInterstitial created = new DorlebexInterstitial(getActivity(), this.adType);
            created.setListener(this);
            // Only REWARDED_VIDEO registers this adapter as the reward listener.
            if (this.adType == InterstitialAd.AdType.REWARDED_VIDEO) {
                created.setRewardListener(this);
            }
            this.ad = created;
            created.loadAd();
            return;
        }
        if (dorlebexInterstitial.isReady()) {
            // A ready ad from an earlier load is reported at once, without another SDK load.
            onAdLoaded();
            return;
        }
        Activity activity = null;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        dorlebexInterstitial.setActivity(activity);
        dorlebexInterstitial.loadAd();
    }

    @Override
    public void onNoOffers() {
        if (this.loadPending) {
            // No fill is reported with code 3 and leaves failCount unchanged.
            this.loadPending = false;
            onAdFailedToLoad("No Fill", 3);
        }
    }

    @Override
    public void onLoadFailed() {
        if (this.loadPending) {
            this.loadPending = false;
            this.failCount++;
            // Example: failCount goes from 0 to 1 on the first failure, which is reported plainly;
            // a second consecutive failure makes it 2 and takes the branch below.
            if (this.failCount < 2) {
                onAdFailedToLoad("Load Failed", 0);
                return;
            }
            DorlebexInterstitial dorlebexInterstitial = this.ad;
            if (dorlebexInterstitial != null) {
                // Release detaches the listeners and the EventBus registration before the
                // reference is dropped.
                dorlebexInterstitial.release();
            }
            this.ad = null;
            this.failCount = 0;
            onAdFailedToLoad("Session ignored", 0, 560.0f);
        }
    }

    @Override
    public void onOpened() {
        // SDK callbacks map one to one onto agent events: opened to shown, reward received to
        // completed, closed to closed.
        onAdShown();
    }

    @Override
    public void onRewardedStarted() {
    }

    @Override
    public void onRewardReceived() {
        onAdCompleted();
    }

    @Override
    public void onClosed() {
        onAdClosed();
    }
}
