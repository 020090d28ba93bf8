/*
 * Routes IronSource demand-only interstitial and rewarded video callbacks to the AdAgent that
 * asked for that instance, because those callbacks name an ad only by its instance id. createAgent
 * builds an interstitial agent for load type 2 and a rewarded agent for any other type, then
 * registers it in the matching map on the main thread. Each callback looks the id up in its own
 * format's map and quietly drops events for ids that have no registered agent. The nested agents
 * only start loads and shows, so their loaded, shown, closed and failure events reach them only
 * through these lookups.
 */
package com.cleversolutions.adapters.ironsource;

import android.app.Activity;
import android.content.Context;

import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.basement.TaskDispatcher;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DemandOnlyListener
    implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener
{
  /**
   * Both maps are keyed by instance id. A second createAgent call with the same id replaces the
   * earlier agent, so later callbacks reach only the newest one. Because the formats use separate
   * maps, an interstitial and a rewarded instance with the same id stay apart.
   */
  private final Map<String, AdAgent> interstitialAgents = new LinkedHashMap<>();
  private final Map<String, AdAgent> rewardedAgents = new LinkedHashMap<>();

  public final AdAgent createAgent(final String id, final int loadType) {
    Intrinsics.checkNotNullParameter(id, "id");
    AdAgent agent;
    if (loadType == 2) {
      agent = new DemandOnlyInterstitialAgent(id);
    } else {
      agent = new DemandOnlyRewardedAgent(id);
    }

    final AdAgent registeredAgent = agent;
    // Registers the agent under its instance id through the dispatcher
    TaskDispatcher.INSTANCE.runOnMain(() -> (loadType == 2 ? this.interstitialAgents : this.rewardedAgents).put(id, registeredAgent));
    // The agent is returned at once, while its registration goes through runOnMain. A callback for
    // this id that is handled before that task runs finds no entry and is dropped.
    return agent;
  }

  @Override
  public void onInterstitialAdClicked(String instanceId) {
    AdAgent agent = this.interstitialAgents.get(instanceId);
    if (agent != null) {
      agent.onAdClicked();
    }

  }

  @Override
  public void onInterstitialAdClosed(String instanceId) {
    AdAgent agent = this.interstitialAgents.get(instanceId);
    if (agent != null) {
      agent.onAdClosed();
    }

  }

  @Override
  public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
    AdAgent agent = this.interstitialAgents.get(instanceId);
    if (agent != null) {
      // Load failures use the shared code grouping in BannerHelper.reportError, the same as the
      // LevelPlay agents.
      BannerHelper.reportError(agent, error);
    }

  }

  @Override
  public void onInterstitialAdOpened(String instanceId) {
    AdAgent agent = this.interstitialAgents.get(instanceId);
    if (agent != null) {
      // The SDK's opened event counts as the shown impression.
      agent.onAdShown();
    }

  }

  @Override
  public void onInterstitialAdReady(String instanceId) {
    AdAgent agent = this.interstitialAgents.get(instanceId);
    if (agent != null) {
      agent.onAdLoaded();
    }

  }

  /**
   * The error message falls back to "Empty error" when either the error or its message is null, so
   * onAdFailedToShow never receives null.
   */
  @Override
  public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
    AdAgent agent = this.interstitialAgents.get(instanceId);
    if (agent != null) {
      String message;
      if (error != null) {
        message = error.getErrorMessage();
      } else {
        message = null;
      }

      if (message == null) {
        message = "Empty error";
      }

      agent.onAdFailedToShow(message);
    }

  }

  @Override
  public void onRewardedVideoAdClicked(String instanceId) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      agent.onAdClicked();
    }

  }

  @Override
  public void onRewardedVideoAdClosed(String instanceId) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      agent.onAdClosed();
    }

  }

  @Override
  public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      BannerHelper.reportError(agent, error);
    }

  }

  @Override
  public void onRewardedVideoAdLoadSuccess(String instanceId) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      agent.onAdLoaded();
    }

  }

  @Override
  public void onRewardedVideoAdOpened(String instanceId) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      agent.onAdShown();
    }

  }

  @Override
  public void onRewardedVideoAdRewarded(String instanceId) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      agent.onAdCompleted();
    }

  }

  @Override
  public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
    AdAgent agent = this.rewardedAgents.get(instanceId);
    if (agent != null) {
      String message;
      if (error != null) {
        message = error.getErrorMessage();
      } else {
        message = null;
      }

      // This uses the same null fallback as the interstitial show failure.
      if (message == null) {
        message = "Empty error";
      }

      agent.onAdFailedToShow(message);
    }

  }

  /**
   * Interstitial agent for one demand-only instance. Its identifier is the instance id itself, not
   * an auction id, so it is known before any load.
   */
  private static final class DemandOnlyInterstitialAgent extends AdAgent {
    private final String adId;

    public DemandOnlyInterstitialAgent(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      this.adId = id;
    }

    @Override
    public String getIdentifier() {
      return this.adId;
    }

    @Override
    public String getSdkVersion() {
      String sdkVersion = IronSourceUtils.getSDKVersion();
      Intrinsics.checkNotNullExpressionValue(sdkVersion, "getSDKVersion()");
      return sdkVersion;
    }

    @Override
    protected void requestAd() {
      // An instance that is already ready is reported loaded at once, with no new request.
      // Otherwise the load starts, and the result comes back through onInterstitialAdReady or
      // onInterstitialAdLoadFailed on the listener.
      if (IronSource.isISDemandOnlyInterstitialReady(this.adId)) {
        this.onAdLoaded();
      } else {
        IronSource.loadISDemandOnlyInterstitial(this.getActivity(), this.adId);
      }

    }

    @Override
    public boolean isRewardedAd() {
      return false;
    }

    @Override
    protected void showAd() {
      if (IronSource.isISDemandOnlyInterstitialReady(this.adId)) {
        Context context = this.getContext();
        Activity activity;
        // Only an Activity context is given to ContextProvider; with any other context the update
        // is skipped and the show call still runs.
        if (context instanceof Activity) {
          activity = (Activity)context;
        } else {
          activity = null;
        }

        if (activity != null) {
          ContextProvider.getInstance().updateActivity(activity);
        }

        IronSource.showISDemandOnlyInterstitial(this.adId);
      } else {
        // Readiness is checked again at show time, and an instance that is no longer ready fails
        // the show without calling the SDK.
        this.onAdFailedToShow("Ad Not Ready");
      }

    }
  }

  /**
   * Rewarded version of the interstitial agent, using the rewarded-video availability, load and
   * show calls for the same instance id.
   */
  private static final class DemandOnlyRewardedAgent extends AdAgent {
    private final String adId;

    public DemandOnlyRewardedAgent(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      this.adId = id;
    }

    @Override
    public String getIdentifier() {
      return this.adId;
    }

    @Override
    public String getSdkVersion() {
      String sdkVersion = IronSourceUtils.getSDKVersion();
      Intrinsics.checkNotNullExpressionValue(sdkVersion, "getSDKVersion()");
      return sdkVersion;
    }

    @Override
    protected void requestAd() {
      // Same pattern as the interstitial agent: an available video is reported loaded at once, and
      // otherwise the result comes back through onRewardedVideoAdLoadSuccess or
      // onRewardedVideoAdLoadFailed.
      if (IronSource.isISDemandOnlyRewardedVideoAvailable(this.adId)) {
        this.onAdLoaded();
      } else {
        IronSource.loadISDemandOnlyRewardedVideo(this.getActivity(), this.adId);
      }

    }

    /**
     * A rewarded video; rewards reach the agent through onAdCompleted.
     */
    @Override
    public boolean isRewardedAd() {
      return true;
    }

    @Override
    protected void showAd() {
      if (IronSource.isISDemandOnlyRewardedVideoAvailable(this.adId)) {
        Context context = this.getContext();
        Activity activity;
        if (context instanceof Activity) {
          activity = (Activity)context;
        } else {
          activity = null;
        }

        if (activity != null) {
          ContextProvider.getInstance().updateActivity(activity);
        }

        IronSource.showISDemandOnlyRewardedVideo(this.adId);
      } else {
        this.onAdFailedToShow("Ad Not Ready");
      }

    }
  }
}
