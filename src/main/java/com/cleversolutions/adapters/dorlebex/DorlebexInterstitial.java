/*
 * Extends the SDK's InterstitialAd with helpers that act on its inherited controller: handing it a
 * new Activity, asking whether an ad is on screen, and detaching listeners and the EventBus
 * registration before the adapter drops the ad.
 */
package com.cleversolutions.adapters.dorlebex;

import android.app.Activity;

import com.dorlebex.sdk.api.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclass that reaches into the SDK controller stored in field controller.
 */
class DorlebexInterstitial extends InterstitialAd {
    public DorlebexInterstitial(Activity activity, InterstitialAd.AdType adType) {
        super(activity, adType);
    }

    public void setActivity(Activity activity) {
        // A null activity leaves the controller's current Activity in place.
        if (activity != null) {
            this.controller.setActivity(activity);
        }
    }

    public boolean isPresented() {
        return this.controller != null && this.controller.isPresented();
    }

    public void release() {
        // Without a controller there is nothing to detach, so release returns at once.
        if (this.controller == null) {
            return;
        }
        this.controller.getHtmlViewWrapper().setHtmlWebViewListener(null);
        setListener(null);
        setRewardListener(null);
        EventBus.getDefault().unregister(this.controller.getEventDispatcher());
    }
}
