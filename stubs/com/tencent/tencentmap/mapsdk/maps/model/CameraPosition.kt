// Stand-in for the Tencent map SDK's camera and coordinate values (see MapView.kt).
package com.tencent.tencentmap.mapsdk.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
