/*
 * Small entry points that get the app context and pass it to NativeWechatPay to launch, collect or
 * clear a payment.
 */
package uts.sdk.modules.luxianMembershipPayment

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import org.json.JSONException

@Throws(UTSError::class, JSONException::class)
fun launchWechatMembershipPayment(orderId: String, orderInfo: String): Boolean {
    // Launch fails with PAYMENT_SDK_UNAVAILABLE when there is no context. The take and clear calls
    // below just return an empty string or nothing.
    val context = UTSAndroid.getAppContext() ?: throw UTSError("PAYMENT_SDK_UNAVAILABLE");
    return NativeWechatPay.launch(context, orderId, orderInfo);
}

fun takeWechatMembershipPaymentResult(): String {
    val context = UTSAndroid.getAppContext() ?: return "";
    return NativeWechatPay.takeResult(context);
}

fun clearWechatMembershipPayment(orderId: String) {
    val context = UTSAndroid.getAppContext() ?: return;
    NativeWechatPay.clear(context, orderId);
}
