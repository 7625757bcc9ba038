/*
 * Drives the luxian-system-tts module through Host.call by numbered method, with Robolectric's
 * shadow TextToSpeech and main looper, and checks each return value. Every test starts the host
 * and first calls method 7, which the stop test shows makes request ids unknown. Method 4 reads a
 * request's state, and that state moves on only as the test runs main-looper tasks.
 */
package uts.sdk.modules.luxianSystemTts

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import example.Host
import io.dcloud.uts.UTSBridge
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class SystemTtsTest {
	private val module = "luxian-system-tts"
	/**
	 * A getter, so each use fetches the shadow of the current main looper.
	 */
	private val looper get() = shadowOf(Looper.getMainLooper())

	@Before
	fun start() {
		Host.start()
		Host.call(module, 7)
	}

	private fun call(methodId: Int, vararg args: Any?) = Host.call(module, methodId, *args)

	@Test
	fun speaksAndFollowsTheRequestAsTheEngineReports() {
		assertEquals(true, call(1))
		assertEquals(true, call(0, "前方路口左转", "r1"))
		assertEquals("前方路口左转", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
		assertEquals("pending", call(4, "r1"))
		// Runs one task at a time and stops once the state leaves "pending", so "speaking" can be
		// seen before the remaining tasks report the end. It also stops if the looper runs dry.
		while (call(4, "r1") == "pending" && !looper.isIdle) looper.runOneTask()
		assertEquals("speaking", call(4, "r1"))
		looper.idle()
		assertEquals("done", call(4, "r1"))
		assertEquals("unknown", call(4, "r2"))
		assertEquals(true, call(2, "再次播报", "r2"))
		assertEquals("pending", call(4, "r2"))
		assertEquals(false, call(5))
		// Text of only spaces is refused, and so is empty text.
		assertEquals(false, call(0, "  ", "r3"))
		assertEquals(false, call(2, "", "r3"))
	}

	@Test
	fun stopMarksThePendingRequestAndDestroyForgetsIt() {
		assertEquals(true, call(0, "前方路口左转", "r1"))
		assertEquals(Unit, call(6))
		looper.idle()
		assertEquals("stopped", call(4, "r1"))
		assertEquals(Unit, call(7))
		assertEquals("unknown", call(4, "r1"))
		assertEquals(false, call(2, "前方路口左转", "r2"))
	}

	@Test
	fun aCallOrRingingInterruptsSpeech() {
		// The default audio mode gives false. The loop then leaves the mode at in-communication,
		// so methods 1 and 0 refuse afterwards.
		assertEquals(false, call(3))
		val audio = Host.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		for (mode in listOf(AudioManager.MODE_IN_CALL, AudioManager.MODE_RINGTONE, AudioManager.MODE_IN_COMMUNICATION)) {
			audio.mode = mode
			assertEquals(true, call(3))
		}
		assertEquals(false, call(1))
		assertEquals(false, call(0, "前方路口左转", "r1"))
	}

	@Test
	fun withoutAChineseVoicePrepareIsFalse() {
		// After the shadow's static state is reset, the module must refuse and shut its engine
		// down.
		ShadowTextToSpeech.reset()
		assertEquals(false, call(1))
		assertEquals(true, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown)
	}

	@Test
	fun anInitThatNeverFinishesGivesFalseAfterEightSeconds() {
		var result: Any? = null
		UTSBridge.callUTSMethod(module, 1, arrayOf({ value: Any?, _: Any? -> result = value }))
		// At 7999 ms the callback has not run. One more millisecond reaches 8000 ms, where it gets
		// false.
		looper.idleFor(Duration.ofMillis(7999))
		assertNull(result)
		looper.idleFor(Duration.ofMillis(1))
		assertEquals(false, result)
		assertEquals(true, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown)
	}
}
