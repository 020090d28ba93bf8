/*
 * Adapts a SuperAwesome banner to the mediation BannerAgent contract. requestAd builds an
 * SABannerAd sized from the agent's size, sets this agent as its listener and loads the placement,
 * and resume then plays the loaded banner. SDK events arrive through onEvent and become the base
 * class's loaded, failed and clicked callbacks. The current banner is held in one field, and
 * disposeAd and onAdFailedToLoad both pass it to destroyTarget, whose onDestroyTarget override
 * closes the view, and then clear the field.
 */
package com.cleversolutions.adapters.awesome;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.mediation.BannerAgent;

import tv.superawesome.lib.sautils.SAUtils;
import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAVersion;

public final class AwesomeBannerAgent extends BannerAgent implements SAInterface {

   /**
    * Placement number passed to load; it is also the identifier string and the id that incoming
    * events are matched against.
    */
   private final int placementId;
   private boolean pendingShow;
   private SABannerAd bannerAd;

   public AwesomeBannerAgent(int placementId) {
      this.placementId = placementId;
   }

   public String getIdentifier() {
      return String.valueOf(this.placementId);
   }

   public String getSdkVersion() {
      String version = SAVersion.getSDKVersion(null);
      Intrinsics.checkNotNullExpressionValue(version, "getSDKVersion(null)");
      return version;
   }

   protected void requestAd() {
      Activity activity = this.getActivity();
      SABannerAd it = new SABannerAd(activity);
      // The view id is drawn by SAUtils between 1000000 and 1500000.
      it.setId(SAUtils.randomNumberBetween(1000000, 1500000));
      it.setListener(this);
      if(isDemoAdMode()) {
         it.setTestMode(true);
      }

      it.c();
      // Width and height come from the agent's size converted to pixels for this activity, so the
      // view matches the requested banner size.
      it.setLayoutParams(new ViewGroup.LayoutParams(this.getSize().widthPixels(activity), this.getSize().heightPixels(activity)));
      it.load(this.placementId);
      this.setBannerAd(it);
      // The banner is only shown on the next resume() call, which clears this flag so the show runs at
      // most once per load.
      this.pendingShow = true;
   }

   public void disposeAd() {
      super.disposeAd();
      // The view is detached before the reference is dropped, so a later getView() returns null.
      this.destroyTarget(this.getBannerAd());
      this.setBannerAd(null);
   }

   public View getView() {
      return this.getBannerAd();
   }

   public void resume() {
      super.resume();
      SABannerAd ad;
      if(this.pendingShow) {
         this.pendingShow = false;
         ad = this.getBannerAd();
         if(ad != null) {
            ad.play(this.getActivity());
         }
      }

   }

   /**
    * Events for any other id are dropped. adAlreadyLoaded counts as a load, no fill is reported
    * with code 3, and load and show failures are both reported as load failures with code 0;
    * shown, closed and other events are ignored.
    */
   public void onEvent(int id, SAEvent event) {
      if(this.placementId != id) {
         return;
      }
      if(event == null) {
         return;
      }
      switch(event) {
      case adAlreadyLoaded:
      case adLoaded:
         this.onAdLoaded();
         return;
      case adEmpty:
         onAdFailedToLoad("No Fill", 3);
         return;
      case adFailedToLoad:
         onAdFailedToLoad("Load failed", 0);
         return;
      case adFailedToShow:
         onAdFailedToLoad("Internal", 0);
         return;
      case adClicked:
         this.onAdClicked();
         return;
      default:
         return;
      }
   }

   /**
    * Ready only when the base agent agrees and a banner exists whose SDK reports an ad available,
    * so after dispose or a failed load this returns false.
    */
   public boolean isAdReady() {
      if(!super.isAdReady()) {
         return false;
      }
      SABannerAd ad = this.getBannerAd();
      return ad != null && ad.hasAdAvailable();
   }

   public SABannerAd getBannerAd() {
      return this.bannerAd;
   }

   public void setBannerAd(SABannerAd ad) {
      this.bannerAd = ad;
   }

   /**
    * The banner is released before the base class hears of the failure, so the failed view is not
    * kept for a later getView().
    */
   public void onAdFailedToLoad(String error, int code, float loss) {
      this.destroyTarget(this.getBannerAd());
      this.setBannerAd(null);
      super.onAdFailedToLoad(error, code, loss);
   }

   /**
    * The base cleanup runs first, then the view is closed when the target is an SABannerAd; other
    * target types get only the base handling.
    */
   protected void onDestroyTarget(Object sdkAdObject) {
      Intrinsics.checkNotNullParameter(sdkAdObject, "target");
      super.onDestroyTarget(sdkAdObject);
      if(sdkAdObject instanceof SABannerAd) {
         ((SABannerAd)sdkAdObject).close();
      }

   }
}
