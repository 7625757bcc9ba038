/*
 * Registers the luxian-secure-credential module with the UTS bridge and maps numeric method ids to
 * the credential functions: 0 reads, 1 writes and 2 clears. Each branch checks the argument count
 * first and throws a UTSError naming the function, and unknown ids also throw. Write and clear
 * return Unit since they produce no value.
 */
package uts.sdk.modules.luxianSecureCredential

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("luxian-secure-credential") { methodId, params ->
				when {
					numberEquals(methodId, 0) -> {
						if (params.size != 0) {
							throw UTSError("readSecureAccountCredential parameters length error, got " + params.size + " parameters")
						}
						return@registerUTSMethod readSecureAccountCredential()
					}
					numberEquals(methodId, 1) -> {
						if (params.size != 1) {
							throw UTSError("writeSecureAccountCredential parameters length error, got " + params.size + " parameters")
						}
						val value = params[0]
						// A non-string argument fails this cast with ClassCastException before
						// anything is written.
						writeSecureAccountCredential(value as String)
						return@registerUTSMethod Unit
					}
					numberEquals(methodId, 2) -> {
						if (params.size != 0) {
							throw UTSError("clearSecureAccountCredential parameters length error, got " + params.size + " parameters")
						}
						clearSecureAccountCredential()
						return@registerUTSMethod Unit
					}
					else -> throw UTSError("methodId " + methodId.toString(10) + " not found in module luxian-secure-credential")
				}
			}
		}
	}
}
