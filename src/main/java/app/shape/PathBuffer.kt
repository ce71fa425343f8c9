/*
 * Turns parsed coordinates into one path face that is stretched past both ends along the geodesic
 * between the first two points, when the span check passes. The init block parses the values and
 * keeps the first point as start and the second as end, or the start again when only one is given.
 * It also keeps the raw text for toString and describe, then builds the geometry. arcPath produces
 * the same stretched point list as plain LatLng2 values.
 */
package app.shape

import app.dof.GeoMath
import app.geo.AltitudeMode
import geo.LatLng2

class PathBuffer(private var height: Double, values: List<String>, closed: Boolean) :
    Mesh(GeoPoint(Double.NaN, Double.NaN, Double.NaN)) {

    var startVertex: GeoPoint? = null
        private set
    var endVertex: GeoPoint? = null
        private set
    private val label: String

    override fun onLatLng(latLng: LatLng2, span: Double) = Unit

    init {
        altitudeMode = AltitudeMode.relativeToGround

        val parsed = GeoPoint.parseAll(values, closed)
        startVertex = parsed.getOrNull(0)
        endVertex = parsed.getOrNull(1) ?: startVertex
        label = values.joinToString(" ")

        buildGeometry()
    }

    override fun describe(name: String, scale: Double): String = toString()

    fun createFace(indices: IntArray?): Face = Face(indices!!, false, true, false)

    fun buildGeometry() {
        // If either end is missing, this returns before clearing faces and vertices, so the
        // inherited lists stay as they were.
        val start = startVertex ?: return
        val end = endVertex ?: return

        faces = arrayListOf()
        vertices = arrayListOf()

        val span = measureEnds() ?: return
        // The test reduces to span.first < 4e5, and when it fails, faces and vertices stay empty.
        // span.second serves as the forward bearing and 180 + span.second as the reverse bearing,
        // both fixed for every step.
        if (span.first * 1000.0 < 2e5 * 2e3) {
            // Extend the line by 16 steps of 50 km before the start and after the end.
            vertices.add(start)
            for (segment in 0 until 16) {
                // Each new point is inserted at the front and computed from the current front
                // point, so the points chain outward from the start and take the start's altitude.
                val first = vertices[0]
                val previous = GeoMath.solveDestination(first.toLatLng(), 50000.0, 180.0 + span.second)
                vertices.add(
                    0,
                    GeoPoint(previous.latitude, previous.longitude, start.altitude, null)
                )
            }
            vertices.add(end)
            for (segment in 0 until 16) {
                val last = vertices[vertices.size - 1]
                val next = GeoMath.solveDestination(last.toLatLng(), 50000.0, span.second)
                vertices.add(
                    GeoPoint(next.latitude, next.longitude, end.altitude, null)
                )
            }

            // A full extension holds 16 + start + end + 16 = 34 points, indexed 1 to 34.
            val indices = IntArray(vertices.size) { index -> index + 1 }
            faces.add(createFace(indices).apply {
                // Inside apply the receiver is the Face, so the labelled this is needed to copy
                // the path's own height and altitude mode.
                this.height = this@PathBuffer.height
                altitudeMode = this@PathBuffer.altitudeMode
            })
        }
    }

    fun measureEnds(): Pair<Double, Double>? {
        val start = startVertex ?: return null
        val end = endVertex ?: return null
        return GeoMath.inverseGeodesic(start.toLatLng(), end.toLatLng())
    }

    override fun toString(): String = label

    companion object PathGeometry {
        fun arcPath(start: LatLng2?, end: LatLng2?): MutableList<LatLng2> {
            val corridor = mutableListOf<LatLng2>()
            // Returns an empty list when either end is null or the span check fails; otherwise it
            // returns 34 points, ordered from beyond the start to beyond the end.
            if (start == null || end == null) return corridor

            val span = GeoMath.inverseGeodesic(start, end)
            if (span.first * 1000.0 < 2e5 * 2e3) {
                corridor.add(start)
                for (segment in 0 until 16) {
                    val first = corridor[0]
                    corridor.add(
                        0,
                        GeoMath.solveDestination(first, 50000.0, 180.0 + span.second)
                    )
                }
                corridor.add(end)
                for (segment in 0 until 16) {
                    val last = corridor[corridor.size - 1]
                    corridor.add(GeoMath.solveDestination(last, 50000.0, span.second))
                }
            }
            return corridor
        }
    }
}
