package uts.sdk.modules.DCloudUniMapTencent

/**
 * Handed in by the map component that creates a control; receives the control's events.
 */
interface ICallBack {
    fun callback(map: Map<String, Any?>)
}
