/*
 * Registers the luxian-secure-random module with the UTS bridge, where method id 0 is the only
 * one: it requires exactly one argument, casts it to Number and returns the result of
 * secureRandomHex, while any other id throws a UTSError.
 */
package uts.sdk.modules.luxianSecureRandom

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("luxian-secure-random") { methodId, params ->
				when {
					numberEquals(methodId, 0) -> {
						if (params.size != 1) {
							throw UTSError("secureRandomHex parameters length error, got " + params.size + " parameters")
						}
						val byteLength = params[0]
						return@registerUTSMethod secureRandomHex(byteLength as Number)
					}
					else -> throw UTSError("methodId " + methodId.toString(10) + " not found in module luxian-secure-random")
				}
			}
		}
	}
}
