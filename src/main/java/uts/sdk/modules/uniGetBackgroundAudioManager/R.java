package uts.sdk.modules.uniGetBackgroundAudioManager;

/**
 * Android 资源引用。
 */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    /** 应用图标 / Application icon */
    public static int icon = 2131165338;

    /** 播放控制按钮图标 */
    public static int uni_app_x_bgaudio_icon_previous = 2131165470;
    public static int uni_app_x_bgaudio_icon_pause = 2131165468;
    public static int uni_app_x_bgaudio_icon_play = 2131165469;
    public static int uni_app_x_bgaudio_icon_next = 2131165467;
  }

  public static final class string {
    private string() {}

    /** 通知名称 */
    public static int uni_app_uni_getBackgroundAudioManager_notification_name = 2131755231;
  }

  public static final class style {
    private style() {}

    /** 半透明音频主题 */
    public static int DCUniAudioTranslucentTheme = 2131820835;
  }
}
