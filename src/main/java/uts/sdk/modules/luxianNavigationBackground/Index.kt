/*
 * Offers start and stop hooks for a background navigation task, both of which resolve at once
 * without doing any work, and a check of whether background location permission is granted.
 */
package uts.sdk.modules.luxianNavigationBackground

import android.content.pm.PackageManager
import android.os.Build

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise

fun startNavigationBackgroundTask(): UTSPromise<Unit> {
	return UTSPromise.resolve();
}

fun stopNavigationBackgroundTask(): UTSPromise<Unit> {
	return UTSPromise.resolve();
}

fun hasNavigationBackgroundPermission(): Boolean {
	// Background location is a separate runtime permission only from Android 10 (API 29)
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
		return true;
	}

	// Without a current activity there is nothing to query the permission against, so it is
	// reported as not granted.
	val activity = UTSAndroid.getUniActivity() ?: return false;

	return activity.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
}
