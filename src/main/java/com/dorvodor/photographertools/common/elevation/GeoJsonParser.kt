/*
 * Reads a GeoJSON document from a stream and tells whether a latitude and longitude lie inside any
 * ring of a multipolygon. Parsing goes through Gson's tree model before mapping onto GeoJsonData.
 * The containment check walks polygons, then rings, handing each ring to the even-odd test. All
 * functions sit in the companion object and keep no state.
 */
package com.dorvodor.photographertools.common.elevation

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.InputStream
import java.io.InputStreamReader

/**
 * GeoJSON parsing and point-in-polygon tests.
 * [parseGeoJson] deserializes a GeoJSON feature collection; [isInsideMultiPolygon]
 * runs a ray-casting (even-odd) test over each polygon's coordinate rings. See
 * [isInsidePolygonRing] for the primitive.
 */
abstract class GeoJsonParser  {

    companion object {
        fun parseGeoJson(stream: InputStream): GeoJsonData {
            // The root must be a JSON object, since asJsonObject throws otherwise.
            val jsonElement = JsonParser.parseReader(InputStreamReader(stream))
            val gson = Gson()
            return gson.fromJson(jsonElement.asJsonObject, GeoJsonData::class.java)
        }

        private fun isInsidePolygonRing(latitude: Double, longitude: Double, coordinateRing: GeoJsonCoordinates): Boolean {
            // j trails i by one, starting at the last vertex, so the closing edge from last to
            // first is also tested.
            var j = coordinateRing.size - 1
            var inside = false

            for (i in 0 until coordinateRing.size) {
                // Index 0 is taken as longitude (x) and index 1 as latitude (y), following
                // GeoJSON's order.
                val xi = coordinateRing[i][0]
                val yi = coordinateRing[i][1]
                val xj = coordinateRing[j][0]
                val yj = coordinateRing[j][1]

                // Only edges that straddle the latitude count, so yj − yi is never 0 in the
                // division; each crossing east of the point flips inside.
                if ((yi > latitude) != (yj > latitude) &&
                    longitude < (xj - xi) * (latitude - yi) / (yj - yi) + xi
                ) {
                    inside = !inside
                }
                j = i;
            }

            return inside
        }

        fun isInsideMultiPolygon(latitude: Double, longitude: Double, multiPolygon: GeoJsonPolygon): Boolean {
            val coordinates = multiPolygon.coordinates
            if (coordinates == null || coordinates.isEmpty()) {
                return false
            }

            for (polygon in coordinates) {
                if (polygon.isEmpty()) {
                    continue
                }
                // Rings are tested one by one and the first containing ring returns true; rings of
                // one polygon are not combined.
                for (coordinateRing in polygon) {
                    if (isInsidePolygonRing(latitude, longitude, coordinateRing)) {
                        return true
                    }
                }
            }

            return false
        }
    }
}
