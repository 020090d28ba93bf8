/*
 * Declares what app code calls on a manager built by CAS.newBuilder: loading, showing and
 * readiness checks per format, a list of load listeners, and per-AdChoice switches.
 */
package com.cleversolutions.ads

import android.app.Activity
import com.cleversolutions.basement.ListenerList

interface AdsManager {
    val appId: String
    val loadCallbacks: ListenerList<AdLoadCallback>
    val isTestAdMode: Boolean
    fun loadInterstitial()
    /**
     * callback may be null.
     */
    fun showInterstitial(activity: Activity, callback: AdCallback?)
    fun canShowInterstitial(): Boolean
    fun loadRewarded()
    fun showRewarded(activity: Activity, callback: AdCallback?)
    fun canShowRewarded(): Boolean
    fun setAdCallback(callback: AdCallback)
    fun clearInterstitialCallbacks()
    fun destroyCurrentAd()
    fun setLastPageAd(ad: LastPageAdContent?)
    fun setEnabled(type: AdChoice, enabled: Boolean)
    fun isEnabled(type: AdChoice): Boolean
}
