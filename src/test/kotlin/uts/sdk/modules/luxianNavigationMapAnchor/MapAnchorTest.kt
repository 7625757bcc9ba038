/*
 * Checks the map anchor module, which finds the MapView inside a UniElement's view and changes the
 * map's type, camera and life cycle. The element wraps Host.page, whose nested frame holds
 * Host.mapView. The empty element wraps a frame with no map, and every method tried with it
 * answers false. Time on the main looper is advanced with idleFor, so camera animations and
 * delayed releases run at exact millisecond counts.
 */
package uts.sdk.modules.luxianNavigationMapAnchor

import android.os.Looper
import android.widget.FrameLayout
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import example.Host
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uts.UTSArray
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniMapTencent.Marker
import uts.sdk.modules.errorOf

@RunWith(RobolectricTestRunner::class)
class MapAnchorTest {
	private val module = "luxian-navigation-map-anchor"
	private lateinit var element: UniElement
	private val empty by lazy { UniElement(FrameLayout(Host.activity)) }
	/**
	 * Read fresh on each access from the MapView that Host.start made.
	 */
	private val map get() = Host.mapView.getMap()!!

	@Before
	fun start() {
		Host.start()
		element = UniElement(Host.page)
	}

	private fun call(methodId: Int, vararg args: Any?) = Host.call(module, methodId, *args)

	/**
	 * Moves the main looper's clock forward by ms and runs whatever falls due.
	 */
	private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

	private fun camera(latitude: Double, longitude: Double, zoom: Float, bearing: Float) =
		CameraPosition(LatLng(latitude, longitude), zoom, 0f, bearing)

	@Test
	fun setsTheDarkOrNormalMapType() {
		// true sets map type 1008 and false sets 1000.
		assertEquals(true, call(0, element, true))
		assertEquals(1008, map.getMapType())
		assertEquals(true, call(0, element, false))
		assertEquals(1000, map.getMapType())
		assertEquals(false, call(0, empty, true))
	}

	@Test
	fun passesTheCameraCentreProportionToTheMap() {
		assertEquals(true, call(1, element, 0.5, 0.7, true))
		// The two proportions reach the map as floats, followed by the flag, in the order given.
		assertEquals(listOf(0.5f, 0.7f, true), map.cameraCenterProportion)
		assertEquals(false, call(1, empty, 0.5, 0.7, true))
	}

	@Test
	fun movesTheCameraAtOnceAndStopsARunningAnimation() {
		// This starts a 400 ms animation that method 2 has to cancel. After 1000 ms the camera
		// still shows method 2's jump.
		call(3, element, 31.2, 121.5, 12, 90, 400)
		assertEquals(true, call(2, element, 39.9, 116.4, 15, 30))
		assertEquals(camera(39.9, 116.4, 15f, 30f), map.getCameraPosition())
		pass(1000)
		assertEquals(camera(39.9, 116.4, 15f, 30f), map.getCameraPosition())
	}

	@Test
	fun animatesForAtLeast120Milliseconds() {
		// The 50 ms request is still moving at 119 ms and lands at 120, so it is held to 120. The
		// 400 ms request lands at exactly 400.
		assertEquals(true, call(3, element, 31.2, 121.5, 12, 90, 50))
		pass(119)
		assertNotEquals(camera(31.2, 121.5, 12f, 90f), map.getCameraPosition())
		pass(1)
		assertEquals(camera(31.2, 121.5, 12f, 90f), map.getCameraPosition())
		call(3, element, 39.9, 116.4, 15, 30, 400)
		pass(399)
		assertNotEquals(camera(39.9, 116.4, 15f, 30f), map.getCameraPosition())
		pass(1)
		assertEquals(camera(39.9, 116.4, 15f, 30f), map.getCameraPosition())
	}

	@Test
	fun releasesEveryMapInTheElementAfterStoppingIt() {
		// A second MapView placed directly on the page shows that method 4 destroys every map
		// under the element.
		val second = com.tencent.tencentmap.mapsdk.maps.MapView(Host.activity)
		Host.page.addView(second)
		call(3, element, 31.2, 121.5, 12, 90, 400)
		val log = ByteArrayOutputStream()
		val out = System.out
		// The module logs to System.out. The output is captured here and restored in finally, so
		// later output is not lost.
		System.setOut(PrintStream(log, true))
		try {
			assertEquals(true, call(4, element))
			assertEquals(false, call(4, empty))
		} finally {
			System.setOut(out)
		}
		assertTrue(Host.mapView.isDestroyed() && second.isDestroyed())
		pass(1000)
		// The animation started before the release never reaches its target, so the release stops
		// it first.
		assertNotEquals(camera(31.2, 121.5, 12f, 90f), map.getCameraPosition())
		assertTrue(log.toString(), log.toString().contains("immediate destroy mapIndex=1 mapCount=2"))
		assertTrue(log.toString(), log.toString().contains("immediate destroy found mapCount=0"))
	}

	@Test
	fun scheduledReleasePreparesAtOnceAndDestroysAfterTheDelay() {
		call(3, element, 31.2, 121.5, 12, 90, 400)
		assertEquals(true, call(5, element, 500))
		// Had the 400 ms animation run, it would have ended by 499 ms. The camera is not at its
		// target, so the animation was stopped at once, and the map is destroyed at 500.
		pass(499)
		assertFalse(Host.mapView.isDestroyed())
		assertNotEquals(camera(31.2, 121.5, 12f, 90f), map.getCameraPosition())
		pass(1)
		assertTrue(Host.mapView.isDestroyed())
		assertEquals(false, call(5, empty, 500))
	}

	@Test
	fun aNegativeDelayReleasesOnTheNextLoop() {
		// A negative delay is not refused. The release runs on the next pass of the looper.
		assertEquals(true, call(5, element, -20))
		pass(0)
		assertTrue(Host.mapView.isDestroyed())
	}

	@Test
	fun answersTheCapabilityAndHarmonyOnlyCalls() {
		val markers = UTSArray<Marker>()
		val ids = UTSArray<Number>()
		// Methods 6 and 7 answer true with no arguments, 8 to 15 answer false or Unit, and 16
		// returns 2.
		assertEquals(true, call(6))
		assertEquals(true, call(7))
		assertEquals(false, call(8, element))
		assertEquals(false, call(9))
		assertEquals(false, call(10, element, markers, ids))
		// Method 10 takes three or four arguments. Two arguments give a length error, as does one
		// argument for method 0.
		assertEquals(false, call(10, element, markers, ids, true))
		assertEquals("syncHarmonyTencentCameraMarkers parameters length error, got 2 parameters", errorOf { call(10, element, markers) })
		assertEquals(false, call(11, element, ids, ids))
		assertEquals(false, call(12, element, markers, UTSArray<String>(), "full"))
		assertEquals(Unit, call(13))
		assertEquals(false, call(14, element, Marker()))
		assertEquals(false, call(15))
		assertEquals(2, call(16, element, Marker()))
		assertEquals("methodId 17 not found in module luxian-navigation-map-anchor", errorOf { call(17) })
		assertEquals("setTencentMapDarkMode parameters length error, got 1 parameters", errorOf { call(0, element) })
	}
}
