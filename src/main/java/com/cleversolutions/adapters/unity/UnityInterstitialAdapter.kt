package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.mediation.AdAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError

/**
 * Unity fullscreen adapter; loading and showing go through the static UnityAds API, keyed by
 * placementId.
 */
internal class UnityInterstitialAdapter(
	override val placementId: String
) : AdAgent(), IUnityAdsLoadListener,
	IUnityAdsShowListener {
	override val sdkVersion get() = UnityAds.getVersion()

	override fun requestLoad() {
		performLoad()
	}

	override fun showAd() {
		val activity = currentActivity
		// Showing on a finishing activity is refused with an exception before prepareShow() runs.
		if (activity.isFinishing) throw Exception("Target activity is finishing")
		prepareShow()
		UnityAds.show(activity, placementId, this)
	}

	override fun loadAd() {
		UnityAds.load(placementId, this)
	}

	override fun onUnityAdsAdLoaded(placementId: String?) {
		reportLoaded()
	}

	override fun onUnityAdsFailedToLoad(
		placementId: String?,
		error: UnityAdsLoadError?,
		message: String?
	) {
		// Each error maps to a code; the extra float on some calls differs per case: 360, 120 or
		// 10.
		when {
			error === UnityAdsLoadError.NO_FILL -> {
				reportError("No Fill", 3)
			}
			error === UnityAdsLoadError.INVALID_ARGUMENT -> {
				reportError(message, 6, 360f)
			}
			error === UnityAdsLoadError.INITIALIZE_FAILED -> {
				reportError("Unity not initialized", 0, 120f)
			}
			error === UnityAdsLoadError.TIMEOUT -> {
				reportError("No connection", 2, 10f)
			}
			else -> {
				reportError(message, 0)
			}
		}
	}

	override fun onUnityAdsShowStart(placementId: String?) {}

	override fun onUnityAdsShowClick(placementId: String?) {
		reportClick()
	}

	override fun onUnityAdsShowComplete(
		placementId: String?,
		state: UnityAdsShowCompletionState?
	) {
		// The reward is reported only on COMPLETED, and always before the close; skipped shows
		// still close.
		if (state === UnityAdsShowCompletionState.COMPLETED)
			reportRewarded()
		reportClosed()
	}

	override fun onUnityAdsShowFailure(
		placementId: String?,
		error: UnityAdsShowError?,
		message: String?
	) {
		// Failures for another placement, null data, timeouts and internal errors are ignored, so
		// none of them is reported as a show failure.
		if (placementId != this.placementId || error == null || message == null
			|| error === UnityAdsShowError.TIMEOUT
			|| error === UnityAdsShowError.INTERNAL_ERROR
			|| message.indexOf("Show Invocation Timeout") >= 0
		)
			return
		reportShowFailure(error.name + " " + message)
	}
}
