package uts.sdk.modules.luxianExternalLink;

/**
 * External link module has no Android resources.
 */
public final class R {
  private R() {}
}
