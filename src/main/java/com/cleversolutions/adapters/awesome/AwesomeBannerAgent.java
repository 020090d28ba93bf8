package com.cleversolutions.adapters.awesome;

import a.f.b.Intrinsics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.mediation.d;
import com.cleversolutions.ads.mediation.e;

import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.f;
import tv.superawesome.sdk.publisher.h;

/**
 * Banner adapter for one placement; it receives SDK events for all banners, so events are filtered
 * by placement id.
 */
public final class AwesomeBannerAgent extends e implements f {

   private final int placementId;
   private boolean pendingShow;
   private SABannerAd bannerAd;

   public AwesomeBannerAgent(int placementId) {
      this.placementId = placementId;
   }

   public String c() {
      return String.valueOf(this.placementId);
   }

   public String d() {
      String version = h.a(null);
      Intrinsics.a(version, "getSDKVersion(null)");
      return version;
   }

   protected void e() {
      Activity activity = this.G();
      SABannerAd it = new SABannerAd(activity);
      // Each view gets a random id between 1000000 and 1500000, so several banners can coexist in
      // one layout.
      it.setId(tv.superawesome.lib.i.c.a(1000000, 1500000));
      it.setListener(this);
      if(B()) {
         it.setTestMode(true);
      }

      it.c();
      it.setLayoutParams(new ViewGroup.LayoutParams(this.S().b(activity), this.S().c(activity)));
      it.a(this.placementId);
      this.setBannerAd(it);
      // The banner is only shown on the next m() call, which clears this flag so the show runs at
      // most once per load.
      this.pendingShow = true;
   }

   public void f() {
      super.f();
      // The view is detached before the reference is dropped, so a later g() returns null.
      this.b((View)this.getBannerAd());
      this.setBannerAd((SABannerAd)null);
   }

   public View g() {
      return (View)this.getBannerAd();
   }

   public void m() {
      super.m();
      SABannerAd ad;
      if(this.pendingShow) {
         this.pendingShow = false;
         ad = this.getBannerAd();
         if(ad != null) {
            ad.a(this.G());
         }
      }

   }

   public void onEvent(int id, tv.superawesome.sdk.publisher.e event) {
      // Events for other placements are ignored because the listener can be shared.
      if(this.placementId != id) {
         return;
      }
      if(event == null) {
         return;
      }
      switch(event) {
      case adAlreadyLoaded:
      case adLoaded:
         this.j_();
         return;
      case adEmpty:
         d.a(this, "No Fill", 3, 0.0F, 4, null);
         return;
      case adFailedToLoad:
         d.a(this, "Load failed", 0, 0.0F, 4, null);
         return;
      case adFailedToShow:
         d.a(this, "Internal", 0, 0.0F, 4, null);
         return;
      case adClicked:
         this.L();
         return;
      default:
         return;
      }
   }

   public boolean i() {
      if(!super.i()) {
         return false;
      }
      SABannerAd ad = this.getBannerAd();
      return ad != null && ad.b();
   }

   public SABannerAd getBannerAd() {
      return this.bannerAd;
   }

   public void setBannerAd(SABannerAd ad) {
      this.bannerAd = ad;
   }

   /**
    * On failure the view is released first, then the base class reports the error.
    */
   public void a(String error, int code, float loss) {
      this.b((View)this.getBannerAd());
      this.setBannerAd((SABannerAd)null);
      super.a(error, code, loss);
   }

   protected void a(Object sdkAdObject) {
      Intrinsics.b(sdkAdObject, "target");
      super.a(sdkAdObject);
      if(sdkAdObject instanceof SABannerAd) {
         ((SABannerAd)sdkAdObject).a();
      }

   }
}
