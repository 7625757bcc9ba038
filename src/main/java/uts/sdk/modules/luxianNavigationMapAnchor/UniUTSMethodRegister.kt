/*
 * Routes numbered calls from the script side of the luxian-navigation-map-anchor module to the
 * module's Kotlin functions. One dispatcher lambda is registered with UTSBridge under the module
 * name. Each call passes a numeric methodId and an argument array. A chain of if-branches matches
 * the id, checks how many arguments arrived, casts each one by position to the declared parameter
 * type, and returns the target function's result. An id that matches no branch throws a UTSError.
 */
package uts.sdk.modules.luxianNavigationMapAnchor

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString
import uts.sdk.modules.DCloudUniMapTencent.Marker

/**
 * Register UTS methods for luxian-navigation-map-anchor module
 */
open class UniUTSMethodRegister {
    /**
     * Because it sits in the companion object, registerUTSMethod can be called on the class itself
     * without an instance. Each call registers the same dispatcher again under the same module
     * name, and what a repeated registration does is up to UTSBridge.
     */
    companion object {
        fun registerUTSMethod() {
            // methodId arrives as a boxed Number, so it is compared with numberEquals rather than
            // ==. Under Kotlin equals, an Int 1 and a Double 1.0 are not equal, so == could miss a
            // matching branch. Branches are tested in order, and the first match returns or
            // throws.
            UTSBridge.registerUTSMethod("luxian-navigation-map-anchor", fun(methodId: Number, args: Array<Any?>): Any? {
                
                // setTencentMapDarkMode
                if (numberEquals(methodId, 0)) {
                    // The argument count is checked before any cast, so a wrong count gives a
                    // UTSError that names the method and the count (three arguments here give "got
                    // 3 parameters"). Wrong types are not caught by this check. A failed cast
                    // throws ClassCastException, and a null cast to a non-null type also throws,
                    // not UTSError.
                    if (args.size != 2) {
                        throw UTSError("setTencentMapDarkMode parameters length error, got ${args.size} parameters")
                    }
                    return setTencentMapDarkMode(args[0] as UniElement, args[1] as Boolean)
                }
                
                // setTencentMapCameraCenterProportion
                if (numberEquals(methodId, 1)) {
                    if (args.size != 4) {
                        throw UTSError("setTencentMapCameraCenterProportion parameters length error, got ${args.size} parameters")
                    }
                    // Arguments are matched to parameters purely by position. The Number values
                    // are passed through unconverted, so the callee decides how to read Int versus
                    // Double.
                    return setTencentMapCameraCenterProportion(
                        args[0] as UniElement,
                        args[1] as Number,
                        args[2] as Number,
                        args[3] as Boolean
                    )
                }
                
                // moveTencentNavigationCamera
                if (numberEquals(methodId, 2)) {
                    if (args.size != 5) {
                        throw UTSError("moveTencentNavigationCamera parameters length error, got ${args.size} parameters")
                    }
                    return moveTencentNavigationCamera(
                        args[0] as UniElement,
                        args[1] as Number,
                        args[2] as Number,
                        args[3] as Number,
                        args[4] as Number
                    )
                }
                
                // animateTencentNavigationCamera
                if (numberEquals(methodId, 3)) {
                    if (args.size != 6) {
                        throw UTSError("animateTencentNavigationCamera parameters length error, got ${args.size} parameters")
                    }
                    return animateTencentNavigationCamera(
                        args[0] as UniElement,
                        args[1] as Number,
                        args[2] as Number,
                        args[3] as Number,
                        args[4] as Number,
                        args[5] as Number
                    )
                }
                
                // releaseTencentNavigationMap
                if (numberEquals(methodId, 4)) {
                    if (args.size != 1) {
                        throw UTSError("releaseTencentNavigationMap parameters length error, got ${args.size} parameters")
                    }
                    return releaseTencentNavigationMap(args[0] as UniElement)
                }
                
                // scheduleTencentNavigationMapRelease
                if (numberEquals(methodId, 5)) {
                    if (args.size != 2) {
                        throw UTSError("scheduleTencentNavigationMapRelease parameters length error, got ${args.size} parameters")
                    }
                    return scheduleTencentNavigationMapRelease(
                        args[0] as UniElement,
                        args[1] as Number
                    )
                }

                // supportsNavigationMapAnchor
                if (numberEquals(methodId, 6)) {
                    if (args.size != 0) {
                        throw UTSError("supportsNavigationMapAnchor parameters length error, got ${args.size} parameters")
                    }
                    return supportsNavigationMapAnchor()
                }

                // supportsNavigationNativeCamera
                if (numberEquals(methodId, 7)) {
                    if (args.size != 0) {
                        throw UTSError("supportsNavigationNativeCamera parameters length error, got ${args.size} parameters")
                    }
                    return supportsNavigationNativeCamera()
                }

                // From id 8 on, the branches carry no label comment. The error text still names
                // the target method, so that text is the way to tell which branch a failure came
                // from.
                if (numberEquals(methodId, 8)) {
                    if (args.size != 1) {
                        throw UTSError("enableHarmonyTencentMarkerCollisionGuard parameters length error, got ${args.size} parameters")
                    }
                    return enableHarmonyTencentMarkerCollisionGuard(args[0] as UniElement)
                }

                // This branch takes no arguments, so it receives no element and the call is not
                // tied to a particular map element.
                if (numberEquals(methodId, 9)) {
                    if (args.size != 0) {
                        throw UTSError("disableHarmonyTencentMarkerCollisionGuard parameters length error, got ${args.size} parameters")
                    }
                    return disableHarmonyTencentMarkerCollisionGuard()
                }

                if (numberEquals(methodId, 10)) {
                    // The fourth parameter is optional and falls back to its default
                    if (args.size == 3) {
                        // The UTSArray<Marker> and UTSArray<Number> casts check only the array
                        // type. Element types are erased at runtime, so a wrongly typed element
                        // fails later, where it is read, rather than here.
                        return syncHarmonyTencentCameraMarkers(
                            args[0] as UniElement,
                            args[1] as UTSArray<Marker>,
                            args[2] as UTSArray<Number>
                        )
                    }
                    // Only counts of exactly three or four reach a call. Any other count, whether
                    // zero to two or five and above, falls through to the UTSError below.
                    if (args.size == 4) {
                        return syncHarmonyTencentCameraMarkers(
                            args[0] as UniElement,
                            args[1] as UTSArray<Marker>,
                            args[2] as UTSArray<Number>,
                            args[3] as Boolean
                        )
                    }
                    throw UTSError("syncHarmonyTencentCameraMarkers parameters length error, got ${args.size} parameters")
                }

                if (numberEquals(methodId, 11)) {
                    if (args.size != 3) {
                        throw UTSError("publishHarmonyTencentCameraMarkers parameters length error, got ${args.size} parameters")
                    }
                    return publishHarmonyTencentCameraMarkers(
                        args[0] as UniElement,
                        args[1] as UTSArray<Number>,
                        args[2] as UTSArray<Number>
                    )
                }

                if (numberEquals(methodId, 12)) {
                    if (args.size != 4) {
                        throw UTSError("submitHarmonyTencentCameraScene parameters length error, got ${args.size} parameters")
                    }
                    return submitHarmonyTencentCameraScene(
                        args[0] as UniElement,
                        args[1] as UTSArray<Marker>,
                        args[2] as UTSArray<String>,
                        args[3] as String
                    )
                }

                if (numberEquals(methodId, 13)) {
                    if (args.size != 0) {
                        throw UTSError("cancelHarmonyTencentCameraScene parameters length error, got ${args.size} parameters")
                    }
                    // The dispatcher returns Unit explicitly after this call. The bridge therefore
                    // gets a non-null result no matter what cancelHarmonyTencentCameraScene
                    // returns.
                    cancelHarmonyTencentCameraScene()
                    return Unit
                }

                if (numberEquals(methodId, 14)) {
                    if (args.size != 2) {
                        throw UTSError("moveHarmonyTencentNavigationVehicleMarker parameters length error, got ${args.size} parameters")
                    }
                    return moveHarmonyTencentNavigationVehicleMarker(
                        args[0] as UniElement,
                        args[1] as Marker
                    )
                }

                if (numberEquals(methodId, 15)) {
                    if (args.size != 0) {
                        throw UTSError("supportsNavigationVehicleUpdate parameters length error, got ${args.size} parameters")
                    }
                    return supportsNavigationVehicleUpdate()
                }

                if (numberEquals(methodId, 16)) {
                    if (args.size != 2) {
                        throw UTSError("updateNavigationVehicle parameters length error, got ${args.size} parameters")
                    }
                    return updateNavigationVehicle(
                        args[0] as UniElement,
                        args[1] as Marker
                    )
                }

                // This line is reached only when no id from 0 to 16 matched. For example, methodId
                // 17 gives "methodId 17 not found in module luxian-navigation-map-anchor".
                // toString(10) formats the id in base 10.
                throw UTSError("methodId ${methodId.toString(10)} not found in module luxian-navigation-map-anchor")
            })
        }
    }
}
