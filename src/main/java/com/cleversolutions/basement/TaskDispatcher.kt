package com.cleversolutions.basement

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.cleversolutions.internal.ActivityTracker
import com.cleversolutions.internal.TaskQueue
import com.cleversolutions.internal.TaskQueueFactory
import com.cleversolutions.internal.content.InterstitialContent
import com.cleversolutions.internal.mediation.MediationManager
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Owns three threads: main, the "CASHandler" background thread and the lower-priority
 * "CASHandlerIO" thread.
 */
internal object TaskDispatcher {

	private val mainHandler: CallHandler = CallHandler(Looper.getMainLooper())
	/**
	 * The default queue is replaced by initialize(), which ties it to the background handler.
	 */
	private var queue: TaskQueue = TaskQueueFactory.create()
	private val backgroundHandler: CallHandler
	private val ioHandler: CallHandler

	init {
		val handlerThread = HandlerThread("CASHandler")
		val ioThread = HandlerThread("CASHandlerIO", Process.THREAD_PRIORITY_BACKGROUND)
		handlerThread.start()
		backgroundHandler = CallHandler(handlerThread.looper)
		ioThread.start()
		ioHandler = CallHandler(ioThread.looper)
	}

	fun initialize(context: Context) {
		// Initialize queue task
		queue = TaskQueueFactory.create(context, backgroundHandler)
	}

	/**
	 * Posts the task to the background thread.
	 * @param action task to be scheduled
	 */
	fun postToBackground(action: Runnable) {
		backgroundHandler.post(action)
	}

	@Suppress("BooleanMethodIsAlwaysInverted")
	fun isNetworkConnected(): Boolean = queue.isNetworkConnected()

	/**
	 * Hands the action over to the activity tracker while the app is paused, to the interstitial
	 * content on screen, or to the task queue while there is no network.
	 * @param action task to be scheduled
	 * @return true if the network is connected and the caller should run the action now; false when
	 * the action was handed over and runs later
	 */
	fun postOrQueue(action: Runnable): Boolean {
		// The order of checks matters: a paused app wins, then active interstitial content; only
		// after that does a connected network let the caller run the action itself.
		when {
			ActivityTracker.isPaused -> {
				ActivityTracker.addTask(action)
			}
			InterstitialContent.isActive -> {
				InterstitialContent.resumeActions.add(action)
			}
			isNetworkConnected() -> {
				return true
			}
			else -> {
				queue.enqueue(action)
			}
		}
		return false
	}

	/**
	 * Scheduled tasks performed on the main thread and have access to the UI.
	 * @param action task to be scheduled
	 */
	fun runOnMain(action: Runnable) {
		mainHandler.schedule(0, action)
	}

	fun runInBackground(action: Runnable) {
		backgroundHandler.schedule(0, action)
	}

	fun postToIo(action: Runnable) {
		ioHandler.post(action)
	}

	/**
	 * Schedules the task on the background thread.
	 * @param scheduleTime delay in milliseconds
	 * @param action task to be scheduled
	 * @return The wrapped version cancellable of schedule action
	 */
	fun scheduleBackground(scheduleTime: Long, action: Runnable): CancellableTask? {
		// The delay is cut to Int; a delay below 1 runs or posts the task at once and returns
		// null.
		return backgroundHandler.schedule(scheduleTime.toInt(), action)
	}

	/**
	 * Schedules the task on the main thread.
	 * @param scheduleTime delay in milliseconds
	 * @param action task to be scheduled
	 * @return The wrapped version cancellable of schedule action
	 */
	fun scheduleMain(scheduleTime: Long, action: Runnable): CancellableTask? {
		return mainHandler.schedule(scheduleTime.toInt(), action)
	}

	/**
	 * Schedules the task on the io thread.
	 * @param scheduleTime delay in milliseconds
	 * @param action task to be scheduled
	 * @return The wrapped version cancellable of schedule action
	 */
	fun scheduleIo(scheduleTime: Long, action: Runnable): CancellableTask? {
		return ioHandler.schedule(scheduleTime.toInt(), action)
	}

	@Throws(Exception::class)
	fun <T> callOnMain(timeInSec: Long, action: Callable<T>): T {
		val handler = mainHandler
		// If already on the main looper, the task is called directly; blocking on it here would
		// deadlock.
		return if (handler.looper == Looper.myLooper()) {
			action.call()
		} else {
			val task = FutureTask(action)
			handler.post(task)
			// A timeout of 0 waits with no limit; otherwise get() throws TimeoutException once the
			// timeout passes.
			if (timeInSec == 0L) {
				task.get()
			} else {
				task.get(timeInSec, TimeUnit.SECONDS)
			}
		}
	}


	/**
	 * Wraps a plain Runnable; it counts as scheduled while message.obj still points to it and a
	 * handler is set.
	 */
	private class MessageTask(private val message: Message) : CancellableTask {

		private var handler: Handler? = message.target

		override fun setHandler(h: Handler) {
			handler = h
		}

		override fun cancel() {
			if (isScheduled()) {
				// arg1 is cleared so that runSafely does not schedule the task again.
				message.arg1 = 0
				handler?.removeCallbacksAndMessages(this)
				handler = null
			}
		}

		override fun isScheduled(): Boolean {
			return handler != null && message.obj == this
		}

		override fun run() {
			if (isScheduled()) handler?.dispatchMessage(message)
		}
	}


	private class CallHandler(looper: Looper) : Handler(looper) {

		/**
		 * Wraps a run Runnable in try/catch so no exception can break an execution loop.
		 */
		fun runSafely(action: Runnable, delay: Int) {
			try {
				action.run()

				// arg1 holds the delay; repeatable tasks with a delay above 5 ms are scheduled
				// again after each run that leaves them scheduled.
				if (delay > 5 && action is RepeatableTask && action.isScheduled()) {
					schedule(delay, action)
				}
			} catch (throwable: Throwable) {
				// With test ads enabled, errors are rethrown so they surface; otherwise they are
				// only logged.
				if (MediationManager.testAdsEnabled == true) throw throwable
				try {
					Log.e("CAS", "CallHandler: ${throwable.javaClass.name}", throwable)
				} catch (ignored: Throwable) {
				}
			}
		}

		/**
		 * Clears the message's task reference and runs its callback safely.
		 * @param msg
		 */
		override fun dispatchMessage(msg: Message) {
			// obj is cleared before running, so isScheduled() returns false for a wrapper that has
			// already fired.
			msg.obj = null
			msg.callback?.run { runSafely(this, msg.arg1) }
		}

		fun schedule(delay: Int, action: Runnable): CancellableTask? {
			return if (delay < 1) {
				// Post event to run without delay
				if (looper == Looper.myLooper()) {
					// run directly, without using messages
					runSafely(action, 0)
				} else {
					post(action)
				}
				null
			} else {
				// The wrapper is stored in obj and the delay in arg1, both for dispatchMessage to
				// read later.
				val message = Message.obtain(this, action)
				val wrapper = if (action is CancellableTask) {
					action.setHandler(this)
					action
				} else MessageTask(message)
				message.obj = wrapper
				message.arg1 = delay
				try {
					// Returns null when the message cannot be sent, for example to a looper that
					// has quit.
					if (sendMessageAtTime(message, SystemClock.uptimeMillis() + delay)) {
						return wrapper
					} else {
						Log.e("CAS", "CallHandler send job failed. See warnings for information.")
					}
				} catch (er: IllegalStateException) {
					Log.e("CAS", "CallHandler send job failed: ${er.javaClass.name}", er)
				}
				null
			}
		}
	}
}
