/*
 * Collects the settings from the chained with* calls and then builds an AdsManagerImpl from
 * itself. Each initialize overload first attaches ActivityTracker to the application, so the
 * shared ContextService knows the context. In a process other than the main one,
 * MediationManager.initSecondProcess also runs before the manager is created.
 */
package com.cleversolutions.internal

import android.app.Activity
import android.app.Application
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationConfig
import com.cleversolutions.basement.ProcessChecker
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.AdsManagerImpl

/**
 * The builder behind CAS.newBuilder(), also holding the consent flow; initialize(...) creates the
 * AdsManagerImpl that initializes itself in the background.
 */
class ManagerBuilderImpl : CAS.ManagerBuilder {
    var managerId = ""
        private set
    var userId: String? = null
        private set
    var framework: String? = null
        private set
    /**
     * Default mask: banner, interstitial and rewarded enabled.
     */
    var adTypes = AdChoice.Banner.value or AdChoice.Interstitial.value or AdChoice.Rewarded.value
        private set
    var testMode = false
        private set
    var initListener: InitializationListener? = null
        private set
    var consentFlow: ConsentFlow? = null
        private set
    var contextService: ContextService? = null
        private set
    val extras = HashMap<String, String>()
    var disablePD = false
    var debugLat = false

    override fun initialize(config: MediationConfig): AdsManager {
        val context = config.context
        // An Activity is tracked as the current one; any other context is cast to Application
        // through applicationContext, throwing ClassCastException if it is not one.
        return if (context is Activity) initialize(context)
        else initialize(context.applicationContext as Application)
    }

    override fun initialize(application: Application): AdsManager {
        ActivityTracker.attach(application)
        contextService = ActivityTracker.contextService
        if (!ProcessChecker.isMainProcess(application)) {
            MediationManager.initSecondProcess(application)
        }
        // Each call creates a new manager from the builder's current fields.
        return AdsManagerImpl(this)
    }

    override fun initialize(activity: Activity): AdsManager {
        ActivityTracker.track(activity)
        // track already attaches the application, so the attach inside the Application overload
        // finds it registered.
        return initialize(activity.application)
    }

    override fun withUserID(id: String?) = apply { userId = id }

    override fun withCompletionListener(listener: InitializationListener?) = apply { initListener = listener }

    override fun withTestAdMode(enabled: Boolean) = apply { testMode = enabled }

    override fun withEnabledAdTypes(types: Int) = apply { adTypes = types }

    override fun withAdTypes(vararg types: AdChoice) = apply {
        // ORs the values together, e.g. Banner and Rewarded give Banner.value or Rewarded.value;
        // no arguments give 0.
        adTypes = types.fold(0) { mask, type -> mask or type.value }
    }

    override fun withMediationExtras(key: String, value: String?) = apply {
        // A null value removes the key instead of storing it.
        if (value == null) extras.remove(key) else extras[key] = value
    }

    /**
     * A null version is printed as the text "null" after the name.
     */
    override fun withFramework(name: String, version: String?) = apply { framework = "$name $version" }

    override fun withManagerId(managerId: String) = apply { this.managerId = managerId }

    /**
     * Same as withManagerId.
     */
    override fun withCasId(casId: String) = withManagerId(casId)

    override fun withConsentFlow(consentFlow: ConsentFlow) = apply { this.consentFlow = consentFlow }
}
