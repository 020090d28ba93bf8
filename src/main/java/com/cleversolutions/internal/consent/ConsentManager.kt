/*
 * Decides once whether to present the consent flow, then defers it until an Activity is available.
 * applyBuilder runs first: when auto show is off, it marks the flow as already requested, which
 * turns showConsentFlow into a no-op. showConsentFlow checks ConsentSettings and hands off to
 * showFlowWhenReady. That method either posts a ConsentFlowRunner on the main thread with the
 * current Activity, or registers this object with ActivityTracker so onActivityResumed posts it
 * later. All state lives in the singleton's fields until reset clears it and refreshes the
 * settings.
 */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.ManagerBuilderImpl
import com.cleversolutions.internal.ConsentSettings
import com.cleversolutions.internal.mediation.MediationManager

internal object ConsentManager : ActivityTracker.ActivityListener {

    private var privacyPolicyUrl: String? = null
    /**
     * Set once the flow has been asked for, or up front when auto show is off; while true,
     * showConsentFlow returns at once, and only reset clears it.
     */
    private var consentRequested = false
    /**
     * Becomes true only when showConsentFlow passes the settings check; only reset sets it back to
     * false.
     */
    private var consentShowing = false

    fun applyBuilder(builder: ManagerBuilderImpl) {
        builder.consentFlow?.let { flow ->
            if (!flow.isAutoShow) {
                // Marking the flow as requested here is what stops showConsentFlow from ever
                // presenting it automatically.
                consentRequested = true
                if (MediationManager.isNativeDebug) {
                    Log.d("CAS", "Auto present Consent flow is disabled")
                }
            }
            // Stored whether or not auto show is on, so getPrivacyPolicyUrl can return it later.
            privacyPolicyUrl = flow.getPrivacyPolicyUrl()
        }
    }

    val isConsentShowing get() = consentShowing

    fun showConsentFlow() {
        if (consentRequested) return
        // Set before the settings check, so a disabled flow is not checked again on later calls.
        consentRequested = true

        // Check Consent Flow is enabled
        if (!ConsentSettings.isConsentFlowEnabled) return

        consentShowing = true
        if (MediationManager.isNativeDebug) {
            Log.d(
                "CAS",
                "The consent flow is presented automatically. " +
                        "If you don't want to ask the user's consent, then call CAS.buildManager().withoutConsentFlow().create()."
            )
        }
        showFlowWhenReady()
    }

    fun showFlowWhenReady() {
        val activity = ActivityTracker.contextService.activityOrNull
        if (activity == null) {
            if (MediationManager.isNativeDebug) {
                Log.d("CAS", "The consent flow is waiting for the Activity.")
            }
            // onActivityResumed removes this listener again before posting the runner.
            ActivityTracker.listeners.add(this)
            return
        }
        TaskDispatcher.runOnMain(ConsentFlowRunner(activity))
    }

    override fun onActivityResumed(activity: Activity) {
        // Removed first so later resumes do not post the flow a second time.
        ActivityTracker.listeners.remove(this)
        TaskDispatcher.runOnMain(ConsentFlowRunner(activity))
    }

    override fun onActivityPaused(activity: Activity) = Unit

    /**
     * Resets the consent state and the consent settings.
     */
    fun reset(isDebug: Boolean, context: Context) {
        // Clearing this flag lets showConsentFlow present the flow again after reset.
        consentRequested = false
        consentShowing = false
        privacyPolicyUrl = null
        ConsentSettings.update(context, isDebug)
        ActivityTracker.reset()
    }

    fun getPrivacyPolicyUrl(): String {
        // An empty stored link is treated like a missing one: it logs a debug hint and falls back
        // to the default link.
        return privacyPolicyUrl?.takeIf { it.isNotEmpty() } ?: run {
            if (MediationManager.isNativeDebug) {
                Log.d(
                    "CAS", "The consent flow have no link to App's Privacy policy. " +
                            "If you would like to present a link in consent dialog" +
                            ", then call CAS.buildManager().withPrivacyPolicy().create()."
                )
            }
            "https://privacy-policy.example/PrivacyPolicy.html"
        }
    }

}
