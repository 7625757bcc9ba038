/*
 * Launches a WeChat payment for one order and keeps its state in a private SharedPreferences file,
 * so the result can be read after the callback activity has run. launch checks the order id and
 * the order JSON, the callback activity and WeChat. It then stores app_id and order_id, removes
 * any old result and sends a PayReq. MembershipWXPayActivity reads the app id through
 * callbackAppId and writes the outcome through recordResult. takeResult hands that JSON out once,
 * and clear wipes the file only for the pending order.
 */
package uts.sdk.modules.luxianMembershipPayment

import android.content.ComponentName
import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

object NativeWechatPay {
    /**
     * Every method uses this one file, so all state lives under the keys app_id, order_id and
     * result.
     */
    private const val PREFS: String = "luxian.wechat.payment.native.v1";

    @JvmStatic
    @Throws(JSONException::class)
    fun launch(context: Context, orderId: String, orderInfo: String): Boolean {
        // The order id must be pa_ followed by exactly 28 lowercase hex digits. Order info longer
        // than 8192 characters is rejected before it is parsed.
        if (!Regex("^pa_[0-9a-f]{28}$").matches(orderId) || orderInfo.length > 8192) {
            throw IllegalArgumentException("PAYMENT_INVALID_RESPONSE");
        }
        val request = try {
            JSONObject(orderInfo)
        } catch (error: Exception) {
            throw IllegalArgumentException("PAYMENT_INVALID_RESPONSE");
        };
        val appId = request.optString("appid");
        // optString reads a missing key as an empty string, so that key fails the blank or pattern
        // check. The timestamp must have 10 or 11 digits, so a 9-digit value is rejected.
        if (!Regex("^wx[a-zA-Z0-9]+$").matches(appId) ||
            listOf("partnerid", "prepayid", "noncestr", "timestamp", "sign").any { request.optString(it).isBlank() } ||
            request.optString("package") != "Sign=WXPay" ||
            !Regex("^[0-9]{10,11}$").matches(request.optString("timestamp"))) {
            throw IllegalArgumentException("PAYMENT_INVALID_RESPONSE");
        }
        // The host app must declare the WeChat pay callback activity
        try {
            // getActivityInfo throws when the component is not declared, and any exception here
            // becomes PAYMENT_WECHAT_CALLBACK_MISSING.
            context.getPackageManager().getActivityInfo(
                ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"),
                0
            );
        } catch (error: Exception) {
            throw IllegalStateException("PAYMENT_WECHAT_CALLBACK_MISSING");
        }

        // The finally block detaches this API object on every path, including the throws below.
        val api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        try {
            if (!api.isWXAppInstalled()) throw IllegalStateException("PAYMENT_WECHAT_NOT_INSTALLED");
            if (!api.registerApp(appId)) throw IllegalStateException("PAYMENT_WECHAT_LAUNCH_FAILED");
            val nativeRequest = PayReq();
            nativeRequest.appId = appId;
            nativeRequest.partnerId = request.getString("partnerid");
            nativeRequest.prepayId = request.getString("prepayid");
            nativeRequest.packageValue = "Sign=WXPay";
            nativeRequest.nonceStr = request.getString("noncestr");
            nativeRequest.timeStamp = request.getString("timestamp");
            nativeRequest.sign = request.getString("sign");
            nativeRequest.transaction = orderId;

            // commit writes synchronously, so the state is saved before the request goes out.
            // Removing result means takeResult cannot return the previous order's outcome.
            if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("app_id", appId).putString("order_id", orderId).remove("result").commit()) {
                throw IllegalStateException("PAYMENT_NATIVE_STATE_FAILED");
            }
            val launched = api.sendReq(nativeRequest);
            // If the send fails, the state just stored is cleared, so no pending order is left
            // behind.
            if (!launched) clear(context, orderId);
            return launched;
        } finally {
            api.detach();
        }
    }

    @JvmStatic
    fun callbackAppId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("app_id", "") ?: "";

    @JvmStatic
    fun recordResult(context: Context, transaction: String?, errorCode: Int) {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        val orderId = preferences.getString("order_id", "") ?: "";
        // Ignore responses when no order is pending or they belong to another order
        if (orderId.isEmpty() || (!transaction.isNullOrEmpty() && transaction != orderId)) return;
        // A null or empty transaction gets here too, which is how the activity's null fallback
        // settles the order. Only ERR_OK and ERR_USER_CANCEL get their own status; every other
        // code becomes unknown.
        val status = when (errorCode) {
            BaseResp.ErrCode.ERR_OK -> "submitted";
            BaseResp.ErrCode.ERR_USER_CANCEL -> "cancelled";
            else -> "unknown";
        };
        // The value is JSON such as {"order_id":"pa_…","status":"cancelled"}. A later response for
        // the same order overwrites it.
        preferences.edit()
            .putString("result", JSONObject().put("order_id", orderId).put("status", status).toString())
            .commit();
    }

    @JvmStatic
    fun takeResult(context: Context): String {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        val result = preferences.getString("result", "") ?: "";
        // apply removes the key asynchronously. An empty string means there is no result yet, or
        // it has already been taken.
        preferences.edit().remove("result").apply();
        return result;
    }

    @JvmStatic
    fun clear(context: Context, orderId: String) {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only a matching pending order is cleared. clear() also drops app_id, so the callback
        // activity then finishes without decoding anything.
        if (preferences.getString("order_id", "") == orderId) preferences.edit().clear().commit();
    }
}
