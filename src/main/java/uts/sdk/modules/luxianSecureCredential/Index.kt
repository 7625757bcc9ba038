/*
 * Provides reading, writing and clearing of one account credential to callers. Each function fails
 * with ACCOUNT_SECURE_STORAGE_UNAVAILABLE when the app context is null, then delegates to
 * SecureCredentialNative and replaces any exception it throws with a fixed error code, dropping
 * the original message.
 */
package uts.sdk.modules.luxianSecureCredential

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError

fun readSecureAccountCredential(): String {
	val appContext = UTSAndroid.getAppContext();
	if (appContext == null) {
		throw UTSError("ACCOUNT_SECURE_STORAGE_UNAVAILABLE");
	}
	try {
		// Yields an empty string when nothing is stored.
		return SecureCredentialNative.read(appContext);
	} catch (error: Throwable) {
		throw UTSError("ACCOUNT_SECURE_STORAGE_READ_FAILED");
	}
}

fun writeSecureAccountCredential(value: String) {
	val appContext = UTSAndroid.getAppContext();
	if (appContext == null) {
		throw UTSError("ACCOUNT_SECURE_STORAGE_UNAVAILABLE");
	}
	try {
		SecureCredentialNative.write(appContext, value);
	} catch (error: Throwable) {
		throw UTSError("ACCOUNT_SECURE_STORAGE_WRITE_FAILED");
	}
}

fun clearSecureAccountCredential() {
	val appContext = UTSAndroid.getAppContext();
	if (appContext == null) {
		throw UTSError("ACCOUNT_SECURE_STORAGE_UNAVAILABLE");
	}
	try {
		SecureCredentialNative.clear(appContext);
	} catch (error: Throwable) {
		throw UTSError("ACCOUNT_SECURE_STORAGE_CLEAR_FAILED");
	}
}
