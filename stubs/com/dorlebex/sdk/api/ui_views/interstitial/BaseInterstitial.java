// Stand-in for the Dorlebex SDK's full-screen ad base (com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial)
// and its listeners.
package com.dorlebex.sdk.api.ui_views.interstitial;

public abstract class BaseInterstitial {
    protected InterstitialController controller;

    public interface InterstitialEventListener {
        void onReady();

        void onNoOffers();

        void onLoadFailed();

        void onOpened();

        void onClosed();
    }

    public interface RewardedVideoEventListener {
        void onRewardedStarted();

        void onRewardReceived();
    }
}
