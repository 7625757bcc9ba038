/*
 * Registers the two link openers with UTSBridge under luxian-external-link and picks one by method
 * id: 0 runs openExternalLink and 1 runs openAmapRouteLink. Each call expects the callback in
 * args[0] and the URL in args[1]. The handler returns null at once, and the callback later gets
 * (result, null) or (null, error) when the promise settles.
 */
package uts.sdk.modules.luxianExternalLink

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("luxian-external-link") { methodId, args ->
                when {
                    numberEquals(methodId, 0) -> {
                        if (args.size != 2) {
                            // The count leaves out the callback slot, so a call that passes only a
                            // callback reports 0 parameters.
                            throw UTSError("openExternalLink parameters length error, got ${args.size - 1} parameters");
                        }
                        openExternalLink(args[1] as String)
                            .then { result -> (args[0] as (result: Any?, error: Any?) -> Unit)(result, null); }
                            .catch { err -> (args[0] as (result: Any?, error: Any?) -> Unit)(null, err) };
                        null;
                    }
                    numberEquals(methodId, 1) -> {
                        if (args.size != 2) {
                            throw UTSError("openAmapRouteLink parameters length error, got ${args.size - 1} parameters");
                        }
                        openAmapRouteLink(args[1] as String)
                            .then { result -> (args[0] as (result: Any?, error: Any?) -> Unit)(result, null); }
                            .catch { err -> (args[0] as (result: Any?, error: Any?) -> Unit)(null, err) };
                        null;
                    }
                    else -> throw UTSError("methodId ${methodId.toString(10)} not found in module luxian-external-link");
                }
            }
        }
    }
}
