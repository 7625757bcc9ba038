package uts.sdk.modules.luxianCameraClusterIcon;

/**
 * Android resource class for the camera cluster icon UTS plugin; it declares no resources.
 */
public final class R {
  private R() {}
}
