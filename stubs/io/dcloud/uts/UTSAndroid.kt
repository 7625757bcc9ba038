// Stand-in for the host app runtime's Android side: the context and activity that the host hands
// in, timers on the main looper and the console.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UTSAndroid {
	/** Set by the host at start-up. */
	var context: Context? = null
	var activity: Activity? = null

	fun getAppContext(): Context? = context

	fun getUniActivity(): Activity? = activity

	/** An absolute path stays as it is; an app-relative one lies among the app's assets. */
	fun getResourcePath(path: String): String = if (path.startsWith("/")) path else "/android_asset/" + path
}

private val timers = HashMap<Int, Handler>()
private var lastTimerId = 0

fun setTimeout(callback: () -> Unit, delay: Number): Number {
	val id = ++lastTimerId
	val handler = Handler(Looper.getMainLooper())
	timers[id] = handler
	handler.postDelayed({
		timers.remove(id)
		callback()
	}, delay.toLong())
	return id
}

fun clearTimeout(id: Number) {
	timers.remove(id.toInt())?.removeCallbacksAndMessages(null)
}

object console {
	fun log(vararg args: Any?) = println(args.joinToString(" "))

	fun error(vararg args: Any?) = System.err.println(args.joinToString(" "))
}
