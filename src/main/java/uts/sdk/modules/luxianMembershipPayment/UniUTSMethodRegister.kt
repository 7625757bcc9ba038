/*
 * Exposes the payment functions to UTSBridge under luxian-membership-payment and picks one by
 * method id: 0 launches, 1 takes the stored result, 2 clears an order. Unlike the link module,
 * arguments start at args[0] with no callback slot. Each function's return value is returned
 * straight from the handler.
 */
package uts.sdk.modules.luxianMembershipPayment

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("luxian-membership-payment") { methodId, args ->
                when {
                    numberEquals(methodId, 0) -> {
                        if (args.size != 2) {
                            throw UTSError("launchWechatMembershipPayment parameters length error, got ${args.size} parameters");
                        }
                        // Exceptions from launch, such as IllegalArgumentException for bad order
                        // data, pass out of the handler unchanged.
                        launchWechatMembershipPayment(args[0] as String, args[1] as String);
                    }
                    numberEquals(methodId, 1) -> {
                        if (args.size != 0) {
                            throw UTSError("takeWechatMembershipPaymentResult parameters length error, got ${args.size} parameters");
                        }
                        takeWechatMembershipPaymentResult();
                    }
                    numberEquals(methodId, 2) -> {
                        if (args.size != 1) {
                            throw UTSError("clearWechatMembershipPayment parameters length error, got ${args.size} parameters");
                        }
                        // The handler's value here is Unit, because the clear function returns
                        // nothing.
                        clearWechatMembershipPayment(args[0] as String);
                    }
                    else -> throw UTSError("methodId ${methodId.toString(10)} not found in module luxian-membership-payment");
                }
            }
        }
    }
}
