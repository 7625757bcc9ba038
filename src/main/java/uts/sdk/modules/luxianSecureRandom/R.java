package uts.sdk.modules.luxianSecureRandom;

/**
 * 随机数插件不包含 Android 资源，这里保留占位类。
 */
public final class R {
  private R() {}
}
