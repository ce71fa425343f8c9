/*
 * Base of the model's shapes: a subclass fills vertices and faces, sets topPoint through setCenter
 * and supplies describe. locate places the whole shape, and format, which a subclass may override,
 * writes it back as text.
 */
package app.shape

import geo.LatLng2

/**
 * A shape of a marker's 3D model: its vertices (local offsets from origin, or positions), the
 * faces joining them, and the point the next command of the model text starts from (topPoint).
 */
abstract class Mesh(var origin: GeoPoint) : FeatureBase() {
    var vertices: ArrayList<GeoPoint> = ArrayList()
    var faces: ArrayList<Face> = ArrayList()
    /**
     * Until setCenter runs, topPoint is the origin object itself, not a copy, so a change to one
     * shows in the other.
     */
    var topPoint: GeoPoint = origin

    // The shape files name the same members differently.
    var vertex: GeoPoint by this::origin
    var points: ArrayList<GeoPoint> by this::vertices
    var shapes: ArrayList<Face> by this::faces

    fun setCenter(point: GeoPoint) {
        topPoint = point
    }

    fun addVertex(point: GeoPoint) {
        vertices.add(point)
    }

    /** The shape's command in the model text, lengths divided by scale. */
    abstract fun describe(name: String, scale: Double): String

    open fun format(name: String, scale: Double): String = describe(name, scale)

    /** Places the shape at latLng, turned by heading degrees (the model's turn). */
    fun locate(latLng: LatLng2, heading: Double) = onLatLng(latLng, heading)

    /** Places the local vertices around latLng, turned by heading degrees. */
    open fun onLatLng(latLng: LatLng2, heading: Double) {
        // Every vertex and then topPoint are placed with the same position and heading.
        for (point in vertices) point.setFromLatLng(latLng, heading)
        topPoint.setFromLatLng(latLng, heading)
    }
}
