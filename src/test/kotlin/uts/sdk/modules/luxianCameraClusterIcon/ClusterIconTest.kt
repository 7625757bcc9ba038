package uts.sdk.modules.luxianCameraClusterIcon

import android.graphics.Color
import example.Host
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.countNear
import uts.sdk.modules.decode
import uts.sdk.modules.errorOf
import uts.sdk.modules.writePng

@RunWith(RobolectricTestRunner::class)
class ClusterIconTest {
	private val module = "luxian-camera-cluster-icon"
	/**
	 * This is the base icon's colour. A pixel near the edge that keeps it shows the base was drawn
	 * under the overlay.
	 */
	private val yellow = Color.rgb(255, 213, 79)
	private lateinit var base: String

	@Before
	fun start() {
		Host.start()
		// The space in the name tests the "~20" encoding.
		base = writePng(File(Host.activity.cacheDir, "cam icon.png"), 48, 40, yellow)
	}

	@Test
	fun drawsTheCountInDarkBlueOverTheBaseIconAndReusesTheFile() {
		val uri = Host.call(module, 0, base, 12) as String
		// For this base and count 12, the name is the encoded path followed by "-12.png".
		assertTrue(uri, uri.startsWith("file://") && uri.endsWith("/luxian-camera-cluster-icons-v3/" + base.replace("/", "~2F").replace(" ", "~20") + "-12.png"))
		val icon = decode(uri)
		assertEquals(48, icon.width)
		assertEquals(40, icon.height)
		assertTrue(countNear(icon, Color.rgb(30, 58, 138)) > 10)
		assertEquals(yellow, icon.getPixel(1, 38))
		// The same arguments are used again after the file is overwritten. The URI stays the same
		// and "kept" stays in place, so an existing file is reused and not redrawn.
		File(uri.removePrefix("file://")).writeText("kept")
		assertEquals(uri, Host.call(module, 0, base, 12))
		assertEquals("kept", File(uri.removePrefix("file://")).readText())
	}

	@Test
	fun preparesAnIconFromAnAppAssetThroughTheCallback() {
		// Method 1 is async, and Host.call waits for its callback. A bare name is read from the
		// app's assets.
		val uri = Host.call(module, 1, "camera.png", 1500) as String
		assertTrue(uri, uri.endsWith("/camera.png-1500.png"))
		assertEquals(40, decode(uri).width)
		assertTrue(countNear(decode(uri), Color.rgb(30, 58, 138)) > 10)
	}

	@Test
	fun aMissingBaseIconIsAnError() {
		val message = errorOf { Host.call(module, 1, "/missing/icon.png", 3) }!!
		// The message is the module's fixed text followed by the path that failed.
		assertTrue(message, message.startsWith("无法读取摄像头聚合图标：/missing/icon.png"))
		assertEquals("buildCameraClusterIcon parameters length error, got 1 parameters", errorOf { Host.call(module, 0, base) })
	}

	@Test
	fun sizesTheIconToASquareOfPixels() {
		// Method 2 scales the base to 24 by 24 and names the file size-v1-24- followed by the
		// encoded path.
		val uri = Host.call(module, 2, base, 24) as String
		assertTrue(uri, uri.endsWith("/size-v1-24-" + base.replace("/", "~2F").replace(" ", "~20")))
		val icon = decode(uri)
		assertEquals(24, icon.width)
		assertEquals(24, icon.height)
	}

	@Test
	fun iconsOfOneNameInTwoFoldersGetTheirOwnFiles() {
		val green = Color.rgb(30, 200, 30)
		val other = File(Host.activity.cacheDir, "b").apply { mkdirs() }
		val second = writePng(File(other, "cam icon.png"), 48, 40, green)
		// Both bases are named cam icon.png but sit in different folders. The yellow and green
		// pixels at 1, 23 show that each base gets its own output for every method.
		for ((methodId, args) in listOf(0 to arrayOf<Any>(12), 2 to arrayOf<Any>(24), 3 to arrayOf<Any>(40, 40, "巡检", 1))) {
			assertEquals(yellow, decode(Host.call(module, methodId, base, *args)).getPixel(1, 23))
			assertEquals(green, decode(Host.call(module, methodId, second, *args)).getPixel(1, 23))
		}
	}

	@Test
	fun putsARedWhiteOutlinedTagWithWhiteTextAboveTheInspectionIcon() {
		// A 40 by 40 base with a label and 2.75 gives a 105 by 101 image. The tag's red fill and
		// white outline lie above row 56, the base lies below it, and column 5 beside the base is
		// transparent.
		val icon = decode(Host.call(module, 3, writePng(File(Host.activity.cacheDir, "i.png"), 40, 40, yellow), 40, 40, "巡检", 2.75))
		assertEquals(105, icon.width)
		assertEquals(101, icon.height)
		val red = Color.rgb(255, 77, 79)
		assertEquals(red, icon.getPixel(10, 27))
		assertEquals(Color.WHITE, icon.getPixel(1, 27))
		assertTrue(countNear(icon, Color.WHITE, 30, 5, 75, 50) > 20)
		assertEquals(0, countNear(icon, red, 0, 56, 105, 101))
		assertEquals(yellow, icon.getPixel(52, 80))
		assertEquals(Color.TRANSPARENT, icon.getPixel(5, 80))
	}
}
