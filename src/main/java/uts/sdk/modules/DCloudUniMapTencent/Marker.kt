package uts.sdk.modules.DCloudUniMapTencent

/**
 * A map marker as the map component hands it in; the navigation modules only pass it on.
 */
open class Marker
