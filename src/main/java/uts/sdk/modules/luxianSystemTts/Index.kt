/*
 * Keeps one shared Android TextToSpeech engine behind promise-returning functions: callers prepare
 * or speak, ensureEngine builds the engine once for Simplified Chinese, and each utterance is
 * flushed under a request ID. The current request's lifecycle is kept in requestState as
 * "id\nstate", which is advanced by the progress listener and by stopSystemTts. The generation
 * counters let stop and destroy invalidate speech requests and engine preparation that are still
 * in flight. destroySystemTts resets every piece of shared state, so a later call prepares a fresh
 * engine.
 */
package uts.sdk.modules.luxianSystemTts

import android.content.Context
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.clearTimeout
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.wrapUTSPromise
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

var engine: TextToSpeech? = null
var preparing: UTSPromise<Boolean>? = null
/**
 * Bumped only by destroySystemTts. A preparation that captured an older value discards the engine
 * it built.
 */
var engineGeneration: Number = 0
/**
 * Bumped by every speak and stop, so a speak still awaiting the engine gives up if a newer speak
 * or a stop happened.
 */
var speechGeneration: Number = 0
var cancelPreparation: (() -> Unit)? = null

// TTS 回调和 UniApp 下一次播报可能来自不同线程。用不可变字符串避免请求状态读写分裂。
val requestState = AtomicReference("")

fun updateRequestState(requestId: String, state: String) {
	// 只允许推进“生命周期”状态，防止迟到的系统回调把新请求重置或覆盖掉。
	val prefix = requestId + "\n";
	// Compare-and-set loop retries when another thread changed the value between get and set, for
	// example "a\npending" to "a\nspeaking".
	while (true) {
		val current = requestState.get();
		if (!current.startsWith(prefix)) {
			return;
		}
		val currentState = current.substring(prefix.length);
		// Only pending and speaking may advance, so done, error and stopped are final and a late
		// callback cannot overwrite them.
		if (currentState != "pending" && currentState != "speaking") {
			return;
		}
		if (requestState.compareAndSet(current, prefix + state)) {
			return;
		}
	}
}

fun ensureEngine(): UTSPromise<Boolean> {
	if (engine != null) {
		return UTSPromise.resolve(true)
	}
	val current = preparing
	if (current != null) {
		return current
	}
	val generation = engineGeneration
	// 多个调用方可能并发触发 ensureEngine。这里序列化 TTS 初始化，避免重复创建出不同引擎。
	val promise = UTSPromise<Boolean> { resolve, _ ->
		var done = false
		var timeoutId: Number = 0
		var candidate: TextToSpeech? = null
		// Both the timeout and the init callback may finish preparation. preparing is cleared only
		// if no destroy happened in between, so a newer preparation is not dropped.
		val resolveOnce = { ready: Boolean ->
			if (!done) {
				done = true
				if (!numberEquals(timeoutId, 0)) {
					clearTimeout(timeoutId)
				}
				if (numberEquals(generation, engineGeneration)) {
					preparing = null
					cancelPreparation = null
				}
				resolve(ready)
			}
		}
		cancelPreparation = {
			resolveOnce(false)
			// 超时或中途停止后，需要关闭尚未就绪的底层引擎，避免资源无人引用。
			try {
				candidate?.shutdown()
			} catch (_: Throwable) {}
		}
		// After 8000 ms the preparation resolves false and the unready engine is shut down.
		timeoutId = setTimeout({ cancelPreparation?.invoke() }, 8000)
		val nextEngine = TextToSpeech(UTSAndroid.getAppContext()!!) { status ->
			val ready = candidate
			// candidate is assigned only after the constructor returns. If the callback fires
			// before that, ready is null and the attempt is treated as a failure below.
			if (done || !numberEquals(generation, engineGeneration)) {
				ready?.shutdown()
				resolveOnce(false)
				return@TextToSpeech
			}
			if (status != TextToSpeech.SUCCESS || ready == null) {
				ready?.shutdown()
				resolveOnce(false)
				return@TextToSpeech
			}
			val languageStatus = ready.setLanguage(Locale.SIMPLIFIED_CHINESE)
			// Only missing data or an unsupported language rejects the engine. Other statuses,
			// such as a country variant being available, are accepted.
			if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
				ready.shutdown()
				resolveOnce(false)
				return@TextToSpeech
			}
			ready.setSpeechRate(1.0f)
			ready.setOnUtteranceProgressListener(NavigationTtsProgressListener())
			engine = ready
			resolveOnce(true)
		}
		candidate = nextEngine
	}
	preparing = promise
	return promise
}

fun prepareSystemTts(): UTSPromise<Boolean> {
	return wrapUTSPromise {
		if (isSystemTtsInterrupted()) {
			return@wrapUTSPromise false;
		}
		return@wrapUTSPromise await(ensureEngine());
	}
}

fun speakSystemText(text: String, requestId: String): UTSPromise<Boolean> {
	return wrapUTSPromise {
		if (text.trim().length == 0) {
			return@wrapUTSPromise false;
		}
		if (isSystemTtsInterrupted()) {
			return@wrapUTSPromise false;
		}
		// Incremented before the await, so any later speak or stop makes this call return false
		// once the engine is ready.
		speechGeneration += 1;
		val generation = speechGeneration;
		val ready = await(ensureEngine());
		// TextToSpeech 初始化是异步的。两个生命周期都要再检查一次，
		// 才能在暂停/销毁后晚到 ready 回调时避免开口播报。
		if (!ready || engine == null || !numberEquals(generation, speechGeneration) || isSystemTtsInterrupted()) {
			return@wrapUTSPromise false;
		}
		return@wrapUTSPromise speakPreparedSystemText(text, requestId);
	}
}

fun speakPreparedSystemText(text: String, requestId: String): Boolean {
	val currentEngine = engine;
	if (currentEngine == null || text.trim().length == 0 || isSystemTtsInterrupted()) {
		return false;
	}
	// Replaces any earlier request's state, so late callbacks for older IDs fail the prefix check
	// in updateRequestState.
	requestState.set(requestId + "\npending");
	val result = currentEngine.speak(text, TextToSpeech.QUEUE_FLUSH, null, requestId);
	if (result != TextToSpeech.SUCCESS) {
		updateRequestState(requestId, "error");
	}
	return result == TextToSpeech.SUCCESS;
}

fun isSystemTtsInterrupted(): Boolean {
	try {
		// Ringtone, call and communication modes count as interrupted. A null service or any
		// exception counts as not interrupted.
		val audioManager = UTSAndroid.getAppContext()!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager?;
		if (audioManager == null) {
			return false;
		}
		val mode = audioManager.getMode();
		return mode == AudioManager.MODE_RINGTONE ||
			mode == AudioManager.MODE_IN_CALL ||
			mode == AudioManager.MODE_IN_COMMUNICATION;
	} catch (_: Throwable) {
		return false;
	}
}

// 返回 Android 侧记录的请求生命周期状态，请求 ID 不匹配时为 "unknown"。
fun getSystemTtsRequestState(requestId: String): String {
	val current = requestState.get();
	val prefix = requestId + "\n";
	return if (current.startsWith(prefix)) current.substring(prefix.length) else "unknown";
}

fun isSystemTtsSpeaking(): Boolean {
	val currentEngine = engine;
	return currentEngine != null && currentEngine.isSpeaking();
}

fun stopSystemTts() {
	speechGeneration += 1;
	val current = requestState.get();
	// Takes the ID of the current request. An empty state has no separator, so nothing is updated.
	val separator = current.indexOf("\n");
	if (separator >= 0) {
		updateRequestState(current.substring(0, separator), "stopped");
	}
	engine?.stop();
}

fun destroySystemTts() {
	stopSystemTts();
	// Runs before the generation bump, so resolveOnce still clears preparing and
	// cancelPreparation.
	cancelPreparation?.invoke();
	engineGeneration += 1;
	engine?.stop();
	engine?.shutdown();
	engine = null;
	preparing = null;
	// An empty state makes getSystemTtsRequestState return "unknown" for every ID.
	requestState.set("");
}
