/*
 * Routes events from the single SAVideoAd listener slot to the AwesomeInterstitialAgent registered
 * for each placement number. Agents are kept one per placement in an insertion-ordered map shared
 * through the process-wide INSTANCE. register stores the agent, takes over the listener, and then
 * either reports a cached ad as loaded or starts a load.
 */
package com.cleversolutions.adapters.awesome;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAVideoAd;

public final class AwesomeInterstitialRouter implements SAInterface {

   private static final Map agents = new LinkedHashMap();
   public static final AwesomeInterstitialRouter INSTANCE;

   private AwesomeInterstitialRouter() {
   }

   public final void register(AwesomeInterstitialAgent agent) {
      Intrinsics.checkNotNullParameter(agent, "agent");
      // Registering the same placement again replaces the earlier agent, so only the latest one
      // receives that placement's events.
      agents.put(Integer.valueOf(agent.getPlacementId()), agent);
      // The listener is set again on every registration.
      SAVideoAd.setListener(this);
      if(SAVideoAd.hasAdAvailable(agent.getPlacementId())) {
         agent.onAdLoaded();
      } else {
         SAVideoAd.load(agent.getPlacementId(), agent.getActivity());
      }

   }

   /**
    * Events for unregistered placements are only logged, through the first agent in insertion
    * order; with no agents at all the event is dropped without a log.
    */
   public void onEvent(int id, SAEvent event) {
      AwesomeInterstitialAgent agent = (AwesomeInterstitialAgent)agents.get(Integer.valueOf(id));
      if(agent != null) {
         agent.onEvent(id, event);
      } else {
         // report the unhandled event through any registered agent
         Iterator iterator = agents.entrySet().iterator();
         if(iterator.hasNext()) {
            ((AwesomeInterstitialAgent)((Map.Entry)iterator.next()).getValue())
                  .logWarning("Event " + (event != null ? event.name() : null) + " ignored for placement: " + id);
         }
      }

   }

   static {
      INSTANCE = new AwesomeInterstitialRouter();
   }
}
