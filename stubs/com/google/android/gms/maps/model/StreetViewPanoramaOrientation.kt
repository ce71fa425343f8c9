// Stand-in for Google Street View (see StreetViewPanoramaCamera.kt): a direction from the
// panorama, tilt in degrees above the horizon and bearing in degrees from north.
package com.google.android.gms.maps.model

class StreetViewPanoramaOrientation(@JvmField val tilt: Float, @JvmField val bearing: Float) {
    class Builder {
        private var tilt = 0f
        private var bearing = 0f

        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = StreetViewPanoramaOrientation(tilt, bearing)
    }
}
