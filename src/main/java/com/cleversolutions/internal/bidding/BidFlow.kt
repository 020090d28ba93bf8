/*
 * Drives one bidding pass over a BiddingManager's units, asking at most one network to bid at a
 * time. run walks the units in order and stops at the first that must wait, either for a bid
 * response or for network initialization. onAdapterReady, onBidResponse and onBidExpired post the
 * same Runnable to the background so the pass resumes. The BidRequestBuilder tracks the single bid
 * in flight, and the shared log buffer collects per-unit lines between flushes.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import android.util.Log

import com.cleversolutions.ads.bidding.BidUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationListener
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.mediation.MediationManager

internal class BidFlow(
        private var session: BiddingManager?,
        context: Context
) : MediationListener, Runnable {

    private val tracker = BidRequestBuilder(context)
    private val logBuilder = StringBuilder()

    /**
     * After this, the next run returns at once, and bid callbacks only repost without logging.
     */
    fun clearSession() {
        session = null
    }

    /**
     * Called when a network started by adapter.initialize(this) in run finishes; reposting lets
     * run retry the unit that paused for it.
     */
    override fun onAdapterReady(wrapper: MediationAdapter) {
        TaskDispatcher.postToBackground(this)
    }

    fun onBidResponse(unit: BidUnit): Boolean {
        // The responding unit's cpm goes to the controller before any check, so it reaches the
        // floor even when this response is not the one being waited on.
        session?.controller?.applyRequestFloor(unit.cpm)
        if (repostAfter(unit)) return true
        session?.run {
            if (MediationManager.isNativeDebug)
                Log.println(Log.VERBOSE, "CAS", "$logTag [${unit.network}] Bid response is not actual")
        }
        return false

    }

    /**
     * Reposts the flow; returns whether the unit is the request the tracker is waiting on. The
     * tracker is cancelled before the repost, so the next pass does not find it still running.
     */
    private fun repostAfter(unit: BidUnit): Boolean {
        val actual = tracker.matchesUnit(unit)
        if (actual) tracker.cancel()
        TaskDispatcher.postToBackground(this)
        return actual
    }

    override fun run() {
        val session = session ?: return
        // When TaskDispatcher.postOrQueue reports false, this pass ends here without touching any
        // unit.
        if (!TaskDispatcher.postOrQueue(this)) {
            if (MediationManager.isNativeDebug)
                Log.println(Log.VERBOSE, "CAS", "${session.logTag} [] Flow was postponed.")
            return
        }
        // A bid already in flight means another pass owns the flow, which resumes through
        // onBidResponse or onBidExpired.
        if (tracker.isScheduled()) {
            if (MediationManager.isNativeDebug)
                Log.println(Log.VERBOSE, "CAS", "${session.logTag} [] Flow is already running")
            return
        }
        logBuilder.clear()
        logBuilder.append("Flow state").append('\n')
        // Units are visited in list order, and the first unit that starts or awaits work ends the
        // pass with return, so later units are examined only on a later run.
        for (unit in session.units) {
            // Status 2: the unit is waiting for its bid response
            if (unit.state == 2) {
                logUnitStatus(unit, "[PAUSED] Wait of bid response")
                flushLog(session)
                return
            }
            if (!unit.isDelayPassed()) {
                logUnitStatus(unit, "Delay has not yet passed")
            } else if (unit.isBidReceived()) {
                logUnitStatus(unit, "Bid already received")
                this.session?.controller?.applyRequestFloor(unit.cpm)
            } else {
                // A network with no mediator is skipped before the try, so session.attachUnit is
                // not called for it.
                val adapter = MediationManager.getMediator(unit.network) ?: continue
                try {
                    // State 0: network ready to bid; 1 and 2: network waits for initialization
                    when (adapter.getState()) {
                        0 -> {
                            logUnitStatus(unit, "[PAUSED] Begin call bid")
                            flushLog(session)
                            unit.setManager(this.session)
                            // Bids at the controller's current floor, which earlier units with
                            // received bids in this pass have already fed through
                            // applyRequestFloor.
                            tracker.bidWithFloor(unit, session.controller.getRequestFloor())
                            return
                        }
                        1, 2 -> {
                            logUnitStatus(unit, "[PAUSED] Wait of initialize network")
                            flushLog(session)
                            unit.setStatusMessage("Initialize")
                            unit.updateState(1)
                            // this is the listener, so onAdapterReady reposts the flow once
                            // initialization completes.
                            adapter.initialize(this)
                            return
                        }
                        else -> {
                            logUnitStatus(unit, "Initialization error: ${adapter.getErrorMessage()}")
                            unit.setStatusMessage(adapter.getErrorMessage() ?: "Init failed")
                        }
                    }
                } catch (e: Throwable) {
                    session.warn(e.toString(), unit)
                    // The unit gets setDelayedState with 360000 ms (six minutes) and state 3, and
                    // the loop moves on to the next unit.
                    unit.setDelayedState(360000L, 3)
                } finally {
                    // Runs on every path through the try, including the early returns for states
                    // 0, 1 and 2.
                    session.attachUnit(unit)
                }
            }
        }
        flushLog(session)
        // Reached only when no unit paused the pass.
        session.onRequestFinished(this)
    }

    /**
     * Lines are only collected in native debug mode, so outside it the buffer stays empty.
     */
    private fun logUnitStatus(unit: BidUnit, status: String) {
        if (!MediationManager.isNativeDebug) return
        logBuilder.apply {
            append(" - ")
            append(unit.network)
            append("\t: ")
            append(status)
            append('\n')
        }
    }

    /**
     * Clears after printing so the next flush starts fresh; outside debug mode nothing is printed
     * or cleared.
     */
    private fun flushLog(session: BiddingManager) {
        if (MediationManager.isNativeDebug) {
            Log.println(Log.VERBOSE, "CAS", "${session.logTag} [] $logBuilder")
            logBuilder.clear()
        }
    }

    /**
     * Behaves like onBidResponse but does not feed the floor and reports nothing back to the
     * caller.
     */
    fun onBidExpired(unit: BidUnit) {
        if (repostAfter(unit)) return
        session?.run {
            if (MediationManager.isNativeDebug)
                Log.println(Log.VERBOSE, "CAS", "$logTag [${unit.network}] Bid response is not actual")
        }

    }
}
