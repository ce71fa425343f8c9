/*
 * Holds a parsed GeoJSON feature, whose MultiPolygon coordinates nest polygons, rings and
 * [longitude, latitude] positions.
 */
package com.dorvodor.photographertools.common.elevation

/** One ring of a polygon: its [longitude, latitude] positions, in GeoJSON order. */
typealias GeoJsonCoordinates = List<List<Double>>

/** A GeoJSON feature as GeoJsonParser reads it: its (multi-)polygon geometry. */
class GeoJsonData {
    // Reading it before it is assigned throws UninitializedPropertyAccessException.
    lateinit var geometry: GeoJsonPolygon
}

/** A GeoJSON MultiPolygon geometry: its polygons, each a list of rings. */
class GeoJsonPolygon {
    /**
     * Stays null until the parser sets it.
     */
    var coordinates: List<List<GeoJsonCoordinates>>? = null
}
