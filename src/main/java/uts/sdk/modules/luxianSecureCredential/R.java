package uts.sdk.modules.luxianSecureCredential;

/**
 * Android 资源占位类。
 */
public final class R {
  private R() {}
}
