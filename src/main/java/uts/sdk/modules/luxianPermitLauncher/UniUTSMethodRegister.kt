/*
 * Routes bridge calls for the module to the three launcher functions by numeric method id 0, 1 or
 * 2. In each case args[0] is a two-argument callback and the remaining entries are the function's
 * parameters, so the size check includes the callback slot. Results reach the callback
 * asynchronously as (result, null) and failures as (null, error). The bridge call itself returns
 * null immediately, and an unknown id throws.
 */
package uts.sdk.modules.luxianPermitLauncher

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("luxian-permit-launcher", fun(
				methodId: Number,
				args: Array<Any?>
			): Any? {
				if (numberEquals(methodId, 0)) {
					if (args.size != 2) {
						// The message subtracts the callback slot from the count, so an args array
						// of size 3 reports "got 2 parameters".
						throw UTSError("openPermitMiniProgram parameters length error, got " + (args.size - 1) + " parameters")
					}
					openPermitMiniProgram(args.get(1) as String).then(fun(ret: Boolean){
						(args.get(0) as Function2<Any?, Any?, Unit>).invoke(ret, null)
					}
					)
					.`catch`(fun(err: Any?){
						(args.get(0) as Function2<Any?, Any?, Unit>).invoke(
							null,
							err
						)
					}
					)
					// The Boolean result arrives later through the callback, not through this
					// return value.
					return null
				} else if (numberEquals(methodId, 1)) {
					if (args.size != 1) {
						throw UTSError("openBeijingTrafficApp parameters length error, got " + (args.size - 1) + " parameters")
					}
					openBeijingTrafficApp().then(fun(ret: Boolean){
						(args.get(0) as Function2<Any?, Any?, Unit>).invoke(ret, null)
					}
					)
					.`catch`(fun(err: Any?){
						(args.get(0) as Function2<Any?, Any?, Unit>).invoke(
							null,
							err
						)
					}
					)
					return null
				} else if (numberEquals(methodId, 2)) {
					if (args.size != 4) {
						throw UTSError("openWechatMiniProgram parameters length error, got " + (args.size - 1) + " parameters")
					}
					openWechatMiniProgram(args.get(1) as String, args.get(2) as String, args.get(3) as String).then(fun(ret: Boolean){
						(args.get(0) as Function2<Any?, Any?, Unit>).invoke(ret, null)
					}
					)
					.`catch`(fun(err: Any?){
						(args.get(0) as Function2<Any?, Any?, Unit>).invoke(
							null,
							err
						)
					}
					)
					return null
				}
				// Only ids 0 to 2 are handled; for example, id 3 reaches here and throws with the
				// id printed in base 10.
				throw UTSError("methodId " + methodId.toString(10) + " not found in module luxian-permit-launcher")
			})
		}

	}
}
