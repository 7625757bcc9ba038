/*
 * Opens uni-openLocation method 0 with a fixed place and with success, fail and complete callbacks
 * that log "name:errMsg". It then checks that log and the intent started on the host activity.
 */
package uts.sdk.modules.uniOpenLocation

import android.content.ComponentName
import android.net.Uri
import example.Host
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.errorOf
import uts.sdk.modules.installActivity
import uts.sdk.modules.viewFilter

@RunWith(RobolectricTestRunner::class)
class OpenLocationTest {
	private val events = ArrayList<String>()

	@Before
	fun start() = Host.start()

	private fun callback(name: String) = object : UTSCallback() {
		// Only one of the two casts matches a given result, so the other adds an empty string.
		override fun invoke(vararg args: Any?): Any? = events.add(name + ":" + (args[0] as? OpenLocationSuccess)?.errMsg.orEmpty() + (args[0] as? OpenLocationFail)?.errMsg.orEmpty())
	}

	private fun open(vararg fields: Pair<String, Any?>) = Host.call("uni-openLocation", 0, UTSJSONObject(mapOf(
		"latitude" to 39.9, "longitude" to 116.4, "name" to "天安门", "address" to "北京", "scale" to 15,
		"success" to callback("success"), "fail" to callback("fail"), "complete" to callback("complete")
	) + fields))

	@Test
	fun showsThePointInAMapApp() {
		// Registers an activity for geo view intents, so that a map app exists.
		installActivity(ComponentName("org.example.maps", "org.example.maps.Main"), viewFilter("geo"))
		open()
		assertEquals(listOf("success:openLocation:ok", "complete:openLocation:ok"), events)
		val uri = shadowOf(Host.activity).nextStartedActivity.data!!
		// Decoding gives a readable form of the URI: the coordinates appear twice, name and
		// address are joined by a space, and scale becomes z.
		assertEquals("geo:39.9,116.4?q=39.9,116.4(天安门 北京)&z=15", uri.scheme + ":" + Uri.decode(uri.encodedSchemeSpecificPart))
	}

	@Test
	fun failsWithoutAMapAppOrALatitude() {
		// No map app is installed, so this gives the fail and complete pair. A null latitude must
		// instead give an error.
		open("name" to null)
		assertEquals(listOf("fail:openLocation:fail no map app", "complete:openLocation:fail no map app"), events)
		assertNotNull(errorOf { open("latitude" to null) })
	}
}
