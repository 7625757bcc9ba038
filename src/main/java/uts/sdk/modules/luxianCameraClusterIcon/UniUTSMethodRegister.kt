/*
 * Registers one dispatcher for the module "luxian-camera-cluster-icon" with UTSBridge, so calls
 * arriving from the script side are routed by a numeric methodId to one of four module functions.
 * Each branch checks the argument count and casts the positional arguments before calling its
 * function. Three branches return their function's result directly. The prepare branch is
 * asynchronous: it reports its outcome later through a callback passed as the first argument.
 */
package uts.sdk.modules.luxianCameraClusterIcon

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    constructor() {}
    companion object {
        fun registerUTSMethod() {
            // ids 0 to 3 map in order to build, prepare, size and buildAndroidInspection; changing
            // this order breaks callers that send the old ids.
            UTSBridge.registerUTSMethod("luxian-camera-cluster-icon", fun(methodId: Number, args: Array<Any?>): Any? {
        if (methodId.numberEquals(0)) {
            if (args.size != 2) {
                throw UTSError("buildCameraClusterIcon parameters length error, got " + "${args.size}" + " parameters")
            }
            // Only the argument count is checked beforehand, so a null or mistyped argument makes
            // these casts throw instead of raising a UTSError.
            val baseIconPath = args[0] as String
            val count = args[1] as Number
            return buildCameraClusterIcon(
                baseIconPath,
                count
            )
        } else if (methodId.numberEquals(1)) {
            // args[0] is the result callback, so it is not counted as a parameter
            if (args.size != 3) {
                // The message subtracts one so the count excludes the callback, e.g. four
                // arguments are reported as "got 3".
                throw UTSError("prepareCameraClusterIcon parameters length error, got " + "${args.size - 1}" + " parameters")
            }
            val baseIconPath = args[1] as String
            val count = args[2] as Number
            // The branch returns null at once; the callback later receives (res, null) on success
            // or (null, err) on rejection.
            prepareCameraClusterIcon(
                baseIconPath,
                count
            ).then(fun(res: String?){
                return (args[0] as (res: String?, err: Any?) -> Unit)(res, null)
            }).`catch`(fun(err: Any?){
                return (args[0] as (res: String?, err: Any?) -> Unit)(null, err)
            })
            return null
        } else if (methodId.numberEquals(2)) {
            if (args.size != 2) {
                throw UTSError("sizeAndroidCameraIcon parameters length error, got " + "${args.size}" + " parameters")
            }
            val path = args[0] as String
            val pixels = args[1] as Number
            return sizeAndroidCameraIcon(
                path,
                pixels
            )
        } else if (methodId.numberEquals(3)) {
            if (args.size != 5) {
                throw UTSError("buildAndroidInspectionCameraIcon parameters length error, got " + "${args.size}" + " parameters")
            }
            // Order is path, width, height, text, density.
            val path = args[0] as String
            val width = args[1] as Number
            val height = args[2] as Number
            val text = args[3] as String
            val density = args[4] as Number
            return buildAndroidInspectionCameraIcon(
                path,
                width,
                height,
                text,
                density
            )
        }
        // Reached for any methodId outside 0 to 3, and also when an id is not a whole number such
        // as 1.5.
        throw UTSError("methodId " + "${methodId.toString(10)}" + " not found in module " + "luxian-camera-cluster-icon")
    }
)
        }
    }
}
