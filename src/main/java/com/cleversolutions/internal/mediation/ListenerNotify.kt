package com.cleversolutions.internal.mediation

import com.cleversolutions.basement.ListenerList
import com.cleversolutions.basement.TaskDispatcher

/**
 * Calls [action] on each listener of the list, on the main thread.
 */
internal fun <T> ListenerList<T>.notify(action: T.() -> Unit) {
    // An empty list posts nothing. The head is read now and the nodes are walked later on the main
    // thread.
    val node = head ?: return
    TaskDispatcher.runOnMain {
        var current: ListenerList.Node<T>? = node
        while (current != null) {
            try {
                // A listener that throws is logged, and the rest are still called.
                current.value.action()
            } catch (e: Throwable) {
                android.util.Log.e("CAS", "Listener: $e", e)
            }
            current = current.next
        }
    }
}
