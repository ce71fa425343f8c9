// Stand-in for Google Maps (see CameraUpdate.kt): Web Mercator between the ground and the map
// view's pixels, from the camera (target at the centre of the padded view, zoom, bearing turning
// the map) and the view size. At zoom z the world is 256 * 2^z pixels wide. The stand-in draws the
// map flat: tilt does not change the projection.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

class Projection internal constructor(
    private val camera: CameraPosition,
    private val width: Int,
    private val height: Int,
    private val padding: IntArray
) {
    private val worldSize = TILE_SIZE * 2.0.pow(camera.zoom.toDouble())
    private val centerX = (width + padding[0] - padding[2]) / 2.0
    private val centerY = (height + padding[1] - padding[3]) / 2.0
    private val cosBearing = cos(Math.toRadians(camera.bearing.toDouble()))
    private val sinBearing = sin(Math.toRadians(camera.bearing.toDouble()))

    fun toScreenLocation(location: LatLng): Point {
        var dx = ((location.longitude - camera.target.longitude) / 360.0) * worldSize
        // the shorter way round the world
        if (dx > worldSize / 2) dx -= worldSize else if (dx < -worldSize / 2) dx += worldSize
        val dy = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * worldSize
        val sx = dx * cosBearing + dy * sinBearing
        val sy = -dx * sinBearing + dy * cosBearing
        return Point((centerX + sx).roundToInt(), (centerY + sy).roundToInt())
    }

    fun fromScreenLocation(point: Point): LatLng {
        val (x, y) = worldFraction(point.x.toDouble(), point.y.toDouble())
        return toLatLng(x, y)
    }

    val visibleRegion: VisibleRegion
        get() {
            val corners = listOf(
                worldFraction(0.0, height.toDouble()), worldFraction(width.toDouble(), height.toDouble()),
                worldFraction(0.0, 0.0), worldFraction(width.toDouble(), 0.0)
            )
            val west = corners.minOf { it.first }
            val east = corners.maxOf { it.first }
            // a view wider than the world holds every longitude
            val bounds = LatLngBounds(
                toLatLng(west, corners.maxOf { it.second }),
                toLatLng(if (east - west >= 1.0) west + 1.0 - 1e-12 else east, corners.minOf { it.second })
            )
            return VisibleRegion(bounds)
        }

    /** The screen point as a fraction of the world, x from 180° W (not wrapped), y from the north edge. */
    private fun worldFraction(px: Double, py: Double): Pair<Double, Double> {
        val sx = px - centerX
        val sy = py - centerY
        val dx = sx * cosBearing - sy * sinBearing
        val dy = sx * sinBearing + sy * cosBearing
        return Pair((camera.target.longitude + 180.0) / 360.0 + dx / worldSize, mercatorY(camera.target.latitude) + dy / worldSize)
    }

    companion object {
        const val TILE_SIZE = 256.0
        private const val MAX_LATITUDE = 85.05112878

        /** A latitude as a fraction of the world from its north edge. */
        internal fun mercatorY(latitude: Double): Double {
            val phi = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
            return (1 - ln(tan(phi) + 1 / cos(phi)) / PI) / 2
        }

        internal fun toLatLng(x: Double, y: Double): LatLng {
            val latitude = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y))) - PI / 2)
            val longitude = x * 360.0 - 180.0
            return LatLng(latitude, longitude - 360.0 * Math.floor((longitude + 180.0) / 360.0))
        }
    }
}
