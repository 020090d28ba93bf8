package com.cleversolutions.adapters.ironsource;

import a.NotImplementedError;
import a.f.b.Intrinsics;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Bids by loading an IronSource ad, then prices it from the reported revenue and network.
 */
public final class IronSourceBidder extends com.cleversolutions.ads.bidding.f {

   private final ArrayList<com.cleversolutions.ads.mediation.f> bids = new ArrayList<>(8);
   private String networkName = "IronSource";

   public IronSourceBidder(int placementFormat, com.cleversolutions.ads.mediation.f data) {
      super(placementFormat, data);
      Intrinsics.b(data, "data");
   }

   public com.cleversolutions.ads.mediation.d a() {
      com.cleversolutions.ads.mediation.d agent = j();
      Intrinsics.a(agent);
      return agent;
   }

   public void a(com.cleversolutions.ads.bidding.b_2 request) {
      Intrinsics.b(request, "request");
      this.setNetworkName("IronSource");
      com.cleversolutions.ads.mediation.d created;
      // Format 1 is banner, 2 interstitial, 4 rewarded; any other value throws.
      switch(f()) {
      case 1:
         created = new IronSourceBannerAgent2();
         break;
      case 2:
         created = new InterstitialAgent();
         break;
      case 3:
      default:
         throw new NotImplementedError((String)null, 1, null);
      case 4:
         created = new RewardedVideoAgent();
      }

      com.cleversolutions.ads.mediation.d agent = created;
      // The agent is registered with the bidder before loading, so load callbacks find it as j().
      c(agent);
      d(agent);
      agent.O();
   }

   public void a(com.cleversolutions.ads.mediation.d agent) {
      Intrinsics.b(agent, "agent");
      // Load callbacks from agents other than the current one are ignored.
      if(Intrinsics.a(j(), agent)) {
         IronSourceAdInfoProvider provider = agent instanceof IronSourceAdInfoProvider ? (IronSourceAdInfoProvider)agent : null;
         AdInfo info = provider != null ? provider.getAdInfo() : null;
         if(info == null) {
            this.a(new com.cleversolutions.ads.bidding.d(0, "Loaded but ad info is null", null));
         } else {
            String adNetwork = info.getAdNetwork();
            Intrinsics.a(adNetwork, "ad.adNetwork");
            Locale locale = Locale.ENGLISH;
            Intrinsics.a(locale, "ENGLISH");
            // The network name is lowercased with the English locale so the matching below does
            // not depend on the device language.
            String rawName = adNetwork.toLowerCase(locale);
            Intrinsics.a(rawName, "this as java.lang.String).toLowerCase(locale)");
            agent.c("Loaded raw network name: " + rawName);
            String name;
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
               // Unknown networks are attributed to IronSource itself.
               name = "IronSource";
            }

            this.setNetworkName(name);
            Double revenue = info.getRevenue();
            Intrinsics.a(revenue, "revenue");
            double price;
            if(revenue.doubleValue() > 0.0D) {
               this.b(1);
               // scale the revenue to a CPM value
               price = revenue.doubleValue() * 1000.0D;
            } else {
               agent.d("Loaded with unknown price from " + this.e() + " with encrypted CPM " + info.getEncryptedCPM());
               this.b(2);
               // without a price, use the floor or the Facebook estimate
               if(!Intrinsics.a((Object)this.e(), (Object)"Facebook") && !a.l.f.a((CharSequence)rawName, (CharSequence)"facebook", true) && !a.l.f.a((CharSequence)rawName, (CharSequence)"audience", true)) {
                  double floor;
                  if(this.k() > 0.0D) {
                     floor = this.k();
                  } else {
                     floor = 0.001D;
                  }

                  price = floor;
               } else {
                  price = com.cleversolutions.ads.bidding.f.a_6.a("Facebook", this.f());
               }
            }

            // Picks the first stored bid whose network matches the resolved name; it may be null.
            com.cleversolutions.ads.mediation.f matched = null;
            Iterator<com.cleversolutions.ads.mediation.f> iterator = this.bids.iterator();

            while(iterator.hasNext()) {
               com.cleversolutions.ads.mediation.f it = iterator.next();
               if(Intrinsics.a((Object)it.a(), (Object)this.e())) {
                  matched = it;
                  break;
               }
            }

            provider.setBidData(matched);
            this.a(new com.cleversolutions.ads.bidding.c(price));
            // The price is set before the base class is notified.
            this.m();
            super.a(agent);
         }
      }
   }

   public boolean a(String mediation, com.cleversolutions.ads.mediation.f data) {
      Intrinsics.b(mediation, "mediation");
      Intrinsics.b(data, "data");
      // Only bid data from the "is" mediation is kept.
      if(Intrinsics.a((Object)mediation, (Object)"is")) {
         this.bids.add(data);
         return true;
      } else {
         return false;
      }
   }

   public String e() {
      return this.networkName;
   }

   public boolean i() {
      if(!super.i()) {
         return false;
      }
      com.cleversolutions.ads.mediation.d agent = this.j();
      return agent != null && agent.i();
   }

   public final void setNetworkName(String networkName) {
      Intrinsics.b(networkName, "<set-?>");
      this.networkName = networkName;
   }
}
