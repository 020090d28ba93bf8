/*
 * Loads and shows Unity Ads full-screen ads for one placement, forwarding SDK callbacks to the
 * mediation agent. The same instance is passed as load listener in loadAd and as show listener in
 * showAd, so every callback lands here.
 */
package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.mediation.AdAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError

internal class UnityInterstitialAdapter(
	override val identifier: String
) : AdAgent(), IUnityAdsLoadListener,
	IUnityAdsShowListener {
	override val sdkVersion get() = UnityAds.getVersion()

	override fun requestAd() {
		performLoad()
	}

	override fun showAd() {
		val activity = this.activity
		// Showing on a finishing activity is refused with an exception before onAdShown() runs.
		if (activity.isFinishing) throw Exception("Target activity is finishing")
		// onAdShown is reported before UnityAds.show is called, so it has already fired even if
		// the show later fails.
		onAdShown()
		UnityAds.show(activity, identifier, this)
	}

	override fun loadAd() {
		UnityAds.load(identifier, this)
	}

	override fun onUnityAdsAdLoaded(placementId: String?) {
		onAdLoaded()
	}

	override fun onUnityAdsFailedToLoad(
		placementId: String?,
		error: UnityAdsLoadError?,
		message: String?
	) {
		// Errors are compared by identity. NO_FILL maps to code 3, INVALID_ARGUMENT to 6 and
		// TIMEOUT to 2. INITIALIZE_FAILED, any unmatched error and a null error all map to 0.
		// Three branches also pass an extra float value.
		when {
			error === UnityAdsLoadError.NO_FILL -> {
				onAdFailedToLoad("No Fill", 3)
			}
			error === UnityAdsLoadError.INVALID_ARGUMENT -> {
				onAdFailedToLoad(message, 6, 360f)
			}
			error === UnityAdsLoadError.INITIALIZE_FAILED -> {
				onAdFailedToLoad("Unity not initialized", 0, 120f)
			}
			error === UnityAdsLoadError.TIMEOUT -> {
				onAdFailedToLoad("No connection", 2, 10f)
			}
			else -> {
				onAdFailedToLoad(message, 0)
			}
		}
	}

	override fun onUnityAdsShowStart(placementId: String?) {}

	override fun onUnityAdsShowClick(placementId: String?) {
		onAdClicked()
	}

	override fun onUnityAdsShowComplete(
		placementId: String?,
		state: UnityAdsShowCompletionState?
	) {
		// A close is always reported, but completion only for COMPLETED. Skipped or null states
		// close without completion.
		if (state === UnityAdsShowCompletionState.COMPLETED)
			onAdCompleted()
		onAdClosed()
	}

	override fun onUnityAdsShowFailure(
		placementId: String?,
		error: UnityAdsShowError?,
		message: String?
	) {
		// A failure produces no callback at all if it is for another placement, has a null error
		// or message, is TIMEOUT or INTERNAL_ERROR, or has a message containing Show Invocation
		// Timeout.
		if (placementId != this.identifier || error == null || message == null
			|| error === UnityAdsShowError.TIMEOUT
			|| error === UnityAdsShowError.INTERNAL_ERROR
			|| message.indexOf("Show Invocation Timeout") >= 0
		)
			return
		onAdFailedToShow(error.name + " " + message)
	}
}
