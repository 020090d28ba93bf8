/*
 * Rewarded video agent for the IronSource LevelPlay flow; it uses the manual-load listener and
 * shares its callback handling with IronSourceFullscreenAgent.
 */
package com.cleversolutions.adapters.ironsource;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;

public final class RewardedVideoAgent extends IronSourceFullscreenAgent {
  @Override
  protected void requestAd() {
    // Before each load, the previous adInfo is cleared and this agent registers again as the SDK's
    // single rewarded listener, so results go to the agent that asked most recently.
    this.setAdInfo(null);
    IronSource.setLevelPlayRewardedVideoManualListener(this);
    IronSource.loadRewardedVideo();
  }

  @Override
  protected void showAd() {
    if (IronSource.isRewardedVideoAvailable()) {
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

      // The impression listener is attached for this show only; onAdClosed or onAdShowFailed
      // removes it.
      IronSource.addImpressionDataListener(this);
      IronSource.showRewardedVideo();
    } else {
      this.onAdFailedToShow("Ad not ready");
    }

  }
}
