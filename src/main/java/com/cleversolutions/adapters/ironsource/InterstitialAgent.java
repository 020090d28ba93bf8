/*
 * Interstitial agent for the IronSource LevelPlay flow, taking its callback and revenue handling
 * from IronSourceFullscreenAgent.
 */
package com.cleversolutions.adapters.ironsource;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;

public final class InterstitialAgent extends IronSourceFullscreenAgent {
  @Override
  protected void requestAd() {
    // Clearing adInfo makes getIdentifier return null until onAdReady brings the new auction.
    // Setting the listener on each request points the SDK's single interstitial listener at this
    // agent.
    this.setAdInfo(null);
    IronSource.setLevelPlayInterstitialListener(this);
    IronSource.loadInterstitial();
  }

  @Override
  protected void showAd() {
    if (IronSource.isInterstitialReady()) {
      final Context context = this.getContext();
      Activity activity;
      if (context instanceof Activity) {
        activity = (Activity)context;
      } else {
        activity = null;
      }

      if (activity != null) {
        ContextProvider.getInstance().updateActivity(activity);
      }

      // The impression listener is attached only for this show; onAdClosed or onAdShowFailed
      // removes it.
      IronSource.addImpressionDataListener(this);
      IronSource.showInterstitial();
    } else {
      this.onAdFailedToShow("Ad not ready");
    }

  }
}
