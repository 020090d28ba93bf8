/*
 * Shared base for the LevelPlay interstitial and rewarded agents: it receives the SDK's listener
 * callbacks, turns them into AdAgent events, and keeps the AdInfo of the current ad. Subclasses
 * clear adInfo and register themselves in requestAd, then onAdReady and onAdOpened store the new
 * AdInfo. That AdInfo supplies the identifier and filters impression revenue. The impression
 * listener that a subclass adds at show time is removed here when the ad closes or fails to show,
 * and bid data, when set, overrides the network name and instance id.
 */
package com.cleversolutions.adapters.ironsource;

import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.MediationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import kotlin.jvm.internal.Intrinsics;

public abstract class IronSourceFullscreenAgent extends AdAgent
    implements IronSourceAdInfoProvider, ImpressionDataListener, LevelPlayInterstitialListener, LevelPlayRewardedVideoManualListener
{
  /**
   * Set on ready and on open, and cleared on request and on dispose; null means no ad is known.
   */
  private AdInfo adInfo;
  private MediationData bidData;

  @Override
  public AdInfo getAdInfo() {
    return this.adInfo;
  }

  @Override
  public void setBidData(MediationData bidData) {
    this.bidData = bidData;
  }

  public void setAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  /**
   * Uses the auction id, so the result is null before onAdReady and after disposeAd.
   */
  @Override
  public String getIdentifier() {
    AdInfo info = this.getAdInfo();
    return info != null ? info.getAuctionId() : null;
  }

  @Override
  public String getSdkVersion() {
    String sdkVersion = IronSourceUtils.getSDKVersion();
    Intrinsics.checkNotNullExpressionValue(sdkVersion, "getSDKVersion()");
    return sdkVersion;
  }

  @Override
  public void disposeAd() {
    super.disposeAd();
    this.setAdInfo(null);
  }

  public MediationData getBidData() {
    return this.bidData;
  }

  /**
   * There are two overloads because the interstitial and rewarded listener interfaces deliver
   * clicks with different parameters; both raise the same event.
   */
  @Override
  public void onAdClicked(AdInfo info) {
    this.onAdClicked();
  }

  @Override
  public void onAdClicked(Placement placement, AdInfo info) {
    this.onAdClicked();
  }

  @Override
  public void onAdClosed(AdInfo info) {
    // The listener is removed before the close is reported, so impressions after this ad no longer
    // reach this agent.
    IronSource.removeImpressionDataListener(this);
    this.onAdClosed();
  }

  @Override
  public void onAdLoadFailed(IronSourceError reason) {
    BannerHelper.reportError(this, reason);
  }

  @Override
  public void onAdOpened(AdInfo info) {
    this.setAdInfo(info);
    this.onAdShown();
  }

  @Override
  public void onAdReady(AdInfo info) {
    this.setAdInfo(info);
    this.onAdLoaded();
  }

  @Override
  public void onAdRewarded(Placement placement, AdInfo info) {
    this.onAdCompleted();
  }

  @Override
  public void onAdShowFailed(IronSourceError error, AdInfo info) {
    IronSource.removeImpressionDataListener(this);
    String message;
    if (error != null) {
      message = error.getErrorMessage();
    } else {
      message = null;
    }

    if (message == null) {
      message = "Empty error";
    }

    this.onAdFailedToShow(message);
  }

  @Override
  public void onAdShowSucceeded(AdInfo info) {
  }

  @Override
  public void onImpressionSuccess(ImpressionData data) {
    Intrinsics.checkNotNullParameter(data, "data");
    String instanceId = data.getInstanceId();
    AdInfo info = this.getAdInfo();
    // The impression listener is global, so revenue counts only when the impression's instance id
    // equals the one in this agent's AdInfo. When adInfo is null, the match succeeds only if the
    // impression's instance id is also null.
    if (Intrinsics.areEqual(instanceId, info != null ? info.getInstanceId() : null)) {
      Number revenue = data.getRevenue();
      Intrinsics.checkNotNullExpressionValue(revenue, "data.revenue");
      this.onAdRevenuePaid(revenue.doubleValue(), 1);
    }

  }

  @Override
  public String getNetworkName() {
    MediationData mediationData = this.getBidData();
    String name;
    if (mediationData != null) {
      String networkName = mediationData.getNetworkName();
      if (networkName != null) {
        name = networkName;
        return name;
      }
    }

    // When bid data is missing or has no network name, the name is the fixed "IronSource".
    name = "IronSource";
    return name;
  }

  @Override
  public String getNetworkInstanceId() {
    MediationData mediationData = this.getBidData();
    String instanceId;
    if (mediationData != null) {
      instanceId = mediationData.getNetworkInstanceId();
      if (instanceId != null) {
        return instanceId;
      }
    }

    // Falls back to the base implementation when there is no bid data or it has no instance id.
    return super.getNetworkInstanceId();
  }
}
