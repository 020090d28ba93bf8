/*
 * Loads an ironSource demand-only banner for one instance id and exposes its layout as the banner
 * view. requestAd creates the layout, listens on it and starts the load. The listener marks the
 * banner as loaded and forwards load, failure and click to the base agent. The loaded flag guards
 * destroyBanner, so the SDK destroy call runs once per successful load, whether disposeAd or
 * completeImpression triggers it.
 */
package com.cleversolutions.adapters.ironsource;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.cleversolutions.ads.mediation.BannerAgent;

import com.ironsource.mediationsdk.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

public final class IronSourceBannerAgent extends BannerAgent implements ISDemandOnlyBannerListener {

   private final String instanceId;
   private ISDemandOnlyBannerLayout bannerLayout;
   /**
    * Set only by onBannerAdLoaded and cleared only by destroyBanner.
    */
   private boolean loaded;

   public String getSdkVersion() {
      String sdkVersion = IronSourceUtils.getSDKVersion();
      Intrinsics.checkNotNullExpressionValue(sdkVersion, "getSDKVersion()");
      return sdkVersion;
   }

   protected void requestAd() {
      ISDemandOnlyBannerLayout layout = IronSource.createBannerForDemandOnly(this.getActivity(), BannerHelper.getBannerSize(this));
      layout.setLayoutParams(this.createLayoutParams());
      layout.setBannerDemandOnlyListener(this);
      // The SDK load is started before the layout is stored, so a very fast callback could run
      // while getView() still returns null.
      IronSource.loadISDemandOnlyBanner(layout.getActivity(), layout, this.instanceId);
      this.setBannerLayout(layout);
   }

   public void disposeAd() {
      super.disposeAd();
      this.destroyBanner();
      this.setBannerLayout(null);
   }

   public void onBannerAdLoaded(String instanceId) {
      this.loaded = true;
      this.onAdLoaded();
   }

   /**
    * Mapping the SDK error to an agent failure is left to BannerHelper.reportError.
    */
   public void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
      BannerHelper.reportError(this, error);
   }

   public void onBannerAdShown(String instanceId) {
   }

   public void onBannerAdLeftApplication(String instanceId) {
   }

   public void onBannerAdClicked(String instanceId) {
      this.onAdClicked();
   }

   private final void destroyBanner() {
      if(this.loaded) {
         this.loaded = false;
         IronSource.destroyISDemandOnlyBanner(this.instanceId);
      }

   }

   public View getView() {
      return this.getBannerLayout();
   }

   /**
    * The finished impression is reported as a load failure with code 1001 and zero loss; the
    * layout field itself is not cleared here.
    */
   public void completeImpression() {
      this.destroyBanner();
      this.onAdFailedToLoad("Impression done", 1001, 0.0F);
   }

   public IronSourceBannerAgent(String instanceId) {
      super();
      Intrinsics.checkNotNullParameter(instanceId, "instanceId");
      this.instanceId = instanceId;
   }

   public ISDemandOnlyBannerLayout getBannerLayout() {
      return this.bannerLayout;
   }

   public final void setBannerLayout(ISDemandOnlyBannerLayout bannerLayout) {
      this.bannerLayout = bannerLayout;
   }
}
