/*
 * Base class for tasks whose invoke result decides whether they stay scheduled. run calls invoke
 * only while running, and a false result clears running, so isScheduled then reports false.
 */
package com.cleversolutions.basement

import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class RepeatableTask : () -> Boolean, CancellableTask {

	private var handler: Handler? = null
	private val running = AtomicBoolean(true)

	/**
	 * Re-arms running, so a cancelled task can be scheduled again.
	 */
	final override fun setHandler(h: Handler) {
		handler = h
		running.set(true)
	}

	/**
	 * Because of getAndSet, only the first cancel removes this task's messages from the handler.
	 */
	final override fun cancel() {
		if (running.getAndSet(false))
			handler?.removeCallbacksAndMessages(this)
	}

	final override fun isScheduled(): Boolean = running.get()

	override fun run() {
		if (running.get() && !invoke())
			running.set(false)
	}
}
