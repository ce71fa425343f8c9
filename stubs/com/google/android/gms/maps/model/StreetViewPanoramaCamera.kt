// Stand-in for Google Street View (part of Google Maps, see Tile.kt): where the panorama camera
// looks (bearing, degrees from north; tilt, degrees above the horizon) and its zoom (0 shows 90°
// across, each step halves that).
package com.google.android.gms.maps.model

class StreetViewPanoramaCamera(@JvmField val zoom: Float, @JvmField val tilt: Float, @JvmField val bearing: Float) {
    val orientation: StreetViewPanoramaOrientation
        get() = StreetViewPanoramaOrientation(tilt, bearing)

    class Builder(camera: StreetViewPanoramaCamera) {
        private var zoom = camera.zoom
        private var tilt = camera.tilt
        private var bearing = camera.bearing

        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = StreetViewPanoramaCamera(zoom, tilt, bearing)
    }
}
