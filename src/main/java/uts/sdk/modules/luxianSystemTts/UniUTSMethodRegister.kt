/*
 * Registers one dispatcher with UTSBridge under the module name "luxian-system-tts", which maps a
 * numeric methodId (0 to 7) to a system text-to-speech function. Each branch first checks the
 * argument count and throws UTSError on a mismatch, then casts the arguments and calls the
 * function. Ids 0 and 1 are asynchronous: their first argument is a callback that receives the
 * promise's outcome later. Ids 2 to 7 run synchronously and hand their return value, or Unit for
 * void calls, straight back to the bridge.
 */
package uts.sdk.modules.luxianSystemTts

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("luxian-system-tts", { methodId, args ->
                when {
                    // The callback is args[0] and the two strings follow it in args[1] and
                    // args[2].
                    numberEquals(methodId, 0) -> {
                        if (args.size != 3) {
                            // The reported count leaves out the callback, so four raw arguments
                            // produce "got 3", and the message names only the caller-visible
                            // parameters.
                            throw UTSError("speakSystemText parameters length error, got " + (args.size - 1) + " parameters")
                        }
                        // The callback is called with (value, null) on success or (null, err) on
                        // failure, so the caller tells the two apart by which slot is non-null.
                        speakSystemText(args[1] as String, args[2] as String).then({ value -> (args[0] as ((Any?, Any?) -> Unit))(value, null) }).`catch`({ err -> (args[0] as ((Any?, Any?) -> Unit))(null, err) })
                        // The bridge gets null at once, before the promise settles; the real
                        // result arrives only through the callback.
                        return@registerUTSMethod null
                    }
                    numberEquals(methodId, 1) -> {
                        if (args.size != 1) {
                            throw UTSError("prepareSystemTts parameters length error, got " + (args.size - 1) + " parameters")
                        }
                        prepareSystemTts().then({ value -> (args[0] as ((Any?, Any?) -> Unit))(value, null) }).`catch`({ err -> (args[0] as ((Any?, Any?) -> Unit))(null, err) })
                        return@registerUTSMethod null
                    }
                    // There is no callback here, so the error message reports args.size as it is,
                    // unlike the asynchronous branches.
                    numberEquals(methodId, 2) -> {
                        if (args.size != 2) {
                            throw UTSError("speakPreparedSystemText parameters length error, got " + args.size + " parameters")
                        }
                        return@registerUTSMethod speakPreparedSystemText(args[0] as String, args[1] as String)
                    }
                    numberEquals(methodId, 3) -> {
                        if (args.size != 0) {
                            throw UTSError("isSystemTtsInterrupted parameters length error, got " + args.size + " parameters")
                        }
                        return@registerUTSMethod isSystemTtsInterrupted()
                    }
                    numberEquals(methodId, 4) -> {
                        if (args.size != 1) {
                            throw UTSError("getSystemTtsRequestState parameters length error, got " + args.size + " parameters")
                        }
                        return@registerUTSMethod getSystemTtsRequestState(args[0] as String)
                    }
                    numberEquals(methodId, 5) -> {
                        if (args.size != 0) {
                            throw UTSError("isSystemTtsSpeaking parameters length error, got " + args.size + " parameters")
                        }
                        return@registerUTSMethod isSystemTtsSpeaking()
                    }
                    numberEquals(methodId, 6) -> {
                        if (args.size != 0) {
                            throw UTSError("stopSystemTts parameters length error, got " + args.size + " parameters")
                        }
                        stopSystemTts()
                        // Unit is returned explicitly so the bridge still receives a value from a
                        // void call.
                        return@registerUTSMethod Unit
                    }
                    numberEquals(methodId, 7) -> {
                        if (args.size != 0) {
                            throw UTSError("destroySystemTts parameters length error, got " + args.size + " parameters")
                        }
                        destroySystemTts()
                        return@registerUTSMethod Unit
                    }
                    else -> throw UTSError("methodId " + methodId.toString(10) + " not found in module luxian-system-tts")
                }
            })
        }
    }
}
