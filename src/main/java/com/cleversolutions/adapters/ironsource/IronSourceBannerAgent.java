package com.cleversolutions.adapters.ironsource;

import a.f.b.Intrinsics;

import android.view.View;

import com.cleversolutions.ads.mediation.e;

import com.ironsource.mediationsdk.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

/**
 * Demand-only IronSource banner bound to a single instance id.
 */
public final class IronSourceBannerAgent extends e implements ISDemandOnlyBannerListener {

   private final String instanceId;
   private ISDemandOnlyBannerLayout bannerLayout;
   private boolean loaded;

   public String d() {
      String sdkVersion = IronSourceUtils.getSDKVersion();
      Intrinsics.a(sdkVersion, "getSDKVersion()");
      return sdkVersion;
   }

   protected void e() {
      ISDemandOnlyBannerLayout layout = IronSource.createBannerForDemandOnly(this.G(), BannerHelper.getBannerSize(this));
      layout.setLayoutParams(this.T());
      layout.setBannerDemandOnlyListener((ISDemandOnlyBannerListener)this);
      // The SDK load is started before the layout is stored, so a very fast callback could run
      // while g() still returns null.
      IronSource.loadISDemandOnlyBanner(layout.getActivity(), layout, this.instanceId);
      this.setBannerLayout(layout);
   }

   public void f() {
      super.f();
      this.destroyBanner();
      this.setBannerLayout((ISDemandOnlyBannerLayout)null);
   }

   public void onBannerAdLoaded(String instanceId) {
      // This flag guards destroyBanner, so the SDK destroy call is made only for a loaded banner
      // and only once.
      this.loaded = true;
      this.j_();
   }

   public void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
      BannerHelper.reportError(this, error);
   }

   public void onBannerAdShown(String instanceId) {
   }

   public void onBannerAdLeftApplication(String instanceId) {
   }

   public void onBannerAdClicked(String instanceId) {
      this.L();
   }

   private final void destroyBanner() {
      if(this.loaded) {
         this.loaded = false;
         IronSource.destroyISDemandOnlyBanner(this.instanceId);
      }

   }

   public View g() {
      return (View)this.getBannerLayout();
   }

   /**
    * After an impression the banner is destroyed and reported as a failure with code 1001, so it
    * is not shown again.
    */
   public void p() {
      this.destroyBanner();
      this.a("Impression done", 1001, 0.0F);
   }

   public IronSourceBannerAgent(String instanceId) {
      super();
      Intrinsics.b(instanceId, "instanceId");
      this.instanceId = instanceId;
   }

   public ISDemandOnlyBannerLayout getBannerLayout() {
      return this.bannerLayout;
   }

   public final void setBannerLayout(ISDemandOnlyBannerLayout bannerLayout) {
      this.bannerLayout = bannerLayout;
   }
}
