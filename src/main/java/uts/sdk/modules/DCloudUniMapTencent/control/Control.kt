package uts.sdk.modules.DCloudUniMapTencent.control

/**
 * A map control: its icon, where it sits on the map, and whether a tap is reported.
 */
class Control(
    val id: Number?,
    val position: ControlPosition,
    val iconPath: String,
    val clickable: Boolean?
)

class ControlPosition(
    val left: Number?,
    val top: Number?,
    val width: Number?,
    val height: Number?
)
