package com.cleversolutions.ads.bidding

import android.net.Uri
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationData
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.MediationStateListener
import com.cleversolutions.internal.mediation.MediationManager
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * A network's bidder for one ad type (1 banner, 2 interstitial, 4 rewarded).
 *
 * A network overrides [bid] (build the OpenRTB body from the [BidRequest] and [sendRequest] it, or
 * end with [setResult]/[onRequestFailed]) and [createAgent] (the agent that loads the won ad,
 * using [adMarkup]). A bid ends in [onBidSuccess] or [setResult].
 */
abstract class BidUnit(val adType: Int, data: MediationData) : MediationAgent(data) {

    interface Callback {
        fun onSuccess()
    }

    /**
     * Maps the OpenRTB no-bid reason (nbr) to text. A missing nbr (-1) or an unknown code gives
     * "No bid".
     */
    object NoBidReasons {
        @JvmStatic
        fun getReason(code: Int): String = when (code) {
            0 -> "Unknown Error"
            1 -> "Technical Error"
            2 -> "Invalid Request"
            3 -> "Known Web Spider"
            4 -> "Suspected Non-Human Traffic"
            5 -> "Cloud, Data center, or Proxy IP"
            6 -> "Unsupported Device"
            7 -> "Blocked Publisher or Site"
            8 -> "Unmatched User"
            9 -> "Daily Reader Cap Met"
            10 -> "Daily Domain Cap Met"
            else -> "No bid"
        }
    }

    /** The agent of the won bid. */
    var agent: AdAgent? = null
    var callback: Callback? = null
    var requestId: String? = null
    var bidResponse: BidResponse? = null
    private var manager: BiddingManager? = null
    /** The bid that got its win notice: it is won once, until it is shown or dropped. */
    private var wonResponse: BidResponse? = null
    /**
     * Reference comparison: a new response from bidFor is not won, even with equal fields.
     */
    private val isWon: Boolean get() = bidResponse != null && bidResponse === wonResponse

    /**
     * 0.0 while no bid is held.
     */
    override fun getPrice(): Double = bidResponse?.price ?: 0.0

    open fun isBidReceived(): Boolean = bidResponse != null

    val adMarkup: String? get() = bidResponse?.adm

    /** true when this unit can serve the [mediation] cross unit of the network entry [data]. */
    open fun matches(mediation: String, data: MediationData): Boolean = false

    /** The floor of the current bid request. */
    var floor = 0.0

    // ---- Overridden by networks ----

    /** Creates the agent that loads the won ad. */
    abstract fun createAgent(): AdAgent

    /** Starts the bid. */
    @Throws(JSONException::class)
    abstract fun bid(request: BidRequest)

    // ---- Bid results ----

    /** POSTs the bid body on the IO thread; the answer reaches [onRequestSuccess] or [setResult]. */
    fun sendRequest(url: String, body: String) {
        TaskDispatcher.postToIo {
            try {
                val (code, text) = http(url, body)
                when {
                    // 204, or 200 with a blank body, is a no-bid (code 3), not an error.
                    code == 204 || (code == 200 && text.isBlank()) -> setResult(BidResult(3, "No bid"))
                    // A malformed 200 body throws here and is reported through onRequestFailed as
                    // code 0.
                    code == 200 -> onRequestSuccess(JSONObject(text))
                    else -> setResult(BidResult(0, "HTTP $code: $text"))
                }
            } catch (e: Throwable) {
                onRequestFailed(e.toString())
            }
        }
    }

    /** The bid server answered; reads the first bid ([parseResponse]) and reports it. */
    open fun onRequestSuccess(response: JSONObject) {
        // A subclass may set bidResponse before calling super; that response is then kept and not
        // parsed again.
        if (bidResponse == null) parseResponse(response)
        if (bidResponse == null)
            // The nbr field picks the message; e.g. nbr 8 gives "Unmatched User".
            setResult(BidResult(3, NoBidReasons.getReason(response.optInt("nbr", -1)), response))
        else onBidSuccess()
    }

    fun parseResponse(response: JSONObject) {
        bidResponse = BidResponse.parse(response)
    }

    /** The bid ([bidResponse]) is received. */
    fun onBidSuccess() {
        updateState(0)
        setStatusMessage("")
        // The manager is read when the post runs, so a unit cleared before then reports to no one.
        TaskDispatcher.postToBackground { manager?.onUnitBidSuccess(this) }
    }

    /** The bid ended without a bid; the unit waits a while before it bids again. */
    fun setResult(result: BidResult) {
        // Dropped first so isBidReceived and getPrice see no bid while the failure is reported.
        bidResponse = null
        setStatusMessage(result.message ?: "")
        // Retry after 5 s on no connection (code 2, timeouts included), else after 10 s.
        setDelayedState(if (result.code == 2) 5000L else 10000L, 3)
        TaskDispatcher.postToBackground { manager?.onUnitBidFailed(this, result) }
    }

    fun onRequestFailed(message: String) {
        setResult(BidResult(0, message))
    }

    override fun onTimeout() {
        // A timeout counts as no connection, so the shorter 5 s delay applies.
        setResult(BidResult(2, "Timeout"))
    }

    // ---- Engine ----

    internal fun setManager(manager: BiddingManager?) {
        this.manager = manager
    }

    fun bidFor(request: BidRequest) {
        // Cleared before the bid so an earlier response cannot be reported as this one.
        bidResponse = null
        updateState(2)
        try {
            bid(request)
        } catch (e: Throwable) {
            // A throw while building or sending ends the bid as code 0 instead of leaving it in
            // state 2.
            onRequestFailed(e.toString())
        }
    }

    /** Sends the win notice (the clearing [price]); the listener is called on the background thread. */
    open fun sendWin(price: Double, listener: WinNoticeListener) {
        val response = bidResponse
        if (isWon) {
            // Picked again while its ad loads or waits: no second notice, and nothing once it was taken.
            TaskDispatcher.postToBackground { if (bidResponse === response) listener.onResponse(JSONObject()) }
            return
        }
        // Marked won before any notice is sent, so a second sendWin or a notifyLoss that arrives
        // meanwhile sees it as won.
        wonResponse = response
        val url = response?.nurl
        // No win URL means success, reported with an empty object.
        if (url.isNullOrEmpty()) {
            TaskDispatcher.postToBackground { listener.onResponse(JSONObject()) }
            return
        }
        TaskDispatcher.postToIo {
            val result: Any = try {
                // Price 1.25 turns the ${AUCTION_PRICE} macro into "1.25", and very small prices
                // print in exponent form, e.g. "1.0E-4". Any 2xx is success, and a blank body
                // becomes an empty object. A non-JSON body throws and is reported as code 0.
                val (code, text) = http(url.replace("\${AUCTION_PRICE}", price.toString()), null)
                if (code in 200..299) JSONObject(text.ifBlank { "{}" })
                else BidResult(code, "Win notice HTTP $code")
            } catch (e: Throwable) {
                BidResult(0, e.toString())
            }
            TaskDispatcher.postToBackground {
                if (result is JSONObject) listener.onResponse(result) else listener.onError(result as BidResult)
            }
        }
    }

    /** The bid lost: sends the loss notice and drops the bid. */
    open fun notifyLoss(notice: BidNotice) {
        if (isWon) return // a won bid never loses
        val url = bidResponse?.lurl
        // The bid is dropped even when there is no loss URL to call.
        bidResponse = null
        if (url.isNullOrEmpty()) return
        TaskDispatcher.postToIo {
            try {
                // ${AUCTION_LOSS} gets the notice code, e.g. 102 for a loss to another bid. Only a
                // throw is recorded; the HTTP status is not checked.
                http(
                    url.replace("\${AUCTION_PRICE}", notice.price.toString())
                        .replace("\${AUCTION_LOSS}", notice.code.toString()), null
                )
            } catch (e: Throwable) {
                setStatusMessage("Loss notice: $e")
            }
        }
    }

    /**
     * Binds an agent the bidder loads itself to learn its price: its load reaches
     * [onAgentLoaded], a failed load ends the bid.
     */
    fun attachAgent(agent: AdAgent) {
        this.agent = agent
        agent.attachTo(manager, cpm, data)
        agent.setStateListener(object : MediationStateListener {
            override fun onReady(unit: AdAgent) = onAgentLoaded(unit)
            override fun onRemoved(unit: AdAgent) = setResult(BidResult(3, unit.error ?: "No Fill"))
        })
    }

    /** The agent of [attachAgent] loaded. */
    open fun onAgentLoaded(agent: AdAgent) {
    }

    internal fun attachAgent(agent: AdAgent, manager: BiddingManager) {
        this.agent = agent
        agent.attachTo(manager, cpm, data)
    }

    internal fun detachAgent(agent: AdAgent, manager: BiddingManager) {
        // The listener is always dropped, but the agent field is cleared only if it still points
        // to this agent.
        agent.setStateListener(null)
        if (this.agent == agent) this.agent = null
    }

    /** The won ad was taken for show: the bid is used. */
    fun notifyLoaded() {
        // wonResponse keeps the old response; with bidResponse null, isWon is false again.
        bidResponse = null
    }

    fun reset() {
        bidResponse = null
        // Keeps the manager; clear also unlinks it.
        updateState(0)
    }

    fun clear() {
        reset()
        manager = null
    }

    private fun http(url: String, body: String?): Pair<Int, String> {
        val connection = URL(endpoint(url)).openConnection() as HttpURLConnection
        try {
            // 10 s connect and 10 s read limits. A network timeout throws here, and sendRequest
            // reports it as code 0.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            // A body makes it a JSON POST; without one it is a plain GET, as used for notices.
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // toByteArray encodes as UTF-8 by default in Kotlin.
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // Error codes read errorStream, which may be null; the text is then empty.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            return code to text
        } finally {
            // Disconnected in every case, after the body has been read.
            connection.disconnect()
        }
    }

    companion object {
        /** Points the URL at the "bidEndpointHost" mediation extra when it is set. */
        internal fun endpoint(url: String): String {
            val host = MediationManager.getExtra("bidEndpointHost")
            // Without the extra, URLs are used unchanged.
            if (host.isNullOrEmpty()) return url
            val uri = Uri.parse(url)
            val base = (if (host.contains("://")) host else "http://$host").trimEnd('/')
            return base + (uri.encodedPath ?: "") + (uri.encodedQuery?.let { "?$it" } ?: "")
        }
    }
}
