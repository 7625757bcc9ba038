/*
 * Takes the callback intent the WeChat SDK sends after a payment, lets the SDK decode it, and
 * records the outcome in NativeWechatPay's stored state. A first launch and any later intent both
 * go through receive. receive builds an API object from the stored app id, detaches it in finally
 * and finishes the activity on every path.
 */
package uts.sdk.modules.luxianMembershipPayment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MembershipWXPayActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        receive(getIntent());
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        receive(intent);
    }

    private fun receive(intent: Intent?) {
        val appId = NativeWechatPay.callbackAppId(this);
        // An empty app id means launch never stored one or clear has wiped the state.
        if (appId.isEmpty() || intent == null) {
            finish();
            return;
        }
        val api = WXAPIFactory.createWXAPI(this, appId, true);
        try {
            // An intent the SDK cannot handle still settles the pending order
            if (!api.handleIntent(intent, this)) NativeWechatPay.recordResult(this, null, BaseResp.ErrCode.ERR_COMM);
        } catch (error: Exception) {
            // Errors record ERR_COMM, which is stored as "unknown", so the order still settles.
            NativeWechatPay.recordResult(this, null, BaseResp.ErrCode.ERR_COMM);
        } finally {
            api.detach();
            finish();
        }
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    override fun onReq(request: BaseReq) {}

    override fun onResp(response: BaseResp) {
        // Only pay responses are recorded. Their transaction carries the order id set at launch,
        // and recordResult checks it against the pending order.
        if (response.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            NativeWechatPay.recordResult(this, response.transaction, response.errCode);
        }
    }
}
