/*
 * Exposes openLocation to the bridge under the module name "uni-openLocation" with a single
 * methodId, 0. The dispatcher takes the one raw options object, turns it into a typed
 * OpenLocationOptions through createUTSOpenLocationOptions and passes it to openLocation. During
 * that conversion the success, fail and complete callbacks are wrapped into typed Kotlin
 * functions, and each wrapper is stored on its UTSCallback.
 */
package uts.sdk.modules.uniOpenLocation

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {
    companion object {
        // Each wrapper is cached on its UTSCallback so the same function is reused on later calls.
        fun createUTSOpenLocationOptions(options: UTSJSONObject): OpenLocationOptions {
            // latitude and longitude are cast to non-null Number, so a missing or non-numeric
            // value throws here. scale, name and address may be absent and become null.
            return OpenLocationOptions(
                options.get("latitude") as Number,
                options.get("longitude") as Number,
                options.get("scale") as Number?,
                options.get("name") as String?,
                options.get("address") as String?,
                if (options.hasOwnProperty("success") && options.get("success") != null) run {
                    // A callback slot is filled only when the key exists and its value is
                    // non-null, so an explicit null gives the same result as leaving the key out.
                    var fnJS = (options.get("success") as UTSCallback).fnJS
                    if (fnJS == null) {
                        // The wrapper reads options each time it runs and forwards its single
                        // argument to the UTSCallback's invoke.
                        fnJS = fun(param0: OpenLocationSuccess) { (options.get("success") as UTSCallback).invoke(param0) }
                        (options.get("success") as UTSCallback).fnJS = fnJS
                    }
                    // fnJS is stored untyped, so it is cast back to the typed function that the
                    // OpenLocationOptions slot expects.
                    fnJS as (OpenLocationSuccess) -> Unit
                } else null,
                if (options.hasOwnProperty("fail") && options.get("fail") != null) run {
                    var fnJS = (options.get("fail") as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun(param0: OpenLocationFail) { (options.get("fail") as UTSCallback).invoke(param0) }
                        (options.get("fail") as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (OpenLocationFail) -> Unit
                } else null,
                if (options.hasOwnProperty("complete") && options.get("complete") != null) run {
                    var fnJS = (options.get("complete") as UTSCallback).fnJS
                    if (fnJS == null) {
                        // The complete wrapper accepts Any, while success and fail are typed to
                        // OpenLocationSuccess and OpenLocationFail.
                        fnJS = fun(param0: Any) { (options.get("complete") as UTSCallback).invoke(param0) }
                        (options.get("complete") as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (Any) -> Unit
                } else null
            )
        }

        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("uni-openLocation", { methodId, args ->
                when {
                    numberEquals(methodId, 0) -> {
                        // Exactly one argument, the raw options object, is accepted.
                        if (args.size != 1) {
                            throw UTSError("openLocation parameters length error, got " + args.size + " parameters")
                        }
                        openLocation(createUTSOpenLocationOptions(args[0] as UTSJSONObject))
                        // openLocation reports its outcome only through the wrapped callbacks, and
                        // the bridge itself receives Unit.
                        return@registerUTSMethod Unit
                    }
                    else -> throw UTSError("methodId " + methodId.toString(10) + " not found in module uni-openLocation")
                }
            })
        }
    }
}
