package com.cleversolutions.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler

/**
 * Tasks that need the network: isNetworkConnected() is true when the network is available and a
 * task may run now; enqueue() holds a task until the network comes back.
 */
internal interface TaskQueue {
    fun isNetworkConnected(): Boolean
    fun enqueue(action: Runnable)
}

internal object TaskQueueFactory {
    /** Before initialization nothing is known of the network: tasks run at once. */
    fun create(): TaskQueue = object : TaskQueue {
        // Reports the network as up, so enqueue never has to hold a task.
        override fun isNetworkConnected() = true
        override fun enqueue(action: Runnable) = action.run()
    }

    fun create(context: Context, handler: Handler): TaskQueue =
        NetworkTaskQueue(context.applicationContext, handler)

    private class NetworkTaskQueue(
        context: Context,
        private val handler: Handler
    ) : ConnectivityManager.NetworkCallback(), TaskQueue {
        private val connectivity =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        private val pending = ArrayList<Runnable>()
        private var registered = false

        @Suppress("DEPRECATION")
        override fun isNetworkConnected(): Boolean = try {
            // This API is deprecated. If the query itself fails, the network counts as connected
            // so that tasks are not held back.
            connectivity.activeNetworkInfo?.isConnected == true
        } catch (e: Throwable) {
            true
        }

        override fun enqueue(action: Runnable) {
            synchronized(pending) {
                pending.add(action)
                // The callback is registered once per queue, on the first enqueue, and the shown
                // code never unregisters it.
                if (!registered) {
                    registered = true
                    // Registering while a default network is already up also delivers onAvailable,
                    // so a task queued while online still runs.
                    connectivity.registerDefaultNetworkCallback(this, handler)
                }
            }
        }

        override fun onAvailable(network: Network) {
            // The tasks are copied and the list cleared under the lock, then posted outside it, so
            // a task that enqueues again waits for the next onAvailable.
            val tasks = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
            // Tasks run on the handler's thread in the order they were queued.
            for (task in tasks) handler.post(task)
        }
    }
}
