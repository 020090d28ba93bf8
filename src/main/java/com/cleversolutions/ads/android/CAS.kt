package com.cleversolutions.ads.android

import android.app.Activity
import android.app.Application
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdOptions
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.mediation.MediationConfig
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.ActivityTask
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.ManagerBuilderImpl
import com.cleversolutions.internal.DefaultAdSettings

/**
 * Public entry point of the SDK: the builder, activity tracking, the current manager and the
 * shared options.
 */
@Suppress("unused")
object CAS {

	/**
	 * Builder for an AdsManager; the with* methods return the builder so calls can be chained, and
	 * initialize() finishes the chain.
	 */
	interface ManagerBuilder {

		/**
		 * Return new [AdsManager] instance and perform SDK initialization.
		 *
		 * @param [config] mediation configuration
		 * @return Instance of [AdsManager]
		 */
		fun initialize(
			config: MediationConfig
		): AdsManager

		/**
		 * Return new [AdsManager] instance and perform SDK initialization.
		 *
		 * @param [application] Instance of running application necessary for SDK initialization.
		 * @return Instance of [AdsManager]
		 */
		fun initialize(application: Application): AdsManager

		/**
		 * Return new [AdsManager] instance and perform SDK initialization.
		 *
		 * @param [activity] Instance of running activity necessary for SDK initialization.
		 * @return Instance of [AdsManager]
		 */
		fun initialize(activity: Activity): AdsManager

		// Builder parameters

		/**
		 * An optional identification user ID
		 * @param id arbitrary User-ID string that you can use to help uniquely identify this application user
		 */
		fun withUserID(id: String?): ManagerBuilder

		/**
		 * An optional completion handler that receives a **AdsManager object** to help determine the status.
		 * @param listener instance of initialization complete listener.
		 */
		fun withCompletionListener(listener: InitializationListener?): ManagerBuilder

		/**
		 * Enable or disable test ad mode.
		 * @param enabled true to use test ads
		 */
		fun withTestAdMode(enabled: Boolean): ManagerBuilder

		/**
		 * Set a selected Ad types being use in all templates.
		 * @param types - flags of [AdChoice] combined by using OR operator
		 */
		fun withEnabledAdTypes(types: Int): ManagerBuilder

		/**
		 * Set a selected Ad types being use in all templates.
		 * @param types - array types of [AdChoice]
		 */
		fun withAdTypes(vararg types: AdChoice): ManagerBuilder

		/**
		 * Add optional parameters that need to be transferred to mediation
		 * @param key Key of additional parameters
		 * @param value Value of additional parameters
		 */
		fun withMediationExtras(key: String, value: String?): ManagerBuilder

		/**
		 * Set the information about using the SDK in the development environment or another third party
		 * @param name Name framework of using SDK
		 * @param version Version framework of using SDK
		 */
		fun withFramework(name: String, version: String?): ManagerBuilder

		/**
		 * Set Manager ID
		 */
		fun withManagerId(managerId: String): ManagerBuilder

		/**
		 * Set the CAS ID
		 */
		fun withCasId(casId: String): ManagerBuilder

		/**
		 * Set the Consent Flow.
		 */
		fun withConsentFlow(consentFlow: ConsentFlow): ManagerBuilder
	}

	/**
	 * Create new builder to initialize the [AdsManager] instance.
	 */
	@JvmStatic
	fun newBuilder(): ManagerBuilder = ManagerBuilderImpl()

	/**
	 * Starts tracking the given activity.
	 *
	 * @param [activity] Instance of running activity are tracking.
	 */
	@JvmStatic
	fun trackActivity(activity: Activity) {
		// Tracking is handed to the background thread, so it does not run synchronously on the
		// caller's thread.
		TaskDispatcher.postToBackground(ActivityTask(activity))
	}

	/**
	 * Current [AdsManager] instance.
	 */
	@JvmStatic
	val manager: AdsManager get() = ActivityTracker.manager

	/**
	 * The default [AdOptions] customization settings.
	 */
	@JvmStatic
	val options: AdOptions = AdOptions()

	/**
	 * The default [AdSettings] of ad load/show parameters.
	 */
	@JvmStatic
	val settings: AdSettings = DefaultAdSettings()

	/**
	 * Version of the SDK.
	 */
	@JvmStatic
	val version: String get() = ADS_VERSION_FULL

	/**
	 * This value is returned by the version property.
	 */
	private const val ADS_VERSION_FULL = "3.0.1"
}
