/*
 * Registers the dispatcher for the module "luxian-device-id" with UTSBridge, mapping methodId 0, 1
 * and 2 to the functions in Index.kt. The background and launch-key calls run synchronously and
 * return their results directly. getStableDeviceId resolves a promise and reports through a
 * callback passed as the only argument. Any other id raises a UTSError naming the module.
 */
package uts.sdk.modules.luxianDeviceId

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    constructor() {}
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("luxian-device-id", fun(methodId: Number, args: Array<Any?>): Any? {
        if (methodId.numberEquals(0)) {
            if (args.size != 0) {
                throw UTSError("moveAndroidAppToBackground parameters length error, got " + "${args.size}" + " parameters")
            }
            return moveAndroidAppToBackground()
        } else if (methodId.numberEquals(1)) {
            // args[0] is the result callback, so it is not counted as a parameter
            if (args.size != 1) {
                throw UTSError("getStableDeviceId parameters length error, got " + "${args.size - 1}" + " parameters")
            }
            // The promise result reaches the callback as (id, null) or (null, err), where err is
            // the UTSError from getStableDeviceId.
            getStableDeviceId().then(fun(res: String?){
                return (args[0] as (res: String?, err: Any?) -> Unit)(res, null)
            }).`catch`(fun(err: Any?){
                return (args[0] as (res: String?, err: Any?) -> Unit)(null, err)
            })
            // Returning null here only acknowledges the call; the id arrives later through the
            // callback.
            return null
        } else if (methodId.numberEquals(2)) {
            if (args.size != 1) {
                throw UTSError("setAndroidBasemapLaunchKey parameters length error, got " + "${args.size}" + " parameters")
            }
            val key = args[0] as String
            // The function returns Unit, so the bridge receives Unit rather than a value.
            return setAndroidBasemapLaunchKey(
                key
            )
        }
        // Reached for any methodId other than 0, 1 or 2.
        throw UTSError("methodId " + "${methodId.toString(10)}" + " not found in module " + "luxian-device-id")
    }
)
        }
    }
}
