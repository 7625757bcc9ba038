/*
 * Launches external apps from the current uni activity and reports the outcome as a Boolean
 * promise. Two functions send a WeChat mini-program launch request through the open SDK, and one
 * starts an installed app by its package name. Early failures resolve to false rather than
 * rejecting. The WeChat paths create a fresh API handle on each call and detach it in finally,
 * which also runs after the early returns.
 */
package uts.sdk.modules.luxianPermitLauncher

import android.content.Intent

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.wrapUTSPromise

fun openPermitMiniProgram(appId: String): UTSPromise<Boolean> {
	return wrapUTSPromise(w@{
		// Without a current activity there is nothing to create the API handle or start an
		// activity from, so the promise resolves false before any handle exists.
		val activity = UTSAndroid.getUniActivity() ?: return@w false
		val iwxapi = WXAPIFactory.createWXAPI(activity, appId, true)
		try {
			if (!iwxapi.isWXAppInstalled()) return@w false
			if (!iwxapi.registerApp(appId)) return@w false
			val req = WXLaunchMiniProgram.Req()
			req.userName = "gh_f2b89bf5145d"
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
			// The try block's last expression is sendReq's result, so the promise reports whether
			// the SDK accepted the request, not whether the mini program actually opened.
			iwxapi.sendReq(req)
		} finally {
			iwxapi.detach()
		}
	})
}

fun openBeijingTrafficApp(): UTSPromise<Boolean> {
	return wrapUTSPromise(w@{
		val activity = UTSAndroid.getUniActivity() ?: return@w false
		try {
			// A null launch intent means the package is not installed or has no launchable entry;
			// any exception thrown while starting it also resolves false in the catch.
			val intent = activity.getPackageManager().getLaunchIntentForPackage("com.zcbl.bjjj_driving") ?: return@w false
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			activity.startActivity(intent)
			true
		} catch (error: Throwable) {
			false
		}
	})
}

fun openWechatMiniProgram(appId: String, userName: String, path: String): UTSPromise<Boolean> {
	return wrapUTSPromise(w@{
		// The user name is validated before the activity is fetched, so "gh_abc123" passes, while
		// "gh_" or "wx123" resolves false at once.
		if (!UTSRegExp("^gh_[a-zA-Z0-9]+$", "").test(userName)) return@w false
		val activity = UTSAndroid.getUniActivity() ?: return@w false
		val iwxapi = WXAPIFactory.createWXAPI(activity, appId, true)
		try {
			if (!iwxapi.isWXAppInstalled()) return@w false
			if (!iwxapi.registerApp(appId)) return@w false
			val req = WXLaunchMiniProgram.Req()
			req.userName = userName
			req.path = path
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
			iwxapi.sendReq(req)
		} finally {
			iwxapi.detach()
		}
	})
}
