package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.content.AdContent
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.MediationStateListener
import com.cleversolutions.internal.mediation.MediationUnit

/**
 * Base of a network ad agent (interstitial, rewarded; banners extend [BannerAgent]).
 *
 * A network adapter overrides [requestAd] (or [loadAd] reached through [performLoad]), [showAd],
 * [disposeAd], and reports what its network tells it through the on* calls below.
 */
abstract class AdAgent : MediationAgent(), AdInfo {

    private var listener: MediationStateListener? = null
    private var content: AdContent? = null
    private var targetActivity: Activity? = null
    /**
     * Set by onAdLoaded. Cleared by a failed load or show, by a close and by disposeAd.
     */
    private var loaded = false
    private var cpmValue = 0.0

    /** Where the agent came from: a [MediationUnit] for waterfall agents, else null. */
    var source: Any? = null
        private set

    /** Last load or show error. */
    var error: String? = null

    // ---- Info (AdInfo) ----

    /** The id of the ad in the network (placement, zone or creative id). */
    open val identifier: String get() = ""

    /** Version of the network SDK. */
    open val sdkVersion: String get() = ""

    /** The network's own instance id of the shown ad. */
    open fun getNetworkInstanceId(): String? = identifier

    /** Consent of the user for the network: null when not given. */
    val consent: Consent get() = Consent

    override val adType: AdChoice?
        get() = host?.type
    /**
     * An empty identifier reports no creative id rather than "".
     */
    override val creativeId: String? get() = identifier.ifEmpty { null }
    override val title: String? get() = null
    override val idInNetwork: String? get() = identifier
    override val priority: Int get() = data.priority
    override var revenue: Double = 0.0

    /** The cpm of the shown ad. */
    override val shownTimeMs: Double get() = cpm
    override val isValid: Boolean get() = true

    override fun getPrice(): Double = cpmValue

    // ---- Environment ----

    val contextService: ContextService get() = ActivityTracker.contextService

    val context: Context get() = contextService.context

    /** The activity to present on: the one the show was started with, else the current one. */
    val activity: Activity
        get() = targetActivity ?: contextService.activity

    val settings: AdSettings get() = CAS.settings

    /**
     * isTest may be null; only an explicit true counts as demo mode.
     */
    val isDemoAdMode: Boolean get() = MediationManager.isTest() == true

    // ---- Overridden by network agents ----

    /** Starts the network request. Default: [performLoad]. */
    protected open fun requestAd() {
        performLoad()
    }

    /** Runs [loadAd] on the main thread; a throw fails the load. */
    fun performLoad() {
        // Any throw from the network SDK becomes a load failure with code 0, so the agent leaves
        // the loading state.
        TaskDispatcher.runOnMain {
            try {
                loadAd()
            } catch (e: Throwable) {
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    /** The network SDK load, on the main thread. */
    protected open fun loadAd() {
        // The default fails the load, so an agent overriding neither requestAd nor loadAd reports
        // a failure instead of staying in loading.
        onAdFailedToLoad("Load not implemented", 0)
    }

    /** Presents the loaded ad on [activity]. A throw is a show failure. */
    @Throws(Exception::class)
    protected open fun showAd() {
        onAdFailedToShow("Show not implemented")
    }

    /**
     * Loaded alone is not enough: state must also be 0, so an agent loading again or waiting out a
     * delay is not offered.
     */
    override fun isAdReady(): Boolean = loaded && state == 0

    open fun isShowWithoutNetworkAllowed(): Boolean = false

    /** The banner view while it is shown, else null. */
    open val visibleView: View? get() = null

    /** Frees the network ad. Subclasses call super. */
    open fun disposeAd() {
        loaded = false
        // Only a load in progress (state 2) is cancelled; a delay state is kept.
        if (state == 2) loadingState = 0
    }

    /** Hook to tear down one network object, reached by [destroyTarget]. */
    protected open fun onDestroyTarget(target: Any) {
    }

    fun destroyTarget(target: Any?) {
        // Null is skipped, and a throwing teardown is only logged, so it never reaches the caller.
        if (target == null) return
        try {
            onDestroyTarget(target)
        } catch (e: Throwable) {
            logWarning("Destroy target: $e")
        }
    }

    // ---- Reported by network agents ----

    /** The ad loaded. */
    open fun onAdLoaded() {
        loaded = true
        loadingState = 0
        error = null
        setStatusMessage("")
        log("Loaded", true)
        // Read once into a local, so the post uses the listener set at load time even if it is
        // changed afterwards.
        val listener = listener ?: return
        TaskDispatcher.postToBackground { listener.onReady(this) }
    }

    /**
     * The load failed with a code (3 no fill, 2 no connection, 0 other) and a delay in seconds
     * before the agent may load again (negative: default).
     */
    @JvmOverloads
    open fun onAdFailedToLoad(message: String?, code: Int, delay: Float = -1f) {
        loaded = false
        error = message
        setStatusMessage(message ?: "")
        // Default wait is 10 s after no fill (code 3), else 5 s. E.g. delay 2.5f gives 2500 ms.
        val seconds = if (delay < 0f) (if (code == 3) 10f else 5f) else delay
        setDelayedState((seconds * 1000).toLong(), 3)
        log("Load failed: $message ($code)", true)
        val listener = listener ?: return
        TaskDispatcher.postToBackground { listener.onRemoved(this) }
    }

    /** The ad is on screen (shown and impression). */
    fun onAdShown() {
        // Without content the agent is not being shown, and the impression is dropped.
        val content = content ?: return
        content.reportShown(this)
        // The value passed is shownTimeMs / 1000; e.g. 2.5 gives 0.0025.
        content.reportImpression(this, shownTimeMs / 1000.0, format)
    }

    fun onAdClicked() {
        content?.onClicked(this)
    }

    /** The user earned the reward. */
    fun onAdCompleted() {
        content?.markCompleted()
    }

    fun onAdClosed() {
        // Cleared before reporting, so the closed ad is no longer ready when the content learns of
        // the close.
        loaded = false
        content?.markFinished(this)
    }

    fun onAdFailedToShow(message: String) {
        loaded = false
        content?.onShowFailed(this, message)
    }

    /** Paid revenue from the network, with its precision (see [format]). */
    fun onAdRevenuePaid(revenue: Double, precision: Int) {
        this.revenue = revenue
        // format keeps the network's revenue precision for the impression report.
        this.format = precision
    }

    // ---- Engine ----

    /** Begins a load of this agent. */
    fun beginLoad() {
        // Marked loading and the timer reset before requestAd, because a network may report its
        // result synchronously inside it.
        loadingState = 2
        resetTimer()
        requestAd()
    }

    /** Presents the ad on [activity], on the main thread. */
    fun startShow(activity: Activity?) {
        // Saved before the post so the activity property resolves to this one inside showAd. It is
        // cleared when the content is set to null.
        targetActivity = activity
        TaskDispatcher.runOnMain {
            try {
                showAd()
            } catch (e: Throwable) {
                onAdFailedToShow(e.toString())
            }
        }
    }

    /**
     * Not while loading (state 2), and not before the failure delay has passed.
     */
    fun canRequest(): Boolean = state != 2 && isDelayPassed()

    internal fun setContent(content: AdContent?) {
        this.content = content
        // Dropping the content also drops the activity reference.
        if (content == null) targetActivity = null
    }

    fun setStateListener(listener: MediationStateListener?) {
        this.listener = listener
    }

    /** Binds a waterfall agent to its slot. */
    fun bind(host: MediationHost, cpm: Double, data: MediationData) {
        attachTo(host, cpm, data)
        // Only waterfall agents get a source; agents bound through attachTo alone keep null.
        source = MediationUnit(host)
    }

    /** Binds the agent to its host, price and network entry. */
    fun attachTo(host: MediationHost?, cpm: Double, data: MediationData) {
        this.data = data
        cpmValue = cpm
        setHost(host)
    }

    /** The agent stays with the bid unit that timed out on it. */
    fun attachUnit(unit: com.cleversolutions.ads.bidding.BidUnit) {
        unit.agent = this
    }

    fun stop() {
        // Abandons a load in progress; delay and idle states are kept.
        if (state == 2) loadingState = 0
    }

    fun release() {
        // Content is dropped before disposeAd, so callbacks raised during disposal reach no
        // content. A throwing disposeAd is only logged.
        setContent(null)
        try {
            disposeAd()
        } catch (e: Throwable) {
            logError("Dispose: $e")
        }
    }

    override fun onTimeout() {
        // Unlike a failed load, the listener is called directly on the current thread, not posted.
        super.onTimeout()
        log("Timeout", true)
        listener?.onRemoved(this)
    }

    object Consent {
        /** true: the user is a child (COPPA), false: not, null: not given. */
        fun coppaFor(net: String): Boolean? = when (CAS.settings.coppaStatus) {
            // Status 1 and 2 map to true and false; any other value, 0 included, gives null.
            1 -> true
            2 -> false
            else -> null
        }

        /** true: the user opted out of the sale of data (CCPA), false: not, null: not given. */
        fun doNotSellFor(net: String): Boolean? = when (CAS.settings.ccpaStatus) {
            1 -> true
            2 -> false
            else -> null
        }
    }

    // ---- Log ----

    @JvmOverloads
    fun log(message: String, verbose: Boolean = false) {
        // Debug and verbose lines print only with native debug on; info and error lines below
        // always print.
        if (MediationManager.isNativeDebug)
            Log.println(if (verbose) Log.VERBOSE else Log.DEBUG, "CAS", "[$logName] $message")
    }

    fun logInfo(message: String) {
        Log.i("CAS", "[$logName] $message")
    }

    @JvmOverloads
    fun logWarning(message: String, verbose: Boolean = false) {
        // Non-verbose warnings always print; verbose ones only with native debug on.
        if (!verbose || MediationManager.isNativeDebug) Log.w("CAS", "[$logName] $message")
    }

    fun logError(message: String) {
        Log.e("CAS", "[$logName] $message")
    }

    /**
     * Without data, the class's simple name is used.
     */
    override val name: String
        get() = if (hasData) super.name else javaClass.simpleName
}
