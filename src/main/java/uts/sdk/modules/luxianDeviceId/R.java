package uts.sdk.modules.luxianDeviceId;

/**
 * Minimal Android resource placeholder for the device identifier UTS plugin.
 */
public final class R {
  private R() {}
}
