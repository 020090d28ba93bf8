package com.cleversolutions.adapters.unity

import android.view.View
import com.cleversolutions.ads.mediation.BannerAgent
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

/**
 * Unity banner adapter; only one BannerView is kept at a time, and it is dropped on destroy or on
 * a failed load.
 */
internal class UnityBannerAdapter(private val placement: String) : BannerAgent(),
	BannerView.IListener {

	override val placementId: String get() = placement
	override val sdkVersion: String get() = UnityAds.getVersion()
	var bannerView: BannerView? = null

	override fun requestLoad() {
		performLoad()
	}

	override fun disposeAd(target: Any) {
		super.disposeAd(target)
		if (target is BannerView) {
			target.destroy()
		}
	}

	override fun destroy() {
		super.destroy()
		release(bannerView)
		bannerView = null
	}

	override fun getView(): View? = bannerView

	/**
	 * The view is stored and its listener set before load() is called, so callbacks always find
	 * the current view.
	 */
	override fun loadAd() {
		val tempLoadView = BannerView(
			currentActivity, placement,
			UnityBannerSize(bannerSize.width, bannerSize.height)
		)
		bannerView = tempLoadView
		tempLoadView.listener = this
		tempLoadView.load()
	}

	override fun onBannerLoaded(bannerView: BannerView?) {
		reportLoaded()
	}

	override fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?) {
		// A failed view is released right away so that getView() never returns a banner that did
		// not load.
		release(this.bannerView)
		this.bannerView = null
		// A null error is reported as an unknown error; only NO_FILL maps to code 3.
		if (errorInfo == null) {
			reportError("Unknown error", 0)
		} else if (errorInfo.errorCode == BannerErrorCode.NO_FILL) {
			reportError("No Fill", 3)
		} else {
			reportError(errorInfo.errorMessage, 0)
		}
	}

	override fun onBannerClick(bannerView: BannerView?) {
		reportClick()
	}

	override fun onBannerLeftApplication(bannerView: BannerView?) {}
}
