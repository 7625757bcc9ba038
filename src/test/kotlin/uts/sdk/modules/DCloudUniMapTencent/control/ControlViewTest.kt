/*
 * Checks how ControlView puts a control's icon into a FrameLayout and reports taps through
 * ICallBack. Each test attaches to a fresh frame, takes the ImageView that was added and checks
 * the icon size, the layout params, the click listener and what the callback recorded. An asset
 * icon is ready as soon as attachView returns. A file icon arrives later through Fresco, so only
 * that test waits on the main looper.
 */
package uts.sdk.modules.DCloudUniMapTencent.control

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import example.Host
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniMapTencent.ICallBack
import uts.sdk.modules.writePng

@RunWith(RobolectricTestRunner::class)
class ControlViewTest {
	private lateinit var frame: FrameLayout
	/**
	 * Holds every map the callback gets, in the order of the taps.
	 */
	private val taps = ArrayList<Map<String, Any?>>()
	private val callback = object : ICallBack {
		override fun callback(map: Map<String, Any?>) {
			taps.add(map)
		}
	}

	@Before
	fun start() {
		Host.start()
		frame = FrameLayout(Host.activity)
	}

	/**
	 * ControlView adds its ImageView as the frame's last child, so that child is the icon.
	 */
	private fun attach(control: Control): ImageView {
		ControlView(control, frame, callback).attachView()
		return frame.getChildAt(frame.childCount - 1) as ImageView
	}

	@Test
	fun showsAnAssetIconAtItsPositionAndReportsTaps() {
		// With position 10, 20, 30, 40 the icon gets margins 10 and 20 and a size of 30 by 40, and
		// a tap reports id 7.
		val icon = attach(Control(7, ControlPosition(10, 20, 30, 40), "file:///android_asset/camera.png", true))
		assertEquals(40, icon.drawable.intrinsicWidth)
		val params = icon.layoutParams as FrameLayout.LayoutParams
		assertEquals(listOf(10, 20, 30, 40), listOf(params.leftMargin, params.topMargin, params.width, params.height))
		icon.performClick()
		assertEquals(mapOf("type" to "controltap", "detail" to mapOf("controlId" to 7)), taps[0])
	}

	@Test
	fun loadsAFileIconThroughFresco() {
		val path = writePng(File(Host.activity.cacheDir, "control.png"), 24, 16, Color.RED)
		// Null position values become zero margins and WRAP_CONTENT. Clickable false leaves no
		// click listener.
		val icon = attach(Control(null, ControlPosition(null, null, null, null), "file://" + path, false))
		Host.idleUntil { icon.drawable != null }
		assertEquals(24, icon.drawable.intrinsicWidth)
		val params = icon.layoutParams as FrameLayout.LayoutParams
		assertEquals(listOf(0, 0), listOf(params.leftMargin, params.topMargin))
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width)
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height)
		assertFalse(icon.hasOnClickListeners())
	}

	@Test
	fun aTapWithoutAnIdReportsTheControlsHashCodeAndDetachRemovesTheView() {
		// A missing asset leaves the icon empty, but a clickable control still reports taps.
		val control = Control(null, ControlPosition(1, 2, null, null), "file:///android_asset/missing.png", true)
		val view = ControlView(control, frame, callback)
		view.attachView()
		val icon = frame.getChildAt(0) as ImageView
		assertNull(icon.drawable)
		icon.performClick()
		// With no id, the control's hash code stands in as controlId.
		assertEquals(mapOf("controlId" to control.hashCode()), taps[0]["detail"])
		view.detachView()
		assertEquals(0, frame.childCount)
	}
}
