package com.cleversolutions.ads

/**
 * Receives the manager's initialization result; check its error to tell failure from success.
 */
interface InitializationListener {
    fun onCASInitialized(result: InitializationResult)
}

/** [error] is null on success. */
class InitializationResult(val error: String?, val manager: AdsManager)
