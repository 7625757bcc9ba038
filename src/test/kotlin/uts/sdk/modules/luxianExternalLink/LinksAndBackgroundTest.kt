/*
 * Checks the external link and navigation background modules. Intents the modules start are read
 * from the Robolectric shadow of Host.activity. Where a test needs a handler, installActivity puts
 * a matching app on the device.
 */
package uts.sdk.modules.luxianExternalLink

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import example.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.errorOf
import uts.sdk.modules.installActivity
import uts.sdk.modules.viewFilter

@RunWith(RobolectricTestRunner::class)
class LinksAndBackgroundTest {
	private val module = "luxian-external-link"

	@Before
	fun start() = Host.start()

	@Test
	fun opensAnHttpsLinkInTheBrowser() {
		// Method 0 starts a VIEW intent only when some app takes it, so a handler for https is
		// installed first.
		installActivity(ComponentName("org.example.browser", "org.example.browser.Main"), viewFilter("https"))
		assertEquals(Unit, Host.call(module, 0, "https://example.org/route?id=1"))
		val started = shadowOf(Host.activity).nextStartedActivity
		assertEquals(Intent.ACTION_VIEW, started.action)
		assertEquals(Uri.parse("https://example.org/route?id=1"), started.data)
		// An http link fails with the same code as a link that no app takes.
		assertEquals("EXTERNAL_OPEN_FAILED", errorOf { Host.call(module, 0, "http://example.org/") })
	}

	@Test
	fun anHttpsLinkWithNoHandlerFails() {
		assertEquals("EXTERNAL_OPEN_FAILED", errorOf { Host.call(module, 0, "https://example.org/") })
		assertNull(shadowOf(Host.activity).nextStartedActivity)
	}

	@Test
	fun opensOnlyAmapRoutesInAmap() {
		val route = "amapuri://route/plan/?dlat=39.9&dlon=116.4&dev=0&t=0"
		// Method 1 starts the route in the expected package even with no app installed. A link
		// that is not a route plan is rejected and nothing is started.
		assertEquals(Unit, Host.call(module, 1, route))
		val started = shadowOf(Host.activity).nextStartedActivity
		assertEquals("com.autonavi.minimap", started.`package`)
		assertEquals(Uri.parse(route), started.data)
		assertEquals("EXTERNAL_LINK_INVALID", errorOf { Host.call(module, 1, "amapuri://navi?lat=1") })
		assertNull(shadowOf(Host.activity).nextStartedActivity)
	}

	@Test
	fun backgroundTasksResolveAndThePermissionFollowsTheGrant() {
		assertEquals(Unit, Host.call("luxian-navigation-background", 0))
		assertEquals(Unit, Host.call("luxian-navigation-background", 1))
		// Method 2 reports whether background location is granted and follows a grant made through
		// the shadow application.
		assertEquals(false, Host.call("luxian-navigation-background", 2))
		shadowOf(Host.activity.application).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION")
		assertEquals(true, Host.call("luxian-navigation-background", 2))
	}
}
