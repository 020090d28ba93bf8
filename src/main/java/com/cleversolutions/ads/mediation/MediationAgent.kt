package com.cleversolutions.ads.mediation

import android.os.SystemClock
import com.cleversolutions.internal.mediation.MediationHost

/**
 * A unit of mediation: a waterfall slot, a network ad agent or a bid unit.
 *
 * state: 0 idle/loaded, 1 not created, 2 loading, 3 delayed/failed, 4 timeout, 5 no adapter,
 * 6 create failed, 7/8 waiting (8 asks the host to load again).
 */
open class MediationAgent() {

    /**
     * Units made without an entry must set data before network or name is read.
     */
    constructor(data: MediationData) : this() {
        this.data = data
    }

    /**
     * Unset until assigned. network, name and logName throw if read before then; hasData checks
     * first.
     */
    lateinit var data: MediationData

    /** Load state, see the class comment. */
    var loadingState = 0

    val state: Int get() = loadingState

    private var delayUntil = 0L
    private var startTime = 0L
    private var statusText = ""
    private var hostUnit: MediationHost? = null

    open fun getPrice(): Double = 0.0

    val cpm: Double get() = getPrice()

    open val isBiddingAgent: Boolean get() = false
    open val bidId: String? get() = null
    open val isRewardedAd: Boolean get() = false

    /** Price accuracy: 0 floor, 1 bid, 2 undisclosed (no revenue). */
    var format = 0

    open val network: String get() = data.network
    open fun getNetworkName(): String = network
    open val name: String get() = data.fullName
    val logName: String get() = name

    val host: MediationHost? get() = hostUnit

    open fun setHost(host: MediationHost?) {
        hostUnit = host
    }

    /** The host that owns this unit. */
    fun attachUnit(host: MediationHost) {
        setHost(host)
    }

    open fun isAdReady(): Boolean = false

    fun getStatusMessage(): String = statusText

    fun setStatusMessage(message: String) {
        statusText = message
    }

    fun updateState(state: Int) {
        loadingState = state
    }

    /**
     * Parks the unit in [state] for [delayMillis] (a negative delay: until the next request).
     */
    fun setDelayedState(delayMillis: Long, state: Int) {
        loadingState = state
        // A delay of zero or less stores 0, so isDelayPassed is true at once. Example: 5000 at
        // clock 1000 stores 6000.
        delayUntil = if (delayMillis > 0) SystemClock.elapsedRealtime() + delayMillis else 0L
    }

    fun isDelayPassed(): Boolean = SystemClock.elapsedRealtime() >= delayUntil

    /** Starts the request timer, see [elapsedMillis]. */
    fun resetTimer() {
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Measured from the last resetTimer. Before any call startTime is 0, so this counts from boot.
     */
    val elapsedMillis: Long get() = SystemClock.elapsedRealtime() - startTime

    /** The request did not answer in time. */
    open fun onTimeout() {
        loadingState = 4
    }

    val hasData: Boolean get() = this::data.isInitialized

    /**
     * Falls back to the class name, so printing a unit without data does not throw.
     */
    override fun toString(): String = if (hasData) name else javaClass.simpleName
}
