/*
 * One-shot Runnable that carries an event code and payload to an AdCallback on the main thread.
 * dispatch stores both and posts itself. run maps the code to the matching callback method and
 * logs any throwable instead of passing it on. A new instance is made for each event, since
 * dispatch overwrites the stored code and payload.
 */
package com.cleversolutions.internal.content

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.ImpressionCallback
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.bidding.ErrorMessages
import com.cleversolutions.basement.TaskDispatcher

internal class CallbackRunner(private val callback: AdCallback?) : Runnable {
    private var code = -1
    private var payload: Any = Unit

    fun dispatch(code: Int, payload: Any) {
        this.code = code
        this.payload = payload
        // With a null callback the event is dropped without posting anything.
        if (callback != null) {
            TaskDispatcher.runOnMain(this)
        }
    }

    override fun run() {
        callback?.let { invokeCallback(it, code, payload) }
    }

    private fun invokeCallback(callback: AdCallback, callbackCode: Int, payload: Any) {
        try {
            when (callbackCode) {
                CODE_CLICKED -> callback.onClicked()
                CODE_COMPLETED -> callback.onComplete()
                CODE_CLOSED -> callback.onClosed()
                // The payload must be a String for this code and an AdInfo for shown and
                // impression; a wrong type throws, and the catch below logs it.
                CODE_SHOW_FAILED -> callback.onShowFailed(payload as String)
                CODE_EXPIRED -> {
                    // Expired is delivered as a show failure followed by closed, both with the
                    // same String payload.
                    invokeCallback(callback, CODE_SHOW_FAILED, payload)
                    invokeCallback(callback, CODE_CLOSED, payload)
                }
                CODE_SHOWN -> callback.onShown(payload as AdInfo)
                // Callbacks that are plain AdCallback receive no impression.
                CODE_IMPRESSION -> if (callback is ImpressionCallback)
                    callback.onImpression(payload as AdInfo)
            }
        } catch (th: Throwable) {
            ErrorLogger.log(th, ErrorMessages.format("Callback: $callbackCode", ": "), "CAS", th)
        }
    }

    companion object {
        const val CODE_CLICKED = 0
        const val CODE_COMPLETED = 1
        const val CODE_CLOSED = 2
        const val CODE_SHOW_FAILED = 3
        const val CODE_EXPIRED = 4
        const val CODE_SHOWN = 5
        const val CODE_IMPRESSION = 6
    }

}
