// Stand-in for Google Street View (part of Google Maps, which needs Google Play services that this
// host lacks): a panorama keeps its position and camera and maps directions to the view's pixels
// and back like a pinhole camera of the panorama's field of view. It shows no imagery; every
// position counts as having a panorama. Changes take effect at once and are told to the listeners.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaCamera
import com.google.android.gms.maps.model.StreetViewPanoramaLocation
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

class StreetViewPanorama internal constructor(private val view: StreetViewPanoramaView) {
    var panoramaCamera = StreetViewPanoramaCamera(0f, 0f, 0f)
        private set
    var location: StreetViewPanoramaLocation? = null
        private set
    private var changeListener: OnStreetViewPanoramaChangeListener? = null
    private var cameraChangeListener: OnStreetViewPanoramaCameraChangeListener? = null

    fun setPosition(position: LatLng) {
        val newLocation = StreetViewPanoramaLocation(position)
        location = newLocation
        changeListener?.onStreetViewPanoramaChange(newLocation)
    }

    /**
     * The duration is ignored, whereas the library's panorama animates over that many
     * milliseconds.
     */
    fun animateTo(camera: StreetViewPanoramaCamera, duration: Long) {
        var bearing = camera.bearing % 360f
        if (bearing < 0) bearing += 360f
        val newCamera = StreetViewPanoramaCamera(camera.zoom.coerceAtLeast(0f), camera.tilt.coerceIn(-90f, 90f), bearing)
        panoramaCamera = newCamera
        cameraChangeListener?.onStreetViewPanoramaCameraChange(newCamera)
    }

    fun setOnStreetViewPanoramaChangeListener(listener: OnStreetViewPanoramaChangeListener?) {
        changeListener = listener
    }

    fun setOnStreetViewPanoramaCameraChangeListener(listener: OnStreetViewPanoramaCameraChangeListener?) {
        cameraChangeListener = listener
    }

    /** Null for a direction behind the camera. */
    fun orientationToPoint(orientation: StreetViewPanoramaOrientation): Point? {
        val d = direction(orientation.bearing, orientation.tilt)
        val forward = direction(panoramaCamera.bearing, panoramaCamera.tilt)
        val right = right()
        val up = cross(right, forward)
        val z = dot(d, forward)
        if (z <= 0) return null
        val f = focalLength()
        return Point((view.width / 2.0 + f * dot(d, right) / z).roundToInt(), (view.height / 2.0 - f * dot(d, up) / z).roundToInt())
    }

    fun pointToOrientation(point: Point): StreetViewPanoramaOrientation? {
        val forward = direction(panoramaCamera.bearing, panoramaCamera.tilt)
        val right = right()
        val up = cross(right, forward)
        val f = focalLength()
        val dx = point.x - view.width / 2.0
        val dy = point.y - view.height / 2.0
        val ray = DoubleArray(3) { forward[it] * f + right[it] * dx - up[it] * dy }
        val length = sqrt(dot(ray, ray))
        var bearing = Math.toDegrees(atan2(ray[0], ray[1]))
        if (bearing < 0) bearing += 360.0
        return StreetViewPanoramaOrientation(Math.toDegrees(asin(ray[2] / length)).toFloat(), bearing.toFloat())
    }

    /** Pixels from the view centre to its side edge over the tangent of half the field of view. */
    private fun focalLength(): Double {
        val halfWidth = Math.toRadians(90.0 / 2.0.pow(panoramaCamera.zoom.toDouble()) / 2)
        return view.width / 2.0 / tan(halfWidth)
    }

    /** East, north and up parts of a unit direction. */
    private fun direction(bearing: Float, tilt: Float): DoubleArray {
        val b = Math.toRadians(bearing.toDouble())
        val t = Math.toRadians(tilt.toDouble())
        return doubleArrayOf(cos(t) * sin(b), cos(t) * cos(b), sin(t))
    }

    private fun right(): DoubleArray {
        val b = Math.toRadians(panoramaCamera.bearing.toDouble())
        return doubleArrayOf(cos(b), -sin(b), 0.0)
    }

    private fun dot(a: DoubleArray, b: DoubleArray) = a[0] * b[0] + a[1] * b[1] + a[2] * b[2]

    private fun cross(a: DoubleArray, b: DoubleArray) =
        doubleArrayOf(a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0])

    fun interface OnStreetViewPanoramaChangeListener {
        fun onStreetViewPanoramaChange(location: StreetViewPanoramaLocation)
    }

    fun interface OnStreetViewPanoramaCameraChangeListener {
        fun onStreetViewPanoramaCameraChange(camera: StreetViewPanoramaCamera)
    }
}
