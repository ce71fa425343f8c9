/*
 * Holds its parts in one list, reachable under three names, and places them together with itself.
 */
package app.shape

import geo.LatLng2

/**
 * A shape built from other shapes (a curved surface as a stack of frustums, a Ferris wheel from
 * its parts).
 */
abstract class CurvedMesh(origin: GeoPoint) : Mesh(origin) {
    var solids: ArrayList<Mesh> = ArrayList()

    /**
     * Delegated properties: reading or assigning children or parts reads or assigns solids itself.
     */
    var children: ArrayList<Mesh> by this::solids
    var parts: ArrayList<Mesh> by this::solids

    override fun onLatLng(latLng: LatLng2, heading: Double) {
        super.onLatLng(latLng, heading)
        // Each part gets the same position and heading, after the shape's own vertices are placed.
        for (part in solids) part.onLatLng(latLng, heading)
    }
}
