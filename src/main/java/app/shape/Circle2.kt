/*
 * Builds a mesh from a centre point and a second point parsed from text values. The geodesic
 * distance between the two becomes the radius of a 36-point ring around the centre, and an
 * unfilled 144-point outline is added at a radius that getRadiusAt derives from that distance.
 * Both rings sit at the second point's altitude and start at the bearing toward it. The joined
 * source values are kept as the text that toString and describe return.
 */
package app.shape

import app.dof.GeoMath
import app.geo.AltitudeMode
import geo.AngleUtils
import geo.LatLng2 as LatLng

class Circle2(private var radius: Double, values: List<String>, reverse: Boolean) : Mesh(GeoPoint(Double.NaN, Double.NaN, Double.NaN)) {

    private var startPoint: GeoPoint? = null
    private var endPoint: GeoPoint? = null

    private val text: String

    val start: GeoPoint?
        get() = startPoint

    val end: GeoPoint?
        get() = endPoint

    init {
        altitudeMode = AltitudeMode.relativeToGround

        var parsed = GeoPoint.parseAll(values, reverse)
        startPoint = if (parsed.isNotEmpty()) parsed[0] else null
        // When only one point is parsed, the end falls back to the start, so the distance between
        // them is zero.
        endPoint = if (parsed.size > 1) parsed[1] else startPoint
        text = values.joinToString(" ")
        build()
    }

    override fun describe(prefix: String, scaleFactor: Double): String = toString()

    override fun onLatLng(latLng: LatLng, heading: Double) {
        // Intentionally left blank
    }

    /**
     * Divides by tan(0.25°), about 0.004363, so a height of 1 gives roughly 229.2.
     */
    fun getRadiusAt(height:Double):Double = height / Math.tan(AngleUtils.toRadians(0.25))

    fun createPolygon(indices: IntArray?): Face {
        return Face(indices!!, false, true, true)
    }

    override fun toString(): String = text

    fun build() {
        // Without a start or an end point nothing is built, and the existing faces and points stay
        // as they were.
        var point = startPoint ?: return
        var point2 = endPoint ?: return

        faces = ArrayList()
        points = ArrayList()

        var pair = GeoMath.inverseGeodesic(point.toLatLng(), point2.toLatLng())
        var dist = pair.first.toDouble()
        var bearing = pair.second.toDouble()

        // Indices are 1-based positions in points: the first ring fills 1..36 and the second fills
        // 37..180, so the rings must be added in this order.
        var p1 = IntArray(36) { it + 1 }
        var p2 = IntArray(144) { it + 37 }

        // Rings are built only while dist * 1000 stays below 4.0E8, that is, while dist is under
        // 400000. The second ring applies the same check to its own radius.
        if (dist * 1000.0 < 4.0E8) {
            for (i in 0 until 36) {
                val destination = GeoMath.solveDestination(
                    point.toLatLng(), dist,
                    bearing + i * (360.0 / 36.0)
                )
                points.add(
                    GeoPoint(
                        destination.latitude,
                        destination.longitude,
                        point2.altitude, null
                    )
                )
            }

            var face = createPolygon(p1)
            face.radius = radius
            face.altitudeMode = altitudeMode
            faces.add(face)

            val calculatedRadius = getRadiusAt(dist)
            if (calculatedRadius * 1000.0 < 4.0E8) {
                for (i in 0 until 144) {
                    val destination = GeoMath.solveDestination(
                        point.toLatLng(), calculatedRadius,
                        bearing + i * (360.0 / 144.0)
                    )
                    points.add(
                        GeoPoint(
                            destination.latitude,
                            destination.longitude,
                            point2.altitude, null
                        )
                    )
                }

                face = createPolygon(p2)
                face.filled = false
                face.radius = radius
                face.altitudeMode = altitudeMode
                faces.add(face)
            }
        }
    }

    /**
     * Returns -1.0 when either endpoint is missing.
     */
    val distance: Double
        get() {
            val start = startPoint
            val end = endPoint
            return if (start != null && end != null) {
                GeoMath.geodesicDistance(start.toLatLng(), end.toLatLng())
            } else {
                -1.0
            }
        }

    companion object {
        /**
         * Returns only the 36 points of the first ring, 10° apart, under a lower cap where radius
         * * 1000 must be below 1.0E8. A null point or too large a radius gives an empty list.
         */
        fun getCirclePoints(latLng: LatLng?, latLng2: LatLng?): List<LatLng> {
            val result = ArrayList<LatLng>()
            if (latLng != null && latLng2 != null) {
                var invGeo = GeoMath.inverseGeodesic(latLng, latLng2)
                var radius = invGeo.first.toDouble()
                var bearing = invGeo.second.toDouble()

                if (radius * 1000.0 < 1.0E8) {
                    for (i in 0 until 36) result.add(GeoMath.solveDestination(latLng, radius, bearing + i * 10.0))
                }
            }
            return result
        }
    }
}
