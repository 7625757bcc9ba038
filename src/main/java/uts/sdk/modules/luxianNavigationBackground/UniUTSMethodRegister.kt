/*
 * Registers the module's three functions with the UTS bridge under one module name and routes each
 * call to them by numeric method id. Id 0 runs the start function and id 1 the stop function; both
 * take a single callback in params. Id 2 runs the permission check with no params and returns its
 * result directly. Any other id throws.
 */
package uts.sdk.modules.luxianNavigationBackground

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("luxian-navigation-background", { methodId: Number, params: Array<Any?> ->
                if (numberEquals(methodId, 0)) {
                    if (params.count() != 1) {
                        // The message reports one fewer than received, so three params read as
                        // "got 2".
                        throw UTSError("startNavigationBackgroundTask parameters length error, got " + (params.count() - 1) + " parameters");
                    }
                    // The callback is invoked as (result, null) on success and (null, error) on
                    // failure; the bridge call itself returns null at once instead of waiting for
                    // the promise.
                    startNavigationBackgroundTask().then({ return@then (params[0] as Function2<Any?, Any?, Unit>)(it, null) }).`catch`({ return@`catch` (params[0] as Function2<Any?, Any?, Unit>)(null, it); });
                    return@registerUTSMethod null;
                }
                if (numberEquals(methodId, 1)) {
                    if (params.count() != 1) {
                        throw UTSError("stopNavigationBackgroundTask parameters length error, got " + (params.count() - 1) + " parameters");
                    }
                    stopNavigationBackgroundTask().then({ return@then (params[0] as Function2<Any?, Any?, Unit>)(it, null) }).`catch`({ return@`catch` (params[0] as Function2<Any?, Any?, Unit>)(null, it); });
                    return@registerUTSMethod null;
                }
                if (numberEquals(methodId, 2)) {
                    if (params.count() != 0) {
                        throw UTSError("hasNavigationBackgroundPermission parameters length error, got " + params.count() + " parameters");
                    }
                    // This synchronous id hands the Boolean straight back to the bridge caller.
                    return@registerUTSMethod hasNavigationBackgroundPermission();
                }
                throw UTSError("methodId " + methodId.toString(10) + " not found in module luxian-navigation-background");
            });
        }
    }
}
