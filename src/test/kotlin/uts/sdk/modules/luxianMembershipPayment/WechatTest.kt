/*
 * Checks the membership payment module and the permit launcher. The payment module validates a
 * WeChat order and hands it on. It keeps a pending order in the luxian.wechat.payment.native.v1
 * preferences. The callback activity turns that order into a result, method 1 returns the result
 * once, and method 2 clears the order. WeChat is never installed in these tests, so a launch stops
 * at the install check.
 */
package uts.sdk.modules.luxianMembershipPayment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import example.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.errorOf
import uts.sdk.modules.installActivity

@RunWith(RobolectricTestRunner::class)
class WechatTest {
	private val module = "luxian-membership-payment"
	/**
	 * The order id is pa_ followed by 28 lowercase hex digits.
	 */
	private val order = "pa_0123456789abcdef0123456789ab"
	private val state by lazy { Host.activity.getSharedPreferences("luxian.wechat.payment.native.v1", Context.MODE_PRIVATE) }

	@Before
	fun start() = Host.start()

	/**
	 * Builds a valid order's fields as JSON. Each pair passed in replaces one field, which is how
	 * the malformed orders are made.
	 */
	private fun orderInfo(vararg changes: Pair<String, String>) = JSONObject(mapOf(
		"appid" to "wx1a2b3c", "partnerid" to "1900000109", "prepayid" to "wx2017", "package" to "Sign=WXPay",
		"noncestr" to "5K8264ILTKCH16CQ", "timestamp" to "1700000000", "sign" to "C380BEC2BFD727A4"
	) + changes).toString()

	/** Leaves the order pending as launch does once WeChat has taken the request. */
	private fun pending() = state.edit().putString("app_id", "wx1a2b3c").putString("order_id", order).commit()

	@Test
	fun aValidOrderReachesWechatWhichIsNotInstalled() {
		// A valid order passes validation and reaches the install check. It leaves no pending
		// order behind.
		assertEquals("PAYMENT_WECHAT_NOT_INSTALLED", errorOf { Host.call(module, 0, order, orderInfo()) })
		assertEquals("", state.getString("order_id", ""))
	}

	@Test
	fun rejectsMalformedOrders() {
		// Each pair breaks one rule: a short id, an uppercase id, unparsable JSON, an
		// 8192-character sign, a blank noncestr, another package value, another appid, or a
		// nine-digit timestamp.
		val bad = listOf(
			"pa_0123" to orderInfo(), "pa_0123456789ABCDEF0123456789AB" to orderInfo(), order to "{",
			order to orderInfo("sign" to "x".repeat(8192)), order to orderInfo("noncestr" to " "),
			order to orderInfo("package" to "prepay_id=1"), order to orderInfo("appid" to "app1"),
			order to orderInfo("timestamp" to "170000000")
		)
		// The failure message shows only the first 80 characters of the order, so the long sign
		// does not flood it.
		for ((id, info) in bad) assertEquals(id + " " + info.take(80), "PAYMENT_INVALID_RESPONSE", errorOf { Host.call(module, 0, id, info) })
	}

	@Test
	fun theCallbackActivityRecordsThePendingOrdersResultOnce() {
		pending()
		// Started with an empty intent, the activity records the pending order with status unknown
		// and then finishes.
		val activity = Robolectric.buildActivity(MembershipWXPayActivity::class.java, Intent()).create().get()
		assertTrue(activity.isFinishing)
		assertEquals("{\"order_id\":\"$order\",\"status\":\"unknown\"}", Host.call(module, 1))
		// Reading the result uses it up, so the second read is empty.
		assertEquals("", Host.call(module, 1))
	}

	@Test
	fun withNothingPendingTheCallbackActivityOnlyFinishes() {
		assertTrue(Robolectric.buildActivity(MembershipWXPayActivity::class.java, Intent()).create().get().isFinishing)
		assertEquals("", Host.call(module, 1))
	}

	@Test
	fun clearWipesOnlyThePendingOrder() {
		pending()
		// An id that does not match the pending order leaves it in place. The matching id removes
		// every key.
		Host.call(module, 2, "pa_ffffffffffffffffffffffffffff")
		assertEquals(order, state.getString("order_id", ""))
		Host.call(module, 2, order)
		assertEquals(0, state.all.size)
	}

	@Test
	fun miniProgramsNeedWechat() {
		// Methods 0 and 2 answer false while WeChat is missing, whatever the second argument.
		assertEquals(false, Host.call("luxian-permit-launcher", 0, "wx1a2b3c"))
		assertEquals(false, Host.call("luxian-permit-launcher", 2, "wx1a2b3c", "gh_f2b89bf5145d", "pages/index"))
		assertEquals(false, Host.call("luxian-permit-launcher", 2, "wx1a2b3c", "abc", "pages/index"))
	}

	@Test
	fun opensTheBeijingTrafficAppWhenInstalled() {
		// Method 1 answers false until an app of that package with a launcher activity is
		// installed. After that it answers true and starts the app in a new task.
		assertEquals(false, Host.call("luxian-permit-launcher", 1))
		val app = ComponentName("com.zcbl.bjjj_driving", "com.zcbl.bjjj_driving.Main")
		installActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
		assertEquals(true, Host.call("luxian-permit-launcher", 1))
		val started = shadowOf(Host.activity).nextStartedActivity
		assertEquals(app, started.component)
		assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
	}
}
