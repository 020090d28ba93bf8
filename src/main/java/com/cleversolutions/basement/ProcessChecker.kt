package com.cleversolutions.basement

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.util.Log

internal object ProcessChecker {

	/**
	 * Checks whether the current process is the main process of the application.
	 *
	 * @return true if current context is running in main process of application
	 */
	@Suppress("DEPRECATION")
	fun isMainProcess(application: Application): Boolean {
		try {
			val processId = android.os.Process.myPid()
			val activityManager = application
				.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
			val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo> =
				activityManager.runningAppProcesses

			// Only the entry with this pid is compared, against the package name, which is the
			// main process name.
			for (process in runningAppProcesses) {
				if (process.pid == processId) {
					return application.packageName == process.processName
				}
			}
		} catch (t: Throwable) {
			Log.e("CAS", "Check main process error:: ${t.javaClass.name}", t)
		}
		// Returns true when no matching entry was found or the lookup threw an error.
		return true // also when the process could not be determined
	}

}
