// The example host: it does the host app's part and no more. It registers the 11 modules, starts
// an activity under Robolectric, hands it and the app context to UTSAndroid, and runs the calls
// in -Dcalls, one a line: module name, method id, JSON arguments. Async calls get a printing
// callback in args[0]. Among the arguments "$map" stands for an element whose view holds a
// MapView, "$nomap" for one that holds none, "$marker" for a Marker and "$callback" for a
// printing UTSCallback; the line "control {…}" builds a ControlView from a JSON control on the
// page, attaches it and taps it; "wait <ms>" lets that much time pass on the main looper. As the
// device, it finishes TextToSpeech's init and offers zh-CN.
package example

import android.app.Activity
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.tencent.tencentmap.mapsdk.maps.MapView
import devicekeystore.DeviceKeyStoreProvider
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import java.security.Security
import java.time.Duration
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import uts.sdk.modules.DCloudUniMapTencent.ICallBack
import uts.sdk.modules.DCloudUniMapTencent.Marker
import uts.sdk.modules.DCloudUniMapTencent.control.Control
import uts.sdk.modules.DCloudUniMapTencent.control.ControlPosition
import uts.sdk.modules.DCloudUniMapTencent.control.ControlView

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
	@Test
	fun run() {
		Host.start()
		for (line in System.getProperty("calls", "").lines().filter { it.isNotBlank() }) Host.run(line.trim())
	}
}

object Host {
	private val async = setOf(
		"luxian-camera-cluster-icon 1", "luxian-external-link 0", "luxian-external-link 1", "luxian-system-tts 0",
		"luxian-system-tts 1", "luxian-navigation-background 0", "luxian-navigation-background 1",
		"luxian-permit-launcher 0", "luxian-permit-launcher 1", "luxian-permit-launcher 2", "luxian-device-id 1"
	)
	lateinit var activity: Activity
	lateinit var page: FrameLayout
	lateinit var mapView: MapView
	private var initialisedTts: TextToSpeech? = null

	fun start() {
		uts.sdk.modules.luxianCameraClusterIcon.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianDeviceId.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianExternalLink.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianMembershipPayment.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianNavigationBackground.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianNavigationMapAnchor.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianPermitLauncher.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianSecureCredential.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianSecureRandom.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.luxianSystemTts.UniUTSMethodRegister.registerUTSMethod()
		uts.sdk.modules.uniOpenLocation.UniUTSMethodRegister.registerUTSMethod()
		if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(DeviceKeyStoreProvider())
		ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		if (!Fresco.hasBeenInitialized()) {
			val config = ImagePipelineConfig.newBuilder(activity.applicationContext)
			config.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true)
			Fresco.initialize(activity.applicationContext, config.build(), null, false)
		}
		UTSAndroid.context = activity.applicationContext
		UTSAndroid.activity = activity
		page = FrameLayout(activity)
		mapView = MapView(activity)
		page.addView(FrameLayout(activity).apply { addView(mapView) })
		activity.setContentView(page)
	}

	/** Calls a module as the host does: an async call waits on the main looper for its callback. */
	fun call(module: String, methodId: Number, vararg args: Any?): Any? {
		if ("$module $methodId" !in async) return UTSBridge.callUTSMethod(module, methodId, arrayOf(*args))
		var outcome: Pair<Any?, Any?>? = null
		val callback = { result: Any?, error: Any? -> outcome = Pair(result, error) }
		UTSBridge.callUTSMethod(module, methodId, arrayOf(callback, *args))
		idleUntil { outcome != null }
		val error = outcome!!.second ?: return outcome!!.first
		throw error as? Throwable ?: UTSError(error.toString())
	}

	/** Runs the main looper until the condition holds, finishing each new TextToSpeech's init. */
	fun idleUntil(condition: () -> Boolean) {
		val deadline = System.currentTimeMillis() + 20000
		while (!condition()) {
			check(System.currentTimeMillis() < deadline) { "timed out" }
			val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
			if (tts != null && tts !== initialisedTts) {
				initialisedTts = tts
				shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS)
			}
			if (condition()) return
			shadowOf(Looper.getMainLooper()).idle()
			Thread.sleep(5)
		}
	}

	fun run(line: String) {
		val (module, rest) = line.split(" ", limit = 2) + ""
		try {
			if (module == "control") return control(JSONObject(rest))
			if (module == "wait") return shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(rest.trim().toLong()))
			val (methodId, json) = rest.trim().split(" ", limit = 2) + "[]"
			val args = JSONArray(json).let { array -> Array(array.length()) { value(array.get(it), null) } }
			println("result: " + call(module, methodId.toInt(), *args))
			if (json.contains("\"\$map\"")) {
				val map = mapView.getMap()!!
				println("map: type=" + map.getMapType() + " camera=" + map.getCameraPosition() +
					" centre=" + map.cameraCenterProportion + " destroyed=" + mapView.isDestroyed())
			}
		} catch (error: Throwable) {
			println("error: " + error.message)
		}
	}

	private fun value(json: Any?, key: String?): Any? = when {
		json == "\$map" -> UniElement(mapView.parent as FrameLayout)
		json == "\$nomap" -> UniElement(FrameLayout(activity))
		json == "\$marker" -> Marker()
		json == "\$callback" -> object : UTSCallback() {
			override fun invoke(vararg args: Any?): Any? = println(key + ": " + args.joinToString())
		}
		json is JSONArray -> UTSArray<Any?>().apply { for (i in 0 until json.length()) add(value(json.get(i), null)) }
		json is JSONObject -> UTSJSONObject(json.keys().asSequence().associateWith { value(json.get(it), it) })
		json == JSONObject.NULL -> null
		else -> json
	}

	private fun control(json: JSONObject) {
		val position = json.optJSONObject("position") ?: JSONObject()
		fun number(name: String): Number? = if (position.has(name)) position.getDouble(name) else null
		val control = Control(
			if (json.has("id")) json.getInt("id") else null,
			ControlPosition(number("left"), number("top"), number("width"), number("height")),
			json.getString("iconPath"),
			json.optBoolean("clickable")
		)
		val view = ControlView(control, page, object : ICallBack {
			override fun callback(map: Map<String, Any?>) = println("callback: " + map)
		})
		view.attachView()
		val icon = page.getChildAt(page.getChildCount() - 1) as ImageView
		try {
			idleUntil { icon.getDrawable() != null }
		} catch (error: IllegalStateException) {
			println("icon: none")
		}
		val params = icon.getLayoutParams() as FrameLayout.LayoutParams
		println("result: icon=" + icon.getDrawable()?.let { "" + it.getIntrinsicWidth() + "x" + it.getIntrinsicHeight() } +
			" left=" + params.leftMargin + " top=" + params.topMargin + " width=" + params.width + " height=" + params.height +
			" clickable=" + icon.hasOnClickListeners())
		icon.performClick()
	}
}
