/*
 * Builds one GeoPoint from local x, y, z offsets for whoever implements it.
 */
package app.geo

import app.shape.GeoPoint

/**
 * Makes the points of a shape from local offsets, so a shape can give its points its own
 * subclass of GeoPoint (GeoPoint.transform).
 */
interface PointFactory {
    fun createPoint(x: Double, y: Double, z: Double): GeoPoint
}
