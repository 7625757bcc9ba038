package uts.sdk.modules.uniMapTencent;

/**
 * R 类。
 */
public
final class R {

  private R( ) {
  }

  public static final class drawable {
    private drawable( ) {
    }

    /**
     * 默认标记图标。
     */
    public static int uni_app_map_marker_ic =
        2131165438;
  }
}
