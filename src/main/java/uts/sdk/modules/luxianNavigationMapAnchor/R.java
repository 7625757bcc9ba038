package uts.sdk.modules.luxianNavigationMapAnchor;

/**
 * Placeholder Android resource class for the navigation map anchor UTS plugin.
 */
public final class R {
  private R() {}
}
