/*
 * Converts InMobi results into the mediation layer's forms: a failed request status becomes a
 * BidResult with a numeric code and message, and the agent's consent flags become string extras.
 */
package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.bidding.BidResult
import com.cleversolutions.ads.mediation.AdAgent
import com.inmobi.ads.InMobiAdRequestStatus

internal fun InMobiAdRequestStatus?.toBidFailure(): BidResult {
	// A null status and a status with a null code both go to the No Fill branch, because
	// this?.statusCode yields null in either case.
	when (this?.statusCode) {
		InMobiAdRequestStatus.StatusCode.NO_FILL,
		null -> return BidResult(3, "No Fill", null)

		// These statuses keep the SDK message and are reported with code 2.
		InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE,
		InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT,
		InMobiAdRequestStatus.StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
		InMobiAdRequestStatus.StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
		InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD,
		InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST,
		-> return BidResult(2, this.message, null)

		InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
		InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES,
		InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED,
		InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR,
		-> return BidResult(6, this.message, null)

		else -> return BidResult(0, this.message, null)
	}
}

/**
 * Returns null after logging if reading consent throws. Otherwise it returns a map that holds keys
 * only for flags that are set. For example, COPPA true with do-not-sell unknown gives {coppa=1}.
 */
internal fun AdAgent.consentExtras(): HashMap<String, String>? {
	return try {
		HashMap<String, String>().apply {
			consent.coppaFor("InMobi")?.let { put("coppa", if (it) "1" else "0") }
			consent.doNotSellFor("InMobi")?.let { put("do_not_sell", if (it) "1" else "0") }
		}
	} catch (e: Throwable) {
		log(e.toString())
		null
	}
}
