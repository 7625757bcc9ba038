package uts.sdk.modules.luxianSystemTts;

/**
 * Placeholder Android resource class.
 */
public final class R {
  private R() {}
}
