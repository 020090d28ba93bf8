/*
 * Runs an ironSource bid by creating an agent for the placement's ad type, loading it, and turning
 * the loaded ad's info into a bid price. matches collects the mediation entries tagged "is" into
 * bids. When the current agent loads, onAgentLoaded maps the ad network reported by ironSource to
 * a display name, derives a price, and hands the entry with that name back to the agent.
 * isBidReceived also requires the agent to still have an ad ready.
 */
package com.cleversolutions.adapters.ironsource;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BidResponse;
import com.cleversolutions.ads.bidding.BidResult;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.internal.bidding.BidNetworkInfo;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class IronSourceBidder extends BidUnit {

   /**
    * Entries accepted by matches, searched in insertion order by network name.
    */
   private final ArrayList<MediationData> bids = new ArrayList<>(8);
   /**
    * Reset to IronSource at each bid and replaced with the mapped network name on load.
    */
   private String networkName = "IronSource";

   public IronSourceBidder(int placementFormat, MediationData data) {
      super(placementFormat, data);
      Intrinsics.checkNotNullParameter(data, "data");
   }

   /**
    * Returns the agent created by bid; calling it before bid fails the not-null check.
    */
   public AdAgent createAgent() {
      AdAgent agent = getAgent();
      Intrinsics.checkNotNull(agent);
      return agent;
   }

   public void bid(BidRequest request) {
      Intrinsics.checkNotNullParameter(request, "request");
      this.setNetworkName("IronSource");
      AdAgent created;
      // Type 1 gives a banner agent, 2 an interstitial and 4 a rewarded video agent; 3 and any
      // other value throw NotImplementedError.
      switch(getAdType()) {
      case 1:
         created = new LevelPlayBannerAgent();
         break;
      case 2:
         created = new InterstitialAgent();
         break;
      case 3:
      default:
         throw new NotImplementedError();
      case 4:
         created = new RewardedVideoAgent();
      }

      AdAgent agent = created;
      // The agent is registered with the bidder before loading, so load callbacks find it as getAgent().
      setAgent(agent);
      attachAgent(agent);
      agent.beginLoad();
   }

   public void onAgentLoaded(AdAgent agent) {
      Intrinsics.checkNotNullParameter(agent, "agent");
      // Callbacks from any agent other than the current one are ignored.
      if(Intrinsics.areEqual(getAgent(), agent)) {
         IronSourceAdInfoProvider provider = agent instanceof IronSourceAdInfoProvider ? (IronSourceAdInfoProvider)agent : null;
         AdInfo info = provider != null ? provider.getAdInfo() : null;
         // An agent without ad info yields a BidResult with code 0 and this message, and no price
         // is set.
         if(info == null) {
            this.setResult(new BidResult(0, "Loaded but ad info is null", null));
         } else {
            String adNetwork = info.getAdNetwork();
            Intrinsics.checkNotNullExpressionValue(adNetwork, "ad.adNetwork");
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            // Lower-casing with a fixed English locale makes the switch below match regardless of
            // the device locale.
            String rawName = adNetwork.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(rawName, "this as java.lang.String).toLowerCase(locale)");
            agent.log("Loaded raw network name: " + rawName);
            String name;
            // Both "meta" and "facebook" map to Facebook; unrecognized names fall back to
            // IronSource.
            switch(rawName) {
            case "adcolony":
               name = "AdColony";
               break;
            case "inmobi":
               name = "InMobi";
               break;
            case "pangle":
               name = "Pangle";
               break;
            case "ironsource":
               name = "IronSource";
               break;
            case "tapjoy":
               name = "Tapjoy";
               break;
            case "vungle":
               name = "Vungle";
               break;
            case "unityads":
               name = "Unity";
               break;
            case "meta":
               name = "Facebook";
               break;
            case "admob":
               name = "AdMob";
               break;
            case "mytarget":
               name = "myTarget";
               break;
            case "facebook":
               name = "Facebook";
               break;
            case "mintegral":
               name = "Mintegral";
               break;
            default:
               name = "IronSource";
            }

            this.setNetworkName(name);
            Double revenue = info.getRevenue();
            Intrinsics.checkNotNullExpressionValue(revenue, "revenue");
            double price;
            // A positive revenue sets format 1 and a price of revenue times 1000; for example,
            // 0.0025 becomes 2.5.
            if(revenue.doubleValue() > 0.0D) {
               this.setFormat(1);
               // scale the revenue to a CPM value
               price = revenue.doubleValue() * 1000.0D;
            } else {
               agent.logWarning("Loaded with unknown price from " + this.getNetworkName() + " with encrypted CPM " + info.getEncryptedCPM());
               this.setFormat(2);
               // without a price, use the floor or the Facebook estimate
               if(!Intrinsics.areEqual(this.getNetworkName(), "Facebook") && !StringsKt.contains(rawName, "facebook", true) && !StringsKt.contains(rawName, "audience", true)) {
                  double floor;
                  // The configured floor is used when positive, otherwise 0.001; for example, a
                  // floor of 0 gives a price of 0.001.
                  if(this.getFloor() > 0.0D) {
                     floor = this.getFloor();
                  } else {
                     floor = 0.001D;
                  }

                  price = floor;
               } else {
                  // A mapped name of Facebook, or a raw name containing facebook or audience in
                  // any case, takes the price BidNetworkInfo holds for Facebook and this ad type.
                  price = BidNetworkInfo.INSTANCE.getBidPrice("Facebook", this.getAdType());
               }
            }

            MediationData matched = null;
            Iterator<MediationData> iterator = this.bids.iterator();

            while(iterator.hasNext()) {
               MediationData it = iterator.next();
               // The first collected entry whose network name equals the mapped name is chosen;
               // with no match, null is passed to the agent.
               if(Intrinsics.areEqual(it.getNetworkName(), this.getNetworkName())) {
                  matched = it;
                  break;
               }
            }

            provider.setBidData(matched);
            // The response carries the derived price before success is reported and the base load
            // handling runs.
            this.setBidResponse(new BidResponse(price));
            this.onBidSuccess();
            super.onAgentLoaded(agent);
         }
      }
   }

   public boolean matches(String mediation, MediationData data) {
      Intrinsics.checkNotNullParameter(mediation, "mediation");
      Intrinsics.checkNotNullParameter(data, "data");
      // Only "is" entries are kept; duplicates are appended, so among equal names the first one
      // wins in onAgentLoaded.
      if(Intrinsics.areEqual(mediation, "is")) {
         this.bids.add(data);
         return true;
      } else {
         return false;
      }
   }

   public String getNetworkName() {
      return this.networkName;
   }

   public boolean isBidReceived() {
      if(!super.isBidReceived()) {
         return false;
      }
      AdAgent agent = this.getAgent();
      return agent != null && agent.isAdReady();
   }

   public final void setNetworkName(String networkName) {
      Intrinsics.checkNotNullParameter(networkName, "<set-?>");
      this.networkName = networkName;
   }
}
