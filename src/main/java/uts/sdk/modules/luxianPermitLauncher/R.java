package uts.sdk.modules.luxianPermitLauncher;

/**
 * 权限启动器插件无需额外 aar 资源，这里保留占位 R 类。
 */
public final class R {
  private R() {}
}
