/*
 * Shows a Unity Ads banner for one placement through the mediation banner agent. requestAd defers
 * to performLoad, and loadAd builds a BannerView sized from the agent's size with this object as
 * listener. Load and click callbacks are forwarded to the agent. The view stays in bannerView
 * until a load failure or disposeAd destroys it and clears the field.
 */
package com.cleversolutions.adapters.unity

import android.view.View
import com.cleversolutions.ads.mediation.BannerAgent
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

internal class UnityBannerAdapter(private val placement: String) : BannerAgent(),
	BannerView.IListener {

	override val identifier: String get() = placement
	override val sdkVersion: String get() = UnityAds.getVersion()
	var bannerView: BannerView? = null

	override fun requestAd() {
		performLoad()
	}

	/**
	 * Only BannerView targets get the Unity destroy call, and only after the base class handling.
	 */
	override fun onDestroyTarget(target: Any) {
		super.onDestroyTarget(target)
		if (target is BannerView) {
			target.destroy()
		}
	}

	override fun disposeAd() {
		super.disposeAd()
		destroyTarget(bannerView)
		bannerView = null
	}

	override fun getView(): View? = bannerView

	override fun loadAd() {
		val tempLoadView = BannerView(
			activity, placement,
			UnityBannerSize(size.width, size.height)
		)
		// The view is stored before load() so a failure callback or disposeAd can find and destroy
		// it.
		bannerView = tempLoadView
		tempLoadView.listener = this
		tempLoadView.load()
	}

	override fun onBannerLoaded(bannerView: BannerView?) {
		onAdLoaded()
	}

	override fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?) {
		// The failed view is destroyed and cleared before the failure is reported, so getView
		// returns null from then on.
		destroyTarget(this.bannerView)
		this.bannerView = null
		// A null error is reported with code 0 and NO_FILL with code 3. Any other error keeps the
		// SDK message with code 0.
		if (errorInfo == null) {
			onAdFailedToLoad("Unknown error", 0)
		} else if (errorInfo.errorCode == BannerErrorCode.NO_FILL) {
			onAdFailedToLoad("No Fill", 3)
		} else {
			onAdFailedToLoad(errorInfo.errorMessage, 0)
		}
	}

	override fun onBannerClick(bannerView: BannerView?) {
		onAdClicked()
	}

	override fun onBannerLeftApplication(bannerView: BannerView?) {}
}
