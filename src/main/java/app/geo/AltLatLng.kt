/*
 * Extends LatLng2 with an altitude; create is a factory that calls the constructor directly.
 */
package app.geo

import geo.LatLng2

/**
 * A position with an altitude, as KML coordinates give it.
 */
class AltLatLng(latitude: Double, longitude: Double, val altitude: Double) : LatLng2(latitude, longitude) {

    companion object {
        fun create(latitude: Double, longitude: Double, altitude: Double) = AltLatLng(latitude, longitude, altitude)
    }
}
