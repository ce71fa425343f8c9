/*
 * Wraps parsed coordinates as one face that visits every vertex in order, and describes itself by
 * its original text. The init block sets ground-relative altitude, parses the vertices, keeps the
 * text and builds the face; createFace and buildGeometry are open for subclasses.
 */
package app.shape

import app.geo.AltitudeMode
import geo.LatLng2

open class PolylineShape(
    private var height: Double,
    values: List<String>,
    closed: Boolean
) :
    Mesh(GeoPoint(Double.NaN, Double.NaN, Double.NaN)) {

    private val label: String

    override fun onLatLng(latLng: LatLng2, span: Double) = Unit

    init {
        altitudeMode = AltitudeMode.relativeToGround
        vertices = GeoPoint.parseAll(values, closed)
        label = values.joinToString(" ")
        buildGeometry()
    }

    override fun describe(name: String, scale: Double): String = toString()

    open fun createFace(indices: IntArray?): Face = Face(indices!!, false, true, false)

    open fun buildGeometry() {
        faces = arrayListOf()
        // Indices are 1-based, so three vertices give [1, 2, 3].
        val indices = IntArray(vertices.size) { it + 1 }
        faces.add(createFace(indices).apply {
            this.height = this@PolylineShape.height
            altitudeMode = this@PolylineShape.altitudeMode
        })
    }

    override fun toString(): String = label
}
