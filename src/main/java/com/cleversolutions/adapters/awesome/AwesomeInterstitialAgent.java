package com.cleversolutions.adapters.awesome;

import a.f.b.Intrinsics;

import com.cleversolutions.ads.mediation.d;
import com.cleversolutions.ads.mediation.l;

import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.e;
import tv.superawesome.sdk.publisher.f;
import tv.superawesome.sdk.publisher.h;
import tv.superawesome.sdk.publisher.i;

/**
 * Interstitial adapter with two SDK paths: the static SAInterstitialAd calls, or the newer API
 * routed through AwesomeInterstitialRouter.
 */
public final class AwesomeInterstitialAgent extends d implements f {

   private final boolean useNewSdkApi;
   private final boolean rewardOnEnd;
   private boolean showRequested;
   private String instanceName;
   private final int placementId;

   public void setInstanceName(String instanceName) {
      Intrinsics.b(instanceName, "<set-?>");
      this.instanceName = instanceName;
   }

   public String c() {
      return this.instanceName;
   }

   public String d() {
      String version = h.a(null);
      Intrinsics.a(version, "getSDKVersion(null)");
      return version;
   }

   public boolean h() {
      return false;
   }

   protected void e() {
      this.I();
   }

   public final int getPlacementId() {
      return this.placementId;
   }

   /**
    * The show flag is set before the ready check, so a later close or failure event is still
    * matched to this request.
    */
   protected void j() {
      this.showRequested = true;
      if(this.useNewSdkApi) {
         if(i.a(this.placementId)) {
            // Playback settings are applied just before each show, because the newer API keeps
            // them globally.
            i.c(this.rewardOnEnd);
            i.f(this.C().d());
            i.b(this.placementId, this.G());
         } else {
            this.b("Ad not ready");
         }
      } else if(SAInterstitialAd.a(this.placementId)) {
         SAInterstitialAd.b(this.placementId, this.G());
      } else {
         this.b("Ad not ready");
      }

   }

   /**
    * After a load, the instance name becomes the creative id when one exists, else the placement
    * id.
    */
   public void j_() {
      super.j_();
      try {
         tv.superawesome.lib.e.b.a_2 ad;
         tv.superawesome.lib.e.b.c creative;
         if(this.useNewSdkApi) {
            ad = i.b(this.placementId);
         } else {
            ad = SAInterstitialAd.b(this.placementId);
         }
         if(ad == null) {
            creative = null;
         } else {
            creative = ad.s;
         }
         this.setInstanceName(String.valueOf(creative != null ? creative.a : this.placementId));
      } catch (Throwable ignored) {
         // the previous instance name is kept
      }
   }

   protected void l() {
      if(this.useNewSdkApi) {
         // The newer API takes one global listener, so the router fans events out by placement.
         AwesomeInterstitialRouter.INSTANCE.register(this);
      } else {
         SAInterstitialAd.a((f)this);
         if(SAInterstitialAd.a(this.placementId)) {
            this.j_();
         } else {
            SAInterstitialAd.a(this.placementId, this.G());
         }
      }

   }

   public void onEvent(int id, e event) {
      if(event == null) {
         return;
      }
      switch(event) {
      case adAlreadyLoaded:
      case adLoaded:
         this.j_();
         break;
      case adEmpty:
         d.a(this, "No Fill", 3, 0.0F, 4, null);
         break;
      case adFailedToLoad:
         d.a(this, "Load failed", 0, 0.0F, 4, null);
         break;
      case adShown:
         // Show, click, reward and close are reported only for shows this agent started; events
         // from a load alone are dropped.
         if(this.showRequested) {
            this.J();
         }
         break;
      case adClicked:
         if(this.showRequested) {
            this.L();
         }
         break;
      case adEnded:
         // The reward is given only when rewardOnEnd is set and playback reached the end.
         if(this.showRequested && this.rewardOnEnd) {
            this.M();
         }
         break;
      case adFailedToShow:
         if(this.showRequested) {
            // Clearing the flag before reporting makes failure and close final: a repeated event
            // has no effect.
            this.showRequested = false;
            this.b("Internal");
         }
         break;
      case adClosed:
         if(this.showRequested) {
            this.showRequested = false;
            this.N();
         }
         break;
      default:
         break;
      }

   }

   public AwesomeInterstitialAgent(int placementId, boolean useNewSdkApi, boolean rewardOnEnd) throws l {
      this.placementId = placementId;
      this.useNewSdkApi = useNewSdkApi;
      this.rewardOnEnd = rewardOnEnd;
      // Placement id 0 is rejected at construction.
      if(this.placementId == 0) {
         throw new l("id");
      } else {
         this.instanceName = String.valueOf(this.placementId);
      }
   }
}
