/*
 * Forwards the engine's per-utterance callbacks to updateRequestState, keyed by the request ID
 * passed to speak. Updates for a request that is not current, or is already finished, are ignored.
 */
package uts.sdk.modules.luxianSystemTts

import android.speech.tts.UtteranceProgressListener

open class NavigationTtsProgressListener : UtteranceProgressListener() {
	override fun onStart(utteranceId: String) {
		updateRequestState(utteranceId, "speaking")
	}

	override fun onDone(utteranceId: String) {
		updateRequestState(utteranceId, "done")
	}

	override fun onError(utteranceId: String) {
		updateRequestState(utteranceId, "error")
	}

	override fun onStop(utteranceId: String, interrupted: Boolean) {
		updateRequestState(utteranceId, "stopped")
	}
}
