/*
 * Drives a SuperAwesome full-screen placement through the mediation AdAgent lifecycle, using
 * either the SAVideoAd API or the older SAInterstitialAd API, chosen once in the constructor. With
 * the video API, loadAd hands the agent to AwesomeInterstitialRouter, which owns the SAVideoAd
 * listener; with the interstitial API the agent sets itself as the SAInterstitialAd listener. Both
 * paths report an already cached ad as loaded at once instead of loading again. Events come back
 * through onEvent, where the showRequested flag set by showAd gates show, click, end, failure and
 * close reporting.
 */
package com.cleversolutions.adapters.awesome;

import kotlin.jvm.internal.Intrinsics;

import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.MediationException;

import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.lib.samodelspace.saad.SACreative;
import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVersion;
import tv.superawesome.sdk.publisher.SAVideoAd;

public final class AwesomeInterstitialAgent extends AdAgent implements SAInterface {

   /**
    * True selects SAVideoAd for load, show and ad lookup; false selects SAInterstitialAd.
    */
   private final boolean useNewSdkApi;
   /**
    * Passed to SAVideoAd before each play, and required, together with showRequested, for an
    * adEnded event to report completion.
    */
   private final boolean rewardOnEnd;
   private boolean showRequested;
   /**
    * Starts as the placement number and is replaced by the loaded creative's id in onAdLoaded;
    * getIdentifier returns it.
    */
   private String instanceName;
   private final int placementId;

   public void setInstanceName(String instanceName) {
      Intrinsics.checkNotNullParameter(instanceName, "<set-?>");
      this.instanceName = instanceName;
   }

   public String getIdentifier() {
      return this.instanceName;
   }

   public String getSdkVersion() {
      String version = SAVersion.getSDKVersion(null);
      Intrinsics.checkNotNullExpressionValue(version, "getSDKVersion(null)");
      return version;
   }

   public boolean isShowWithoutNetworkAllowed() {
      return false;
   }

   protected void requestAd() {
      this.performLoad();
   }

   public final int getPlacementId() {
      return this.placementId;
   }

   /**
    * The flag is set before the availability check, so it is already true when "Ad not ready" is
    * reported here; only an adFailedToShow or adClosed event clears it. Muting for the video API
    * follows the agent's settings.
    */
   protected void showAd() {
      this.showRequested = true;
      if(this.useNewSdkApi) {
         if(SAVideoAd.hasAdAvailable(this.placementId)) {
            SAVideoAd.c(this.rewardOnEnd);
            SAVideoAd.setMuteOnStart(this.getSettings().isMutedAdSounds());
            SAVideoAd.play(this.placementId, this.getActivity());
         } else {
            this.onAdFailedToShow("Ad not ready");
         }
      } else if(SAInterstitialAd.hasAdAvailable(this.placementId)) {
         SAInterstitialAd.play(this.placementId, this.getActivity());
      } else {
         this.onAdFailedToShow("Ad not ready");
      }

   }

   /**
    * After the base load handling, the identifier becomes the creative id when the SDK returns an
    * ad with a creative, otherwise the placement number; for example, placement 1234 with no ad
    * gives "1234".
    */
   public void onAdLoaded() {
      super.onAdLoaded();
      try {
         SAAd ad;
         SACreative creative;
         if(this.useNewSdkApi) {
            ad = SAVideoAd.getAd(this.placementId);
         } else {
            ad = SAInterstitialAd.getAd(this.placementId);
         }
         if(ad == null) {
            creative = null;
         } else {
            creative = ad.creative;
         }
         this.setInstanceName(String.valueOf(creative != null ? creative.id : this.placementId));
      } catch (Throwable ignored) {
         // the previous instance name is kept
      }
   }

   protected void loadAd() {
      if(this.useNewSdkApi) {
         AwesomeInterstitialRouter.INSTANCE.register(this);
      } else {
         SAInterstitialAd.setListener(this);
         if(SAInterstitialAd.hasAdAvailable(this.placementId)) {
            this.onAdLoaded();
         } else {
            SAInterstitialAd.load(this.placementId, this.getActivity());
         }
      }

   }

   public void onEvent(int id, SAEvent event) {
      // The older API's listener hears every placement; only this agent's placement is handled.
      if(event == null || id != this.placementId) {
         return;
      }
      switch(event) {
      case adAlreadyLoaded:
      case adLoaded:
         this.onAdLoaded();
         break;
      case adEmpty:
         onAdFailedToLoad("No Fill", 3);
         break;
      case adFailedToLoad:
         onAdFailedToLoad("Load failed", 0);
         break;
      case adShown:
         if(this.showRequested) {
            this.onAdShown();
         }
         break;
      case adClicked:
         if(this.showRequested) {
            this.onAdClicked();
         }
         break;
      // Completion is reported only for rewarded-on-end agents; the flag stays set so the later
      // close event is still reported.
      case adEnded:
         if(this.showRequested && this.rewardOnEnd) {
            this.onAdCompleted();
         }
         break;
      case adFailedToShow:
         if(this.showRequested) {
            this.showRequested = false;
            this.onAdFailedToShow("Internal");
         }
         break;
      // Clearing the flag before onAdClosed makes a repeated close event a no-op, so each show
      // ends once.
      case adClosed:
         if(this.showRequested) {
            this.showRequested = false;
            this.onAdClosed();
         }
         break;
      default:
         break;
      }

   }

   /**
    * A zero placement is rejected with MediationException; the fields are assigned before the
    * check.
    */
   public AwesomeInterstitialAgent(int placementId, boolean useNewSdkApi, boolean rewardOnEnd) throws MediationException {
      this.placementId = placementId;
      this.useNewSdkApi = useNewSdkApi;
      this.rewardOnEnd = rewardOnEnd;
      if(this.placementId == 0) {
         throw new MediationException("id");
      } else {
         this.instanceName = String.valueOf(this.placementId);
      }
   }
}
