// Stand-in for Google Maps (see Tile.kt): where the map camera looks, how close (zoom), how far it
// leans back from straight down (tilt, degrees) and where it points (bearing, degrees from north).
package com.google.android.gms.maps.model

/**
 * Equal only to itself, unlike the library's CameraPosition, which compares by value.
 */
class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
) {
    class Builder(camera: CameraPosition) {
        private var target = camera.target
        private var zoom = camera.zoom
        private var tilt = camera.tilt
        private var bearing = camera.bearing

        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }
}
