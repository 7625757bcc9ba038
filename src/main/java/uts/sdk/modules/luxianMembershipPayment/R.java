package uts.sdk.modules.luxianMembershipPayment;

/**
 * 会员支付 UTS 模块不包含额外 Android 资源，这里保留空类。
 */
public final class R {
  private R() {}
}
