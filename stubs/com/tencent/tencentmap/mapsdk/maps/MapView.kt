// Stand-in for the Tencent map SDK, whose engine is a native Android renderer that cannot load
// here: a map view and a map that keep what they are told, with camera animations that finish
// when their duration has passed on the main looper.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

open class MapView(context: Context) : FrameLayout(context) {
	private val map = TencentMap()
	private var destroyed = false

	fun getMap(): TencentMap? = map

	fun onPause() {}

	fun onStop() {}

	fun onDestroy() {
		map.stopAnimation()
		destroyed = true
	}

	fun isDestroyed(): Boolean = destroyed
}

class TencentMap {
	interface CancelableCallback {
		fun onFinish()
		fun onCancel()
	}

	private val handler = Handler(Looper.getMainLooper())
	private var mapType = 1000
	private var camera = CameraPosition(LatLng(0.0, 0.0), 10f, 0f, 0f)
	private var animation: Runnable? = null
	private var animationCallback: CancelableCallback? = null

	/** x ratio, y ratio and moveMap of the last setCameraCenterProportion. */
	var cameraCenterProportion: List<Any> = listOf(0.5f, 0.5f, false)
		private set

	fun setMapType(type: Int) {
		mapType = type
	}

	fun getMapType(): Int = mapType

	fun setCameraCenterProportion(x: Float, y: Float, moveMap: Boolean) {
		cameraCenterProportion = listOf(x, y, moveMap)
	}

	fun getCameraPosition(): CameraPosition = camera

	fun moveCamera(update: CameraUpdate) {
		camera = update.position
	}

	fun animateCamera(update: CameraUpdate, durationMs: Long, callback: CancelableCallback?) {
		stopAnimation()
		val finish = Runnable {
			animation = null
			camera = update.position
			callback?.onFinish()
		}
		animation = finish
		animationCallback = callback
		handler.postDelayed(finish, durationMs)
	}

	fun stopAnimation() {
		val running = animation ?: return
		handler.removeCallbacks(running)
		animation = null
		animationCallback?.onCancel()
	}

	/** The stand-in draws no overlays, so there are none to clear. */
	fun clearAllOverlays() {}
}

class CameraUpdate(val position: CameraPosition)

object CameraUpdateFactory {
	@JvmStatic
	fun newCameraPosition(position: CameraPosition): CameraUpdate = CameraUpdate(position)
}
