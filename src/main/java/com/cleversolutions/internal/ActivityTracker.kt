/*
 * Registers itself with one Application at a time and mirrors each created, resumed or destroyed
 * activity into the shared ContextService. Resume and pause are forwarded to the registered
 * ActivityListeners. Resume also drains the tasks queued by addTask onto the background
 * dispatcher. The manager getter throws until register or the setter, called from
 * ManagerLifecycle.onInitialized, has supplied one.
 */
package com.cleversolutions.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.basement.ListenerList
import com.cleversolutions.basement.TaskDispatcher
import com.cleversolutions.internal.mediation.AdsManagerImpl
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Follows the app's activities through Application.ActivityLifecycleCallbacks: keeps the current
 * activity in [contextService], the paused state, and holds tasks posted while the app is paused
 * until the next activity resumes.
 */
internal object ActivityTracker : Application.ActivityLifecycleCallbacks {

    interface ActivityListener {
        fun onActivityResumed(activity: Activity)
        fun onActivityPaused(activity: Activity)
    }

    val contextService = ContextService()
    val listeners = ListenerList<ActivityListener>()
    val managers = ConcurrentHashMap<String, WeakReference<AdsManagerImpl>>()
    /**
     * Guarded by locking the list itself in addTask, reset and onActivityResumed.
     */
    private val tasks = ArrayList<Runnable>()
    private var application: Application? = null
    private var currentManager: AdsManager? = null

    /** The last initialized manager, or the first created while none is initialized. */
    var manager: AdsManager
        get() = currentManager ?: throw IllegalStateException("CAS manager is not initialized")
        set(value) {
            currentManager = value
        }

    @Volatile
    var isPaused = false
        private set

    fun register(manager: AdsManagerImpl) {
        // Only the first registered manager is kept here; later ones take over only through the
        // manager setter.
        if (currentManager == null) currentManager = manager
    }

    fun attach(app: Application) {
        contextService.setApplication(app)
        // Re-attaching the same application skips registration, so callbacks are never registered
        // twice; a different application is unregistered first.
        if (application !== app) {
            application?.unregisterActivityLifecycleCallbacks(this)
            application = app
            app.registerActivityLifecycleCallbacks(this)
        }
    }

    fun track(activity: Activity) {
        attach(activity.application)
        contextService.setActivity(activity)
    }

    fun addTask(action: Runnable) {
        synchronized(tasks) { tasks.add(action) }
    }

    /**
     * Lifecycle registration, the context and the manager are left as they are.
     */
    fun reset() {
        listeners.clear()
        synchronized(tasks) { tasks.clear() }
        isPaused = false
    }

    override fun onActivityResumed(activity: Activity) {
        contextService.setActivity(activity)
        isPaused = false
        // Copied and cleared under the lock, then posted outside it; a task added after the clear
        // waits for the next resume.
        val pending = synchronized(tasks) { ArrayList(tasks).also { tasks.clear() } }
        for (task in pending) TaskDispatcher.postToBackground(task)
        // The next node is read first, so a listener may remove itself while being called.
        var node = listeners.head
        while (node != null) {
            val next = node.next
            node.value.onActivityResumed(activity)
            node = next
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Set before the listeners run, so they already read isPaused as true.
        isPaused = true
        var node = listeners.head
        while (node != null) {
            val next = node.next
            node.value.onActivityPaused(activity)
            node = next
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        contextService.setActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is the current one, so a newer resumed activity
        // is not lost.
        if (contextService.activityOrNull === activity) contextService.setActivity(null)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}

/** Starts tracking the activity, posted by CAS.trackActivity. */
internal class ActivityTask(private val activity: Activity) : Runnable {
    override fun run() {
        ActivityTracker.track(activity)
    }
}
