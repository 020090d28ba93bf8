package com.cleversolutions.adapters.ironsource;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/**
 * Uses the single global LevelPlay interstitial listener, so the most recently loading agent
 * receives all interstitial callbacks.
 */
public final class InterstitialAgent extends IronSourceFullscreenAgent {
  @Override
  protected void requestAd() {
    this.setAdInfo((AdInfo)null);
    IronSource.setLevelPlayInterstitialListener((LevelPlayInterstitialListener)this);
    IronSource.loadInterstitial();
  }

  /**
   * The activity is passed to the SDK and the impression listener added before showInterstitial,
   * so the impression of this show is not missed.
   */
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

      IronSource.addImpressionDataListener((ImpressionDataListener)this);
      IronSource.showInterstitial();
    } else {
      this.onAdFailedToShow("Ad not ready");
    }

  }
}
