/*
 * Runs the bidding stage for one ad format. It owns the bid units, the BidFlow task of the request
 * in progress, and a WeakUnitTimer that watches content loading. startRequest creates a flow and
 * posts it to a background thread. Bid results arrive through onUnitBidSuccess and
 * onUnitBidFailed, and onRequestFinished passes control back to the controller to select a winner.
 * sendWinNotice computes a clearing price, then calls loadContent whether the notice succeeds or
 * fails. loadContent creates or reuses the winner's agent and sets this manager as its state
 * listener. onReady and onRemoved then notify the losing units, clear the request or reload.
 * cancelRequests resets all of this state.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdSizeOptions
import com.cleversolutions.ads.bidding.BidNotice
import com.cleversolutions.ads.bidding.BidResult
import com.cleversolutions.ads.bidding.BidUnit
import com.cleversolutions.ads.bidding.WinNoticeListener
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.LogFormatter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.DeviceIds
import com.cleversolutions.internal.mediation.AdRequestController
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.MediationStateListener
import com.cleversolutions.internal.mediation.WeakUnitTimer
import org.json.JSONObject

internal class BiddingManager(
    override val type: AdChoice,
    val units: Array<BidUnit>,
    val controller: AdRequestController
) : MediationStateListener, MediationHost {

    override val adSize: AdSizeOptions?
        get() = controller.getAdSize()

    private var task: BidFlow? = null
    private var loader = WeakUnitTimer()

    /**
     * Cancel pending request and agent.
     * Prepare to start new request.
     */
    fun cancelRequests() {
        loader.cancel()
        task?.apply {
            clearSession()
            task = null
        }
        // Each agent is stopped and has this manager removed as both state listener and host
        // before the unit drops it. Every unit is cleared, whether or not it had an agent.
        units.forEach { unit ->
            unit.agent?.also { agent ->
                agent.stop()
                agent.setStateListener(null)
                agent.setHost(null)
                unit.agent = null
            }
            unit.clear()
        }
    }

    private val tag
        get() = controller.getTypeName() + " Bidding"

    val logTag get() = tag

    /**
     * This is the same test startRequest uses to decide whether to start a new flow.
     */
    val isIdle: Boolean
        get() = task == null && !loader.isScheduled()

    /**
     * Returns the highest-cpm unit that has a bid and a ready agent. Ties go to the later unit
     * because of the <= comparison, so with ready units at 1.5, 2.0 and 2.0 the third one wins.
     * When offline, agents that cannot show without a network are skipped with a warning.
     */
    fun tryReadyUnit(): BidUnit? {
        val isConnected = TaskDispatcher.isNetworkConnected()
        var best: BidUnit? = null
        units.forEach { unit ->
            if (unit.isBidReceived() && (best == null || best!!.cpm <= unit.cpm)) {
                unit.agent?.also { content ->
                    if (content.isAdReady()) {
                        if (!isConnected && !content.isShowWithoutNetworkAllowed()) {
                            content.logWarning("Ready but show are not allowed without network connection")
                        } else best = unit
                    }
                }
            }
        }
        return best
    }

    /**
     * Uses the same highest-cpm rule as tryReadyUnit, including later-wins ties, but ignores
     * whether the ad is ready.
     */
    fun tryBidUnit(): BidUnit? {
        var best: BidUnit? = null
        units.forEach { unit ->
            if (unit.isBidReceived() && (best == null || best!!.cpm <= unit.cpm)) {
                best = unit
            }
        }
        return best
    }

    fun findUnitByAgent(agent: AdAgent) = units.find { unit -> unit.agent == agent }

    fun startRequest(requestController: AdRequestController) {
        // While a flow runs or the loader is scheduled, no new flow is created. Instead the best
        // current bid's cpm becomes the requesting controller's floor.
        if (task == null && !loader.isScheduled()) {
            if (MediationManager.isNativeDebug) {
                val mediationTag = tag
                Log.v("CAS", LogFormatter.format(mediationTag, " [", "", "] ", "Begin request"))
            }
            // Falls back to the tracked context when the controller returns none.
            task = BidFlow(this, requestController.getContext() ?: ActivityTracker.contextService.context)
        } else {
            // Apply floor equals to the best bid
            tryBidUnit()?.also { unit ->
                requestController.applyRequestFloor(unit.cpm)
            }
        }
        // Posts whatever task is current in either branch. If only the loader is scheduled, task
        // is null and nothing is posted.
        task?.also(TaskDispatcher::postToBackground)
    }

    fun onRequestFinished(task: BidFlow) {
        // A finishing flow that is no longer current is ignored apart from a debug log. This
        // happens, for example, after cancelRequests clears task.
        if (task != this.task) {
            val mediationTag = tag
            if (MediationManager.isNativeDebug) {
                Log.println(Log.VERBOSE, "CAS", LogFormatter.format(mediationTag, " [", "", "] ", "Request Task mismatch"))
            }
        } else {
            this.task = null
            controller.selectWinner()
        }
    }

    fun onUnitBidSuccess(unit: BidUnit) {
        controller.notifyImpression(unit, 1)
        val mediationTag = tag
        val unitName = unit.name
        if (MediationManager.isNativeDebug) {
            var message = ("Bid success: " + DeviceIds.formatPrice(unit.cpm)
                    + " [" + unit.elapsedMillis + " millis]")
            if (unit.network != unit.name) {
                message += " from " + unit.network
            }
            Log.println(Log.DEBUG, "CAS", LogFormatter.format(mediationTag, " [", unitName, "] ", message))
        }
        unit.callback?.onSuccess()
        // With a running flow, the bid goes to that flow. A bid that arrives with no flow raises
        // the controller's floor to this cpm and triggers winner selection directly.
        val task = task
        if (task != null) {
            task.onBidResponse(unit)
        } else {
            controller.applyRequestFloor(unit.cpm)
            controller.selectWinner()
        }
    }

    fun onUnitBidFailed(unit: BidUnit, error: BidResult) {
        val mediationTag = tag
        val unitName = unit.name
        if (MediationManager.isNativeDebug) {
            val message = "Bid failed: " + error.message + " Code:" +
                    error.code + " [" + unit.elapsedMillis + " millis]"
            Log.println(Log.VERBOSE, "CAS", LogFormatter.format(mediationTag, " [", unitName, "] ", message))
        }
        // The error is marked handled and the unit is reported to the controller before the flow
        // treats it as expired.
        error.markHandled()
        attachUnit(unit)
        val task = task
        if (task != null) {
            task.onBidExpired(unit)
        } else {
            warn("Request task is null", unit)
        }
    }

    override fun onReady(agent: AdAgent) {
        val mediationTag = tag
        if (MediationManager.isNativeDebug) {
            val unitName = agent.name
            Log.println(Log.DEBUG, "CAS", LogFormatter.format(mediationTag, " [", unitName, "] ", "Winner content loaded"))
        }
        // Stops the load timer and detaches the listener, then sends loss notice 102, carrying the
        // winner's cpm and name, to every other unit that holds a bid.
        loader.cancel()
        agent.setStateListener(null)
        findUnitByAgent(agent)?.also { unit ->
            sendLossToOthers(unit, BidNotice(102, unit.cpm, unit.name))
        }
        controller.clearRequest()
    }

    override fun onRemoved(agent: AdAgent) {
        val mediationTag = tag
        if (MediationManager.isNativeDebug) {
            val unitName = agent.name
            val message = "Winner content failed to load: " + agent.error
            Log.println(Log.DEBUG, "CAS", LogFormatter.format(mediationTag, " [", unitName, "] ", message))
        }
        loader.cancel()
        agent.setStateListener(null)
        findUnitByAgent(agent)?.let { lostBid ->
            if (agent.state == 4) {
                agent.attachUnit(lostBid)
                lostBid.reset()
            } else {
                // Block the failed unit for a short time
                lostBid.bidResponse = null
                lostBid.setDelayedState(6 * 60 * 1000L, 3)
            }
            controller.notifyImpression(lostBid, 1)
        }
        controller.load()
    }

    companion object {
        /**
         * Reuses the unit's agent or creates one, then branches three ways. State 2 waits for the
         * load already running, a ready ad goes straight to onReady, and anything else starts a
         * new load. Any exception cancels the timer, delays the unit for 360000 ms, and makes the
         * controller load again.
         */
        fun loadContent(manager: BiddingManager, unit: BidUnit) {
            try {
                var agent = unit.agent
                if (agent == null) {
                    agent = unit.createAgent()
                }
                unit.attachAgent(agent, manager)
                agent.setStateListener(manager)
                if (agent.state == 2) {
                    val mediationTag = manager.tag
                    val unitName = unit.name
                    if (MediationManager.isNativeDebug) {
                        Log.v("CAS", "$mediationTag [$unitName] Wait of Ad content loaded")
                    }
                } else if (agent.isAdReady()) {
                    val mediationTag = manager.tag
                    val unitName = unit.name
                    if (MediationManager.isNativeDebug) {
                        Log.v("CAS", "$mediationTag [$unitName] Ready to present Ad content")
                    }
                    manager.onReady(agent)
                } else {
                    val mediationTag = manager.tag
                    val unitName = unit.name
                    if (MediationManager.isNativeDebug) {
                        Log.v("CAS", "$mediationTag [$unitName] Begin load Ad content")
                    }
                    // The timer is scheduled before beginLoad. If the load completes immediately,
                    // onReady or onRemoved can then cancel it rather than leave it running.
                    manager.loader.schedule(agent)
                    agent.beginLoad()
                }
            } catch (e: Throwable) {
                manager.warn("Load content failed: $e", unit)
                manager.loader.cancel()
                unit.setDelayedState(6 * 60 * 1000L, 3)
                manager.controller.notifyImpression(unit, 1)
                manager.controller.load()
            }
        }
    }

    fun sendWinNotice(winner: BidUnit, price: Double) {
        // Clearing price is the highest bid of the other units below the winner's price.
        var clearingPrice = price
        units.forEach { unit ->
            if (unit != winner && clearingPrice < unit.cpm
                && unit.cpm < winner.cpm
            ) {
                clearingPrice = unit.cpm
            }
        }
        // If no price exceeds 0.0001, the winner's cpm times 0.8 is used, so a lone 3.0 bid clears
        // at 2.4.
        if (clearingPrice < 0.0001) clearingPrice = winner.cpm * 0.8 // 80%
        val mediationTag = tag
        val unitName = winner.name
        if (MediationManager.isNativeDebug) {
            val message = "Send Win notice, clearing price: $clearingPrice"
            Log.println(Log.VERBOSE, "CAS", LogFormatter.format(mediationTag, " [", unitName, "] ", message))
        }
        winner.sendWin(clearingPrice, object : WinNoticeListener {
            override fun onResponse(response: JSONObject) {
                val responseTag = tag
                val unitName = winner.name
                if (MediationManager.isNativeDebug) {
                    val message = "Response Win notice"
                    Log.v("CAS", LogFormatter.format(responseTag, " [", unitName, "] ", message))
                }
                // Result not matter, start loading content
                loadContent(this@BiddingManager, winner)
            }

            override fun onError(error: BidResult) {
                warn("Failed Win notice: " + error.message + " Code: " + error.code, winner)
                error.markHandled()
                loadContent(this@BiddingManager, winner)
            }
        })
    }

    /**
     * Sends loss notice code 103 to every unit holding a bid, with no unit excluded.
     */
    fun sendLossNotice(price: Double, net: String) {
        val notice = BidNotice(103, price, net)
        sendLossToOthers(exclude = null, notice)
    }

    private fun sendLossToOthers(exclude: BidUnit?, notice: BidNotice) {
        val logMessage = StringBuilder("Send Loss notice, clearing price ")
        logMessage.append(notice.price)
        logMessage.append(':')
        // Each unit is wrapped in its own try block, so one failing notice does not stop the rest.
        // The log lists the names of the units notified.
        units.forEach { unit ->
            try {
                if (unit != exclude && unit.isBidReceived()) {
                    logMessage.append(' ').append(unit.name)
                    unit.notifyLoss(notice)
                }
            } catch (e: Throwable) {
                warn("Send Loss notice failed: $e", unit)
            }
        }
        if (MediationManager.isNativeDebug) {
            val mediationTag = tag
            val message = logMessage.toString()
            Log.println(Log.VERBOSE, "CAS", LogFormatter.format(mediationTag, " [", "", "] ", message))
        }
    }

    override fun getContext(): Context? {
        return controller.getContext()
    }

    /**
     * Performs the same controller.notifyImpression(unit, 1) call used after bid results.
     */
    override fun attachUnit(unit: MediationAgent) {
        controller.notifyImpression(unit, 1)
    }

    /**
     * Logs only in native debug mode, at VERBOSE when verbose is true and at DEBUG otherwise.
     */
    override fun log(message: String, unit: MediationAgent, verbose: Boolean) {
        if (MediationManager.isNativeDebug) {
            val unitName = unit.name
            val level = if (verbose) Log.VERBOSE else Log.DEBUG
            Log.println(level, "CAS", LogFormatter.format(tag, " [", unitName, "] ", message))
        }
    }

    /**
     * Always logs at WARN, even when native debug is off.
     */
    override fun logWarning(message: String, unit: MediationAgent) = warn(message, unit)

    fun warn(message: String, unit: MediationAgent) {
        val unitName = unit.name
        Log.println(Log.WARN, "CAS", LogFormatter.format(tag, " [", unitName, "] ", message))
    }
}
