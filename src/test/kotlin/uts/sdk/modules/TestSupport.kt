package uts.sdk.modules

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import example.Host
import java.io.File
import java.io.FileOutputStream
import org.robolectric.Shadows.shadowOf

/** The message of what the call throws, or null when it returns. */
fun errorOf(call: () -> Any?): String? = try {
	call()
	null
} catch (error: Throwable) {
	error.message
}

fun writePng(file: File, width: Int, height: Int, color: Int): String {
	val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
	bitmap.eraseColor(color)
	FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
	return file.path
}

fun decode(uri: Any?): Bitmap = BitmapFactory.decodeFile((uri as String).removePrefix("file://"))!!

/** How many pixels in the area lie within 40 of the colour on each channel. */
fun countNear(bitmap: Bitmap, color: Int, left: Int = 0, top: Int = 0, right: Int = bitmap.width, bottom: Int = bitmap.height): Int {
	var count = 0
	for (x in left until right) for (y in top until bottom) {
		val pixel = bitmap.getPixel(x, y)
		if (Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40 &&
			Math.abs(Color.blue(pixel) - Color.blue(color)) < 40 && Color.alpha(pixel) > 200) count++
	}
	return count
}

/** Puts an app on the device whose activity takes the filter's intents. */
fun installActivity(component: ComponentName, filter: IntentFilter) {
	val packages = shadowOf(Host.activity.packageManager)
	packages.addActivityIfNotPresent(component)
	packages.addIntentFilterForActivity(component, filter)
}

fun viewFilter(scheme: String) = IntentFilter(Intent.ACTION_VIEW).apply {
	addCategory(Intent.CATEGORY_DEFAULT)
	addDataScheme(scheme)
}
