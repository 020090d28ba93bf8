/*
 * Wraps an InterstitialController for a host Activity. The constructor creates the controller with
 * the chosen AdType and then turns auto-show off, and the two listener setters hand listeners to
 * the controller's event dispatcher. The caller then calls loadAd(), checks isReady() and calls
 * display() to show the loaded ad on the controller's Activity. destroy() releases the controller,
 * and display, loadAd and destroy are synchronized on this object.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.dorlebex.sdk.api.ui_views.interstitial.InterstitialController;

public class InterstitialAd extends BaseInterstitial
{
    public static final String TAG = "a";

    /**
     * The order matters, because initAd must create the controller before configure() can use it.
     */
    public InterstitialAd(Activity activity,  AdType adType)
    {
        initAd(activity, adType);
        configure();
    }

    protected void initAd(Activity activity,  AdType adType)
    {
        controller = new InterstitialController(activity);

        controller.setAdType(adType);
    }

    public void setListener(BaseInterstitial.InterstitialEventListener listener)
    {
        controller.getEventDispatcher().setInterstitialListener(listener);
    }

    public void setRewardListener(BaseInterstitial.RewardedVideoEventListener listener)
    {
        controller.getEventDispatcher().setRewardedVideoListener(listener);
    }

    protected void configure()
    {
        // With auto-show off, a loaded ad waits for an explicit display() call.
        controller.setAutoShow(false);
    }

    public synchronized void destroy()
    {
        if (controller != null)
        {
            controller.destroy();
        }
    }

    public synchronized void display()
    {
        controller.setAutoShow(false);

        if (controller != null)
        {
            controller.showInterstitial(controller.getActivity());
        }
    }

    /**
     * Loads the ad; the listener hears onReady, onNoOffers or onLoadFailed.
     */
    public synchronized void loadAd()
    {
        controller.loadAd();
    }

    /**
     * Returns false when there is no controller; otherwise it reports the controller's loaded
     * state.
     */
    public boolean isReady()
    {
        if (controller != null)
        {
            return controller.isLoaded();
        }

        return false;
    }

    /**
     * this enum is used for setting the type of the interstitial.
     * Interstitial for REGULAR interstitial ad, REWARDED_VIDEO for Video rewarded interstitial ad
     */
    public static enum AdType
    {
        INTERSTITIAL(0), REWARDED_VIDEO(1);

        private int value;

        private AdType(int value)
        {
            this.value = value;
        }
    }
}
