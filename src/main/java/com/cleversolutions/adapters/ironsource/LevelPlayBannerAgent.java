/*
 * Banner agent for IronSource LevelPlay: requestAd creates and loads an IronSourceBannerLayout,
 * and the listener callbacks turn SDK events into BannerAgent events. disposeAd and
 * completeImpression tear the layout down again. Only one layout may be live at a time across all
 * instances, and the weak reference in BannerHelper enforces this. A request fails while another
 * live layout is referenced, and destroyBanner frees the slot only for the layout it owns. Bid
 * data, when set, overrides the reported network name and instance id.
 */
package com.cleversolutions.adapters.ironsource;

import android.view.View;

import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class LevelPlayBannerAgent extends BannerAgent
    implements IronSourceAdInfoProvider, ImpressionDataListener, LevelPlayBannerListener
{
  /**
   * The layout this agent created; getView also returns it.
   */
  private IronSourceBannerLayout bannerLayout;
  private AdInfo adInfo;
  private MediationData bidData;

  /**
   * Acts only when the shared reference still points at this agent's layout. If another agent has
   * taken the slot, or the reference was cleared or collected, neither the impression listener nor
   * the layout is touched. The isDestroyed check skips destroying a layout that is already
   * destroyed.
   */
  private final void destroyBanner() {
    IronSourceBannerLayout layout = this.getBannerLayout();
    if (layout != null) {
      WeakReference<IronSourceBannerLayout> reference = BannerHelper.getBannerLayoutRef();
      IronSourceBannerLayout current;
      if (reference != null) {
         current = reference.get();
      } else {
         current = null;
      }

      if (Intrinsics.areEqual(current, layout)) {
        BannerHelper.setBannerLayoutRef(null);
        IronSource.removeImpressionDataListener(this);
        if (!layout.isDestroyed()) {
          IronSource.destroyBanner(layout);
        }
      }

    }
  }

  @Override
  public AdInfo getAdInfo() {
    return this.adInfo;
  }

  @Override
  public void setBidData(MediationData bidData) {
    this.bidData = bidData;
  }

  public IronSourceBannerLayout getBannerLayout() {
    return this.bannerLayout;
  }

  public void setBannerLayout(IronSourceBannerLayout bannerLayout) {
    this.bannerLayout = bannerLayout;
  }

  public void setAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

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
  protected void requestAd() {
    IronSourceBannerLayout banner;
    this.setAdInfo(null);
    WeakReference<IronSourceBannerLayout> reference = BannerHelper.getBannerLayoutRef();
    // Example: agent A has a loaded banner when agent B requests one. The reference still yields
    // A's layout, so B fails with "Instance already used" and creates nothing. Once A disposes of
    // its banner, or the layout is collected, the reference reads null and B can load.
    if (reference != null
       && reference.get() != null) {
      this.onAdFailedToLoad("Instance already used", 0, 5.0F);
    } else {
      // The slot is claimed in BannerHelper before loadBanner starts the request.
      banner = IronSource.createBanner(this.getActivity(), BannerHelper.getBannerSize(this));
      banner.setLayoutParams(this.createLayoutParams());
      banner.setLevelPlayBannerListener(this);
      BannerHelper.setBannerLayoutRef(new WeakReference<IronSourceBannerLayout>(banner));
      IronSource.loadBanner(banner);
      this.setBannerLayout(banner);
    }
  }

  /**
   * super.disposeAd runs first, then the layout is released and both fields are cleared so getView
   * returns null afterwards.
   */
  @Override
  public void disposeAd() {
    super.disposeAd();
    this.destroyBanner();
    this.setBannerLayout(null);
    this.setAdInfo(null);
  }

  @Override
  public View getView() {
    return this.getBannerLayout();
  }

  @Override
  public void onAdClicked(AdInfo info) {
    this.onAdClicked();
  }

  @Override
  public void onAdLeftApplication(AdInfo info) {
  }

  @Override
  public void onAdLoadFailed(IronSourceError error) {
    BannerHelper.reportError(this, error);
  }

  @Override
  public void onAdLoaded(AdInfo info) {
    this.setAdInfo(info);
    // The impression listener is added only after a successful load, and destroyBanner removes it.
    IronSource.addImpressionDataListener(this);
    this.onAdLoaded();
  }

  @Override
  public void onAdScreenDismissed(AdInfo info) {
  }

  @Override
  public void onAdScreenPresented(AdInfo info) {
  }

  @Override
  public void onImpressionSuccess(ImpressionData ad) {
    // Revenue is credited for each non-null impression delivered while this listener is attached,
    // using this agent's own format; no instance id check is made here.
    if (ad != null) {
      Number revenue = ad.getRevenue();
      Intrinsics.checkNotNullExpressionValue(revenue, "ad.revenue");
      this.onAdRevenuePaid(revenue.doubleValue(), this.getFormat());
    }

  }

  @Override
  public void completeImpression() {
    // Tears down the layout, then reports a load failure with the message "Impression done", so no
    // loaded banner is left behind.
    this.destroyBanner();
    this.onAdFailedToLoad("Impression done", 1001, 0.0F);
  }

  public MediationData getBidData() {
    return this.bidData;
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

    // The fixed fallback name, used when bid data is missing or has no network name.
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

    return super.getNetworkInstanceId();
  }
}
