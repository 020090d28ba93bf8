package com.cleversolutions.adapters.awesome;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.superawesome.sdk.publisher.e;
import tv.superawesome.sdk.publisher.f;
import tv.superawesome.sdk.publisher.i;

/**
 * Single global listener for the newer interstitial API, mapping placement ids to agents.
 */
public final class AwesomeInterstitialRouter implements f {

   private static final Map agents = (Map)(new LinkedHashMap());
   public static final AwesomeInterstitialRouter INSTANCE;

   private AwesomeInterstitialRouter() {
   }

   public final void register(AwesomeInterstitialAgent agent) {
      Intrinsics.checkNotNullParameter(agent, "agent");
      // A second agent with the same placement replaces the first; only the latest gets events.
      agents.put(Integer.valueOf(agent.getPlacementId()), agent);
      // The listener is set again on every register, which is harmless because it is always this
      // same instance.
      i.a((f)this);
      if(i.a(agent.getPlacementId())) {
         agent.onAdLoaded();
      } else {
         i.a(agent.getPlacementId(), agent.getActivity());
      }

   }

   public void onEvent(int id, e event) {
      AwesomeInterstitialAgent agent = (AwesomeInterstitialAgent)agents.get(Integer.valueOf(id));
      if(agent != null) {
         agent.onEvent(id, event);
      } else {
         // report the unhandled event through any registered agent
         Iterator iterator = agents.entrySet().iterator();
         // Unknown placements are only logged, through the first agent in insertion order; with no
         // agents nothing happens.
         if(iterator.hasNext()) {
            ((AwesomeInterstitialAgent)((Map.Entry)iterator.next()).getValue())
                  .logWarning("Event " + (event != null ? event.name() : null) + " ignored for placement: " + id);
         }
      }

   }

   static {
      AwesomeInterstitialRouter router = new AwesomeInterstitialRouter();
      INSTANCE = router;
   }
}
