/*
 * Finds Tencent map views inside a uni element's native view tree and drives them for navigation:
 * switching the dark style, shifting the camera center, and jumping or animating the camera. Each
 * camera or style call acts on the first map view found depth-first, and returns false when there
 * is none or its map is not available. Release gathers all map views, quiets them by stopping
 * animations, clearing overlays, pausing and stopping them, then destroys them at once or after a
 * delay on the main looper. The Harmony-named functions and the vehicle update only return fixed
 * values on this platform.
 */
package uts.sdk.modules.luxianNavigationMapAnchor

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

import uts.sdk.modules.DCloudUniMapTencent.Marker

/**
 * Depth-first in child order, returning the first match; the search never descends into a
 * MapView's own children.
 */
fun findTencentMapView(view: View): MapView? {
	if (view is MapView) {
		return view;
	}

	if (view !is ViewGroup) {
		return null;
	}

	for (index in 0 until view.getChildCount()) {
		val mapView = findTencentMapView(view.getChildAt(index));
		if (mapView !== null) {
			return mapView;
		}
	}

	return null;
}

/**
 * Adds every MapView reached, but does not look inside a found MapView, so a map nested in another
 * map is not collected.
 */
fun collectTencentMapViews(view: View, result: UTSArray<MapView>) {
	if (view is MapView) {
		result.push(view);
		return;
	}

	if (view !is ViewGroup) {
		return;
	}

	for (index in 0 until view.getChildCount()) {
		collectTencentMapViews(view.getChildAt(index), result);
	}
}

fun getTencentMapView(element: UniElement): MapView? {
	// A non-null native view that is not a ViewGroup makes this cast throw rather than yield null.
	val root = element.getAndroidView() as ViewGroup?;
	if (root == null) {
		return null;
	}

	return findTencentMapView(root);
}

fun supportsNavigationMapAnchor(): Boolean {
	return true;
}

fun supportsNavigationVehicleUpdate(): Boolean {
	return false;
}

fun supportsNavigationNativeCamera(): Boolean {
	return true;
}

/**
 * Ignores both arguments and returns the constant 2 on every call.
 */
fun updateNavigationVehicle(_element: UniElement, _marker: Marker): Number {
	return 2;
}

fun setTencentMapDarkMode(element: UniElement, dark: Boolean): Boolean {
	val mapView = getTencentMapView(element);
	if (mapView == null || mapView.getMap() == null) {
		return false;
	}

	// 1008: dark map style, 1000: normal map style
	mapView.getMap()!!.setMapType(if (dark) 1008 else 1000);
	return true;
}

fun setTencentMapCameraCenterProportion(element: UniElement, xratio: Number, yratio: Number, moveMap: Boolean): Boolean {
	val mapView = getTencentMapView(element);
	if (mapView == null || mapView.getMap() == null) {
		return false;
	}

	// Both ratios are narrowed to Float and moveMap is forwarded unchanged to the map.
	mapView.getMap()!!.setCameraCenterProportion(
		xratio.toFloat(),
		yratio.toFloat(),
		moveMap
	);
	return true;
}

fun moveTencentNavigationCamera(
	element: UniElement,
	latitude: Number,
	longitude: Number,
	zoom: Number,
	bearing: Number
): Boolean {
	val mapView = getTencentMapView(element);
	if (mapView == null || mapView.getMap() == null) {
		return false;
	}

	val map = mapView.getMap()!!;
	// Stopping a running animation first keeps it from carrying the camera on after this jump.
	map.stopAnimation();
	map.moveCamera(
		CameraUpdateFactory.newCameraPosition(
			CameraPosition(
				LatLng(latitude.toDouble(), longitude.toDouble()),
				zoom.toFloat(),
				0f,
				bearing.toFloat()
			)
		)
	);
	return true;
}

fun animateTencentNavigationCamera(
	element: UniElement,
	latitude: Number,
	longitude: Number,
	zoom: Number,
	bearing: Number,
	durationMs: Number
): Boolean {
	val mapView = getTencentMapView(element);
	if (mapView == null || mapView.getMap() == null) {
		return false;
	}

	val map = mapView.getMap()!!;
	map.stopAnimation();
	map.animateCamera(
		CameraUpdateFactory.newCameraPosition(
			CameraPosition(
				LatLng(latitude.toDouble(), longitude.toDouble()),
				zoom.toFloat(),
				0f,
				bearing.toFloat()
			)
		),
		Math.max(120, durationMs).toLong(),
		null
	);
	return true;
}

/**
 * This function and the Harmony-named ones after it do no work here and report false, or nothing
 * for cancel.
 */
fun syncHarmonyTencentCameraMarkers(
	_element: UniElement,
	_markers: UTSArray<Marker>,
	_removeIds: UTSArray<Number>,
	_staged: Boolean = false
): Boolean {
	return false;
}

fun disableHarmonyTencentMarkerCollisionGuard(): Boolean {
	return false;
}

fun enableHarmonyTencentMarkerCollisionGuard(_element: UniElement): Boolean {
	return false;
}

fun submitHarmonyTencentCameraScene(
	_element: UniElement,
	_markers: UTSArray<Marker>,
	_digests: UTSArray<String>,
	_mode: String
): Boolean {
	return false;
}

fun publishHarmonyTencentCameraMarkers(
	_element: UniElement,
	_showIds: UTSArray<Number>,
	_hideIds: UTSArray<Number>
): Boolean {
	return false;
}

fun moveHarmonyTencentNavigationVehicleMarker(
	_element: UniElement,
	_marker: Marker
): Boolean {
	return false;
}

fun cancelHarmonyTencentCameraScene(): Unit {
}

/**
 * Returns true if onDestroy succeeded on at least one map view; each step sits in its own try so
 * one failing view does not stop the rest.
 */
fun destroyTencentMapViews(mapViews: UTSArray<MapView>, source: String): Boolean {
	if (numberEquals(mapViews.length, 0)) {
		console.log("[navigation-map] android " + source + " destroy found mapCount=0");
		return false;
	}

	var called = false;

	for (index in 0 until mapViews.length.toInt()) {
		val mapView = mapViews[index];
		// Identity hash tells map views apart in the log lines.
		val mapId = System.identityHashCode(mapView);
		val childCount = mapView.getChildCount();
		val attachedBefore = mapView.isAttachedToWindow();
		var destroyed = false;

		try {
			mapView.onDestroy();
			destroyed = true;
			called = true;
		} catch (error: Throwable) {
		}

		try {
			// Runs even when onDestroy threw, so children are still detached.
			mapView.removeAllViews();
		} catch (error: Throwable) {
		}

		console.log(
			"[navigation-map] android " + source + " destroy mapIndex=" + index.toString(10) +
			" mapCount=" + mapViews.length.toString(10) +
			" identity=" + mapId +
			" destroyed=" + destroyed +
			" attachedBefore=" + attachedBefore +
			" attachedAfter=" + mapView.isAttachedToWindow() +
			" childCountBefore=" + childCount +
			" childCountAfter=" + mapView.getChildCount()
		)
	}

	return called;
}

/**
 * Must run before destroyTencentMapViews. Each step has its own try, so a failure in one, such as
 * a null map, still lets pause and stop run.
 */
fun prepareTencentMapViewsForRelease(mapViews: UTSArray<MapView>, source: String) {
	for (index in 0 until mapViews.length.toInt()) {
		val mapView = mapViews[index];
		try {
			if (mapView.getMap() !== null) {
				val map = mapView.getMap()!!;
				map.stopAnimation();
				map.clearAllOverlays();
			}
		} catch (error: Throwable) {
		}

		try {
			mapView.clearAnimation();
		} catch (error: Throwable) {
		}

		try {
			mapView.animate().cancel();
		} catch (error: Throwable) {
		}

		try {
			mapView.onPause();
		} catch (error: Throwable) {
		}

		try {
			mapView.onStop();
		} catch (error: Throwable) {
		}

		console.log(
			"[navigation-map] android " + source + " prepare mapIndex=" + index.toString(10) +
			" mapCount=" + mapViews.length.toString(10) +
			" identity=" + System.identityHashCode(mapView) +
			" attached=" + mapView.isAttachedToWindow()
		)
	}
}

fun collectElementMapViews(element: UniElement): UTSArray<MapView> {
	val mapViews: UTSArray<MapView> = UTSArray();
	// No native view yields an empty list, which both release paths treat as nothing to release.
	val root = element.getAndroidView() as ViewGroup?;
	if (root == null) {
		return mapViews;
	}

	collectTencentMapViews(root, mapViews);
	return mapViews;
}

fun releaseTencentNavigationMap(element: UniElement): Boolean {
	val mapViews = collectElementMapViews(element);
	prepareTencentMapViewsForRelease(mapViews, "immediate");
	// Prepare and destroy run back to back on the same list.
	return destroyTencentMapViews(mapViews, "immediate");
}

fun scheduleTencentNavigationMapRelease(element: UniElement, delayMs: Number): Boolean {
	val mapViews = collectElementMapViews(element);
	if (numberEquals(mapViews.length, 0)) {
		console.log("[navigation-map] android scheduled release found mapCount=0");
		return false;
	}

	prepareTencentMapViewsForRelease(mapViews, "scheduled");
	// The delayed task destroys the list captured now, not a fresh lookup. A negative delay is
	// clamped, so -5 becomes 0.
	val posted = Handler(Looper.getMainLooper()).postDelayed({
		destroyTencentMapViews(mapViews, "scheduled");
	}, Math.max(0, delayMs).toLong());
	console.log(
		"[navigation-map] android release scheduled mapCount=" + mapViews.length.toString(10) +
		" delayMs=" + delayMs.toString(10) +
		" posted=" + posted
	)
	// Reports whether the handler accepted the delayed task; false means destroy will not run,
	// though the views are already prepared.
	return posted;
}
