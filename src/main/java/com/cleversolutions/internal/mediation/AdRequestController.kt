/*
 * Runs the load and show cycle for one ad format by running a bidding auction and a waterfall side
 * by side. The constructor splits the remote provider list into bid units and waterfall
 * placeholders, then attaches each unit to its container. load starts both containers on a
 * background task. selectWinner returns early until bidding is idle and the waterfall is
 * exhausted, then sends a win or loss notice or reports failure through onLoadFailed, which
 * schedules retries with growing delays. show and selectAgent pick the highest-priced ready agent,
 * and loadState keeps listeners from hearing the same outcome twice.
 */
package com.cleversolutions.internal.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSizeOptions
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.LogFormatter
import com.cleversolutions.ads.mediation.MediationInternalEvents
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.AdCallbackHolder
import com.cleversolutions.internal.AdsInternalConfig
import com.cleversolutions.internal.DeviceIds
import com.cleversolutions.internal.EventTracker
import com.cleversolutions.internal.LoadErrors
import com.cleversolutions.internal.WeakDelegate
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.bidding.CrossBidUnit
import com.cleversolutions.internal.content.InterstitialContent
import com.cleversolutions.ads.bidding.BidUnit
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.lastpagead.LastPageAdAgent
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Open so subclasses can change tryLoad, clearRequest, naming, getAdSize, reloadFrom and
 * onLoadFailed; the constructor's adSize is used only while building units and the log tag.
 */
internal open class AdRequestController(
    private val type: AdChoice,
    remoteData: AdsInternalConfig,
    globalFall: IntArray,
    floors: FloatArray,
    adSize: AdSizeOptions?
) {

    /**
     * Written by setContext, which show calls when it is given an Activity; show reads it back
     * when no activity is passed.
     */
    private var weakContext by WeakDelegate<Context?>(null)
    /**
     * Read only in notifyImpression; while it is null, impressions reach only the manager's event
     * listeners.
     */
    private var eventsHandler by WeakDelegate<MediationInternalEvents.Handler?>(null)
    /**
     * reloadFrom sets this to null on the old controller, after which load and onLoadFailed return
     * at once and canShow reports false.
     */
    internal var adsManager: AdsManagerImpl? = null
    private var retryTask: CancellableTask? = null
    /**
     * Multiplies the automatic retry delay in onLoadFailed; only clearRequest puts it back to
     * zero, so delays keep growing across failed retries.
     */
    private var retryCount = 0
    /**
     * 0 after resetState, 1 after a success notice, 2 after a failure notice, 3 after
     * notifyLoadFailed, 4 while waiting for initialization; notices are skipped when the state
     * shows they were already sent.
     */
    private var loadState = 0
    /**
     * Only ever raised by applyRequestFloor; load and selectWinner put it back to 0.0.
     */
    private var requestFloor = 0.0

    val biddingController: BiddingManager
    val waterfall: Waterfall

    init {
        val networks = remoteData.providers
        // Log prefix; a format with a size appends the size's string form to the type name.
        val tag = if (adSize == null) type.name else type.name + adSize

        val bidUnits = ArrayList<BidUnit>()
        // First pass: every network in globalFall that can build a bid unit gets one, at most one
        // per network.
        if (remoteData.actual) {
            for (index in globalFall) {
                // Entries of globalFall are indices into the provider list; out-of-range indices
                // and null entries are skipped.
                if (index > networks.lastIndex) continue
                val item = networks[index] ?: continue
                // Checked before building, so a network that appears twice in globalFall gets only
                // its first unit.
                if (bidUnits.containsNetwork(item.net)) continue
                val adapter = MediationManager.getMediator(item.net) ?: continue
                if (adapter.state == 5) continue
                try {
                    val unit = adapter.initBidding(type.getUnitType(), item, adSize)
                    if (unit != null) bidUnits += unit
                } catch (e: NotImplementedError) {
                    if (MediationManager.isNativeDebug) {
                        Log.d(
                            TAG, tag +
                                    " [" + item.net + "] Bidding not implemented"
                        )
                    }
                } catch (e: Throwable) {
                    Log.e(TAG, "$tag [${item.net}] $e")
                }
            }
        }

        var maxPriority = 0
        val waterfallAdapters = ArrayList<MediationAgent>()
        // Second pass: networks that did not get a bid unit become waterfall placeholders, so no
        // network is both a bid unit and a waterfall entry.
        if (remoteData.actual) {
            for (index in globalFall) {
                try {
                    if (index > networks.lastIndex) continue
                    val item = networks[index] ?: continue
                    if (bidUnits.containsNetwork(item.net)) continue
                    val adapter = MediationManager.getMediator(item.net) ?: continue
                    // An adapter in state 1 is validated first, so the state 5 check on the next
                    // lines sees the state after validation.
                    if (adapter.state == 1) {
                        adapter.validateBeforeInit()
                    }
                    if (adapter.state == 5) continue
                    if (item.level > maxPriority) maxPriority = item.level
                    val placeholder = WaterfallPlaceholder(
                        item, floors.getOrElse(index) { -1f }.toDouble())
                    waterfallAdapters += placeholder
                } catch (e: Throwable) {
                    // A throwable from one entry is logged and skips only that entry, so the loop
                    // goes on with the remaining indices.
                    ErrorLogger.log(e, StringBuilder(tag).append(": "), TAG, e)
                }
            }
        }
        // Example: five placeholders with levels up to 3 give maxPriority 0. Rewarded always gets
        // 0, however many placeholders there are.
        if (type == AdChoice.Rewarded || waterfallAdapters.size < 6) {
            maxPriority = 0
        }

        // A size priority below 50 gives bidding an empty unit array, even though bid units were
        // built above.
        biddingController = if (adSize != null && adSize.getPriority() < 50) {
            // Bidding Disabled by AdSize Priority
            BiddingManager(type, emptyArray(), this)
        } else {
            val units = bidUnits.toMutableList()
            // CrossMediationFilter returns true for every CrossBidUnit, so removeAll drops all
            // cross mediation units from bidding.
            val selector = CrossMediationFilter(bidUnits, tag)
            units.removeAll(selector)
            BiddingManager(type, units.toTypedArray(), this)
        }

        waterfall = Waterfall(type, waterfallAdapters.toTypedArray(), maxPriority, this)

        // Each unit is attached to its own container only after both containers exist.
        biddingController.units.forEach {
            it.attachUnit(biddingController)
        }
        waterfall.getUnits().forEach {
            it.attachUnit(waterfall)
        }

        if (MediationManager.isNativeDebug) {
            val message = StringBuilder()
            message.append(tag)
            // Both lists are empty when remoteData.actual is false or every network was skipped;
            // load then waits for initialization.
            if (bidUnits.isEmpty() && waterfallAdapters.isEmpty()) {
                message.append(" Prepare plug")
            } else {
                message.append(" Init Bidding[").append(biddingController.units.size)
                message.append("] and Waterfall[").append(waterfallAdapters.size)
                    .append("] networks")
            }
            Log.d(TAG, message.toString())
        }
    }

    /**
     * Example: an interval of 30 seconds with the last interstitial shown at time T keeps this
     * true until T + 30000 ms. Formats other than Interstitial are never capped here.
     */
    private fun isInterstitialCapped(): Boolean {
        if (type == AdChoice.Interstitial) {
            val interval = CAS.settings.getInterstitialInterval()
            if (interval > 0 &&
                MediationManager.lastInterstitialTime.get() + interval * 1000L > System.currentTimeMillis()
            ) {
                return true
            }
        }
        return false
    }

    fun setAdsManager(manager: AdsManagerImpl) {
        this.adsManager = manager
    }

    /**
     * In loading mode 5 this does nothing, and the automatic retries that call it do not load
     * either.
     */
    open fun tryLoad() {
        if (CAS.settings.getLoadingMode() != 5) load()
    }

    /**
     * Order matters: manager missing or disabled, a failed load in loading mode 5, then the
     * interstitial cap, before any readiness check.
     */
    fun canShow(ignoreFrequency: Boolean): Boolean {
        val manager = adsManager
        if (manager == null || !manager.isEnabled(type)) return false
        if (loadState == 3 && CAS.settings.getLoadingMode() == 5) return false
        if (ignoreFrequency && isInterstitialCapped()) return false
        // A last-page ad makes the ad showable even when neither container has a ready agent.
        if (manager.lastPageAd == null) {
            if (waterfall.findReadyAgent() == null
                && biddingController.tryReadyUnit() == null
            ) {
                // A Rewarded ad with nothing ready can still be shown if the Interstitial
                // controller can show; passing false skips that controller's cap check.
                if (type == AdChoice.Rewarded && CAS.settings.isInterstitialRedirectAllowed()) {
                    val redirectAd = manager.getManager(AdChoice.Interstitial, null)
                    if (redirectAd?.canShow(false) == true) return true
                }
                return false
            }
        }
        return true
    }

    /**
     * Cancels the pending retry and resets the retry count, then sends a loaded notice unless
     * loadState is already 1 or 3.
     */
    open fun clearRequest() {
        retryTask?.cancel()
        retryTask = null
        retryCount = 0
        notifyLoaded()
    }

    open fun getTypeName(): String = type.name
    fun getType(): AdChoice = type

    fun getAdsManager(): AdsManagerImpl? {
        return adsManager
    }

    fun getContext(): Context? = weakContext
    fun setContext(context: Context) {
        weakContext = context
    }

    fun getRequestFloor(): Double {
        return requestFloor
    }

    /**
     * Waiting for initialization (4) is kept; any other state goes back to 0, so the next failure
     * or success notice can be sent.
     */
    fun resetState() {
        if (loadState == 4) return
        loadState = 0
    }

    /**
     * The base controller reports no size; subclasses can override this.
     */
    open fun getAdSize(): AdSizeOptions? = null


    /**
     * Start loading Bidding and Waterfall
     */
    fun load() {
        // Any pending retry is cancelled first, so a manual load and a scheduled retry do not both
        // run.
        retryTask?.cancel()
        retryTask = null
        // A controller whose manager was cleared by reloadFrom stops here without notifying
        // anyone.
        val manager = adsManager ?: return
        if (!manager.isEnabled(type)) {
            Log.println(
                Log.WARN, TAG, LogFormatter.format(
                    getTypeName(), " [", "",
                    "] ", "Request was rejected due to a disabled manager."
                )
            )
            // A disabled manager sends only one cancel notice until loadState changes away from 2.
            if (loadState != 2) { // Checks for duplicate notifications
                loadState = 2
                // Request Cancelled (1002)
                val error = LoadErrors.getMessage(1002)
                manager.loadCallbacks.notify {
                    onAdFailedToLoad(type, error)
                }
            }
            return
        }
        // No units means either a final failure once the manager is initialized, or a wait for
        // initialization.
        if (waterfall.getUnits().isEmpty() && biddingController.units.isEmpty()) {
            if (manager.initialized) {
                onLoadFailed(3)
                return
            }
            // A second load while still waiting reports failure 3 once; onLoadFailed accepts state
            // 4, then loadState is set back to 4 below.
            if (loadState == 4) {
                onLoadFailed(3)
            } else if (MediationManager.isNativeDebug) {
                val tag = getTypeName()
                val message = "The request is pending until the initialization is complete."
                Log.println(Log.DEBUG, TAG, LogFormatter.format(tag, " [", "", "] ", message))
            }
            loadState = 4 // Waiting for Initialize Completed
            return
        }

        // Each new request starts with no floor, so floors from an earlier round do not carry
        // over.
        requestFloor = 0.0
        // Both start on the background thread, so neither sees the other one idle before it starts.
        TaskDispatcher.postToBackground {
            biddingController.startRequest(this)
            waterfall.start(this)
        }
    }

    /**
     * Decides the round only after both sides have finished; if either is still working, it
     * returns and waits for a later call.
     */
    fun selectWinner() {
        if (!biddingController.isIdle) {
            val tag = getTypeName()
            if (MediationManager.isNativeDebug) {
                Log.println(
                    Log.DEBUG, TAG, LogFormatter.format(
                        tag, " [", "",
                        "] ", "Wait of Bidding request"
                    )
                )
            }
            return
        }
        if (!waterfall.isExhausted()) {
            val tag = getTypeName()
            if (MediationManager.isNativeDebug) {
                Log.println(
                    Log.DEBUG, TAG, LogFormatter.format(
                        tag, " [", "",
                        "] ", "Wait of Waterfall request"
                    )
                )
            }
            return
        }
        requestFloor = 0.0
        // Both candidates are read before comparing, so a bid can be weighed against a ready
        // waterfall agent.
        val bidUnit = biddingController.tryBidUnit()
        val agent = waterfall.findReadyAgent()

        if (bidUnit != null) {
            val winBid = bidUnit.cpm
            if (agent == null) {
                val tag = getTypeName()
                if (MediationManager.isNativeDebug) {
                    val messageBuilder = StringBuilder()
                    messageBuilder.append("Bidding wins with price ")
                    messageBuilder.append(DeviceIds.formatPrice(winBid))
                    Log.println(
                        Log.DEBUG, TAG,
                        LogFormatter.format(
                            tag, " [", "",
                            "] ", messageBuilder.toString()
                        )
                    )
                }
                // With no waterfall agent, bidding wins outright; the notice carries the
                // waterfall's price just below the bid.
                biddingController.sendWinNotice(
                    bidUnit,
                    waterfall.findPriceBelow(winBid)
                )
                return
            }
            val adPrice = agent.cpm
            // Example: bid 2.0 against waterfall 1.0 sends a win notice at 1.0 + 0.1 × 1.0 = 1.1.
            // A tie or a bid of 0.0 falls through to the waterfall.
            if (winBid > 0.0 && adPrice < winBid) {
                val tag = getTypeName()
                if (MediationManager.isNativeDebug) {
                    val messageBuilder = StringBuilder()
                    messageBuilder.append("Bidding wins with price ")
                    messageBuilder.append(DeviceIds.formatPrice(winBid))
                    messageBuilder.append(", Waterfall ")
                    messageBuilder.append(DeviceIds.formatPrice(adPrice))
                    Log.println(
                        Log.DEBUG, TAG, LogFormatter.format(
                            tag, " [", "",
                            "] ", messageBuilder.toString()
                        )
                    )
                }
                biddingController.sendWinNotice(
                    bidUnit,
                    adPrice + (winBid - adPrice) * 0.1
                )
                return
            }
        }

        if (agent != null) {
            val adPrice = agent.cpm
            val tag = getTypeName()
            if (MediationManager.isNativeDebug) {
                val message = if (bidUnit != null) {
                    val messageBuilder = StringBuilder()
                    messageBuilder.append("Waterfall wins with price ")
                    messageBuilder.append(DeviceIds.formatPrice(adPrice))
                    messageBuilder.append(", Bidding ")
                    messageBuilder.append(DeviceIds.formatPrice(bidUnit.cpm))
                    messageBuilder.toString()
                } else {
                    val messageBuilder = StringBuilder()
                    messageBuilder.append("Waterfall wins with price ")
                        .append(DeviceIds.formatPrice(adPrice))
                    messageBuilder.toString()
                }
                Log.println(
                    Log.DEBUG, TAG, LogFormatter.format(
                        tag, " [", "",
                        "] ", message
                    )
                )
            }
            // The waterfall win is reported to bidding as a loss at the agent's price;
            // clearRequest then sends the loaded notice.
            biddingController.sendLossNotice(adPrice, agent.getNetworkName())
            clearRequest()
            return
        }

        val tag = getTypeName()
        if (MediationManager.isNativeDebug) {
            Log.println(
                Log.DEBUG, TAG, LogFormatter.format(
                    tag, " [", "",
                    "] ", "Bidding and Waterfall No Fill"
                )
            )
        }
        // The error passed on is the highest priority among waterfall AdAgents; with none, code 3
        // is used instead.
        var priority = -1
        waterfall.getUnits().forEach {
            if (it is AdAgent && priority < it.priority) {
                priority = it.priority
            }
        }
        if (priority < 0) {
            onLoadFailed(3)
        } else {
            onLoadFailed(priority)
        }
    }

    /**
     * State 3 blocks later loaded notices from notifyLoaded until resetState, and makes canShow
     * false in loading mode 5.
     */
    fun notifyLoadFailed() {
        loadState = 3 // Failed Load
        val error = LoadErrors.getMessage(1001)
        adsManager?.loadCallbacks?.notify {
            onAdFailedToLoad(type, error)
        }
    }

    /**
     * Starts the impression pipeline.
     *
     * Searches for a loaded agent and calls impression.
     */
    fun show(activity: Activity?, callback: AdCallback?, ignoreFrequency: Boolean) {
        // A given activity is also stored as the context; otherwise the stored context is used if
        // it is an Activity, else the tracker's current activity.
        val activityPresenter = if (activity != null) {
            setContext(activity)
            activity
        } else getContext() as? Activity ?: ActivityTracker.contextService.activityOrNull

        // Without a callback, one is built from the manager so that show failures are still
        // delivered.
        val content = InterstitialContent(this, callback ?: AdCallbackHolder.callbackOf(adsManager))
        if (activityPresenter == null) {
            Log.e(TAG, "${getTypeName()}Activity to present ads are lost.")
            content.sendShowFailure(0)
            return
        }
        val manager = adsManager
        if (manager == null || !manager.isEnabled(type)) {
            content.sendShowFailure(1002)
            return
        }
        // Failure codes follow this check order: no activity 0, manager missing or disabled 1002,
        // interstitial capped 2001, another content active 2002, app paused 2003.
        if (ignoreFrequency && isInterstitialCapped()) {
            content.sendShowFailure(2001)
            return
        }
        // The logged event names the network of the content already on screen, when one can be
        // found.
        if (InterstitialContent.isActive) {
            content.sendShowFailure(2002)
            EventTracker.logEvent(
                type.name, "Displayed:" + InterstitialContent.getActive()
                    ?.let { InterstitialContent.agentOf(it)?.getNetworkName() }
            )
            return
        }
        if (ActivityTracker.isPaused) {
            content.sendShowFailure(2003)
            EventTracker.logEvent(type.name, "AppPaused")
            return
        }
        // Passing false keeps a ready waterfall agent in the waterfall; a winning bid unit still
        // gives up its agent.
        val agent = selectAgent(false)
        if (agent != null) {
            content.start(agent, activityPresenter)
            return
        } else if (type == AdChoice.Rewarded && CAS.settings.isInterstitialRedirectAllowed()
            && manager.isEnabled(AdChoice.Interstitial)
        ) {
            val redirectAd = manager.getManager(AdChoice.Interstitial, null)
            if (redirectAd != null) {
                val tag = getTypeName()
                if (MediationManager.isNativeDebug) {
                    Log.println(
                        Log.DEBUG, TAG, LogFormatter.format(
                            tag, " [", "",
                            "] ", "Ad not ready. But impression redirected to Interstitial Ad"
                        )
                    )
                }
                // The redirect forwards the caller's callback and passes false, so the
                // Interstitial controller skips its cap check.
                redirectAd.show(
                    getContext() as? Activity,
                    callback,
                    false
                )
                return
            }
        }
        // A last-page ad is tried only after both the normal agents and the redirect have failed.
        val lastPageAd: LastPageAdContent? = manager.lastPageAd
        if (lastPageAd != null) {
            content.start(LastPageAdAgent(lastPageAd, waterfall), activityPresenter)
            return
        }

        val tag = getTypeName()
        if (MediationManager.isNativeDebug) {
            Log.println(
                Log.DEBUG, TAG, LogFormatter.format(
                    tag, " [", "",
                    "] ", "Show Failed. Ad are not ready to show."
                )
            )
        }
        InterstitialContent.runResumeActions()
        // A connected network makes it a no-fill (1001), otherwise no connection (2), each with
        // its own event name.
        if (TaskDispatcher.isNetworkConnected()) {
            EventTracker.logEvent(type.name, "NoFill")
            content.sendShowFailure(1001)
        } else {
            EventTracker.logEvent(type.name, "NoNet")
            content.sendShowFailure(2)
        }
    }

    /**
     * The impression goes to the events handler, if set, and then to every event listener of the
     * manager.
     */
    fun notifyImpression(agent: MediationAgent, kind: Int) {
        eventsHandler?.notifyImpression(agent, kind)

        adsManager?.eventListeners?.notify {
            onImpression(agent)
        }
    }

    /**
     * Only raises the floor: a price at or below the current floor is ignored, so the floor keeps
     * the highest price seen.
     */
    fun applyRequestFloor(price: Double) {
        if (requestFloor < price) {
            requestFloor = price
            val tag = getTypeName()
            if (MediationManager.isNativeDebug) {
                Log.println(
                    Log.DEBUG, TAG, LogFormatter.format(
                        tag, " [", "",
                        "] ", "Apply request floor " + DeviceIds.formatPrice(price)
                    )
                )
            }
        }
    }

    /**
     * Cancels the requests of the old controller
     * and detaches it from its manager.
     */
    open fun reloadFrom(oldController: AdRequestController) {
        // The old controller stops its bidding, waterfall and retry, and loses its manager, so its
        // own callbacks end at their null check.
        oldController.biddingController.cancelRequests()
        oldController.waterfall.reset()
        oldController.retryTask?.cancel()
        oldController.retryTask = null
        oldController.adsManager = null
        // The new controller loads if the old one was waiting for initialization, or whenever
        // loading mode is not 5.
        if (oldController.loadState == 4 || CAS.settings.getLoadingMode() != 5) {
            load()
        }
    }

    /**
     * Returns early in state 1 (already notified) and in state 3 (failed load).
     */
    private fun notifyLoaded() {
        if (loadState == 1 || loadState == 3) return
        loadState = 1 // Success last request
        adsManager?.loadCallbacks?.notify {
            onAdLoaded(type)
        }
    }

    /**
     * The failure notice goes out only from state 0 or 4; with a last-page ad, a loaded notice is
     * sent instead. A retry is then scheduled unless loading mode is 5 or there are no units.
     */
    open fun onLoadFailed(error: Int) {
        val observer = adsManager ?: return
        if (observer.lastPageAd == null) {
            // A failure is reported only from state 0, or 4 while waiting for initialization.
            // resetState must run before the next failure notice can be sent.
            if (loadState == 0 || loadState == 4) {
                loadState = 2
                val message = LoadErrors.getMessage(error)
                observer.loadCallbacks.notify {
                    onAdFailedToLoad(type, message)
                }
            }
        } else {
            notifyLoaded()
        }
        if (CAS.settings.getLoadingMode() == 5) return
        // Start automatic retry
        if (waterfall.getUnits().isNotEmpty() || biddingController.units.isNotEmpty()) {
            retryTask?.cancel()
            // Example: a request interval of 60000 gives retries after 6000, 12000, then 18000 ms,
            // until clearRequest resets the count.
            retryCount++
            val delay = (DeviceIds.getRequestInterval() / 10L) * retryCount
            val tag = getTypeName()
            if (MediationManager.isNativeDebug) {
                Log.println(
                    Log.DEBUG, TAG, LogFormatter.format(
                        tag, " [", "",
                        "] ", "Wait of automatic request after $delay millis"
                    )
                )
            }
            // The scheduled task holds only a weak reference; once the controller is gone, the
            // retry does nothing.
            val weak = WeakReference(this)
            retryTask = TaskDispatcher.scheduleBackground(delay) {
                retryRequest(weak)
            }
        }
    }

    /**
     * The bid unit wins only if its price is strictly higher than the waterfall agent's; with no
     * waterfall agent, the comparison uses -1.0.
     */
    fun selectAgent(notifyListeners: Boolean): AdAgent? {
        val adUnit = waterfall.findReadyAgent()
        val bidUnit = biddingController.tryReadyUnit()

        // Example: a bid at 0.5 against a waterfall agent at 0.5 returns the waterfall agent; a
        // bid at 0.6 returns the bid unit's agent.
        if (bidUnit != null && (adUnit?.cpm ?: -1.0) < bidUnit.cpm) {
            val adapter = bidUnit.agent
            if (adapter != null) {
                // Take the loaded agent out of the bid unit
                val loadedAgent = bidUnit.agent
                if (loadedAgent != null) {
                    bidUnit.detachAgent(loadedAgent, biddingController)
                }
                // The unit is notified and its agent field cleared, so the same agent cannot be
                // handed out twice.
                bidUnit.notifyLoaded()
                bidUnit.agent = null
                return adapter
            }
        }
        if (adUnit != null) {
            if (notifyListeners) {
                waterfall.removeAgent(adUnit)
            }
            return adUnit
        }

        return null
    }

    /**
     * A shown agent was closed: kind 2 gives its waterfall slot a new agent, kind 1 (bidding) has
     * nothing left to free.
     */
    fun onAgentClosed(agent: AdAgent, kind: Int) {
        if (kind == 2) TaskDispatcher.postToBackground { waterfall.freeDetachedAgent(agent) }
    }

    /**
     * Selects the cross mediation units to remove from bidding.
     * A warning is logged when no other bidding network can handle the unit.
     */
    private class CrossMediationFilter(
        private val list: ArrayList<BidUnit>,
        private val tag: String
    ) : (BidUnit) -> Boolean {
        /**
         * Only cross units are removed, and every one of them is; the warning fires when no unit
         * in the list matches the unit's mediation name in lowercase and its data.
         */
        override fun invoke(unit: BidUnit): Boolean {
            if (unit !is CrossBidUnit) return false
            val match = list.any {
                it.matches(unit.mediationName.lowercase(), unit.data)
            }
            if (!match) {
                Log.w(
                    TAG, "$tag Cross mediation enable failed " + unit.getNetworkName()
                            + " <- " + unit.mediationName
                )
            }
            return true
        }
    }

    private companion object {
        const val TAG = "CAS"

        /**
         * Uses tryLoad, so the retry does nothing in loading mode 5.
         */
        fun retryRequest(weak: WeakReference<AdRequestController>) {
            val controller = weak.get()
            if (controller != null) {
                val tag = controller.getTypeName()
                if (MediationManager.isNativeDebug) {
                    Log.println(
                        Log.DEBUG, TAG, LogFormatter.format(
                            tag, " [", "", "] ",
                            "Automatic request retry ${controller.retryCount}"
                        )
                    )
                }
                controller.tryLoad()
            }
        }

        /**
         * Maps provider names to the names their bid units report, e.g. a provider named AppLovin
         * counts as present when a unit reports MAX.
         */
        fun Collection<BidUnit>.containsNetwork(network: String): Boolean {
            val checkIt = when (network) {
                "AppLovin" -> "MAX"
                "Fyber" -> "FairBid"
                else -> network
            }
            return any { it.getNetworkName() == checkIt }
        }
    }
}
