/*
 * Mutable record of one search; every field starts at 0, null or empty until the caller fills it.
 * results is a val, so one list is filled in place rather than replaced.
 */
package telbera

import geo.LatLng2

/**
 * One satellite-transit search: the settings it ran with (search distance in km, transit target,
 * days ahead), the observer's position it was made from and the transits it found.
 */
class MapOptions {
    var distance = 0
    var target = 0
    var nextDays = 0
    var location: LatLng2? = null
    val results = ArrayList<TransitResult>()

    /** The transit the page shows (one of results), and what the observer sees of it. */
    var selectedResult: TransitResult? = null
    /**
     * Null until set, like selectedResult.
     */
    var details: Details? = null

    /**
     * Seen from the observer: the time of the closest approach of the satellite to the body, how
     * long it stays in front of the body's disc (0 when it misses it) and the least separation
     * between their centres in degrees.
     */
    class Details(val timeMillis: Long, val durationMs: Double, val separation: Double)
}
