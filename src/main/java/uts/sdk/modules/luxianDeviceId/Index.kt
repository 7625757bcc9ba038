/*
 * Provides three module functions for the app: sending the app's task to the background, getting a
 * device id asynchronously through StableDeviceIdNative, and saving a basemap launch key in
 * private shared preferences.
 */
package uts.sdk.modules.luxianDeviceId

import android.app.Activity
import android.content.Context

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console
import io.dcloud.uts.wrapUTSPromise

fun moveAndroidAppToBackground(): Boolean {
	val activity: Activity? = UTSAndroid.getUniActivity()
	if (activity == null) {
		console.error("[app] background failed: Activity unavailable")
		return false
	}
	// With true, any activity in the task can move the whole task back, not only its root; a false
	// result is logged and still returned.
	return activity.moveTaskToBack(true).also {
		if (!it) {
			console.error("[app] background failed: moveTaskToBack returned false")
		}
	}
}

fun getStableDeviceId(): UTSPromise<String> {
	return wrapUTSPromise(suspend {
		val context: Context = UTSAndroid.getAppContext() ?: throw UTSError("ACCOUNT_DEVICE_CONTEXT_UNAVAILABLE")
		// Every failure from getOrCreate, including its IOException and IllegalStateException
		// codes, is replaced by a single ACCOUNT_DEVICE_ID_UNAVAILABLE error.
		try {
			StableDeviceIdNative.getOrCreate(context)
		} catch (error: Throwable) { throw UTSError("ACCOUNT_DEVICE_ID_UNAVAILABLE") }
	}
	)
}

fun setAndroidBasemapLaunchKey(key: String) {
	// Each call overwrites the single "key" entry; with no app context nothing is saved and no
	// error is raised.
	UTSAndroid.getAppContext()?.getSharedPreferences("luxian_basemap_launch", Context.MODE_PRIVATE)?.edit()?.putString("key", key)?.apply()
}
