package com.cleversolutions.basement

import android.os.Handler

/**
 * Scheduled action that can be cancelled before it runs.
 */
internal interface CancellableTask : Runnable {
	/**
	 * Attaches the instance of [Handler] for a new schedule for later
	 * @param h instance of scheduled handler
	 */
	fun setHandler(h: Handler)

	/**
	 * Cancel this executable action
	 * @see [isScheduled]
	 */
	fun cancel()

	/**
	 * Returns stating that this action is planned to run and as yet no canceled
	 * @return true if this scheduled task has not yet been canceled.
	 */
	fun isScheduled(): Boolean

}
