package uts.sdk.modules.luxianNavigationBackground;

/**
 * Android resource class for the navigation background UTS plugin; it declares no resources.
 */
public final class R {
  private R() {}
}
