/*
 * Plain mutable holder with no logic of its own; the search fills it. Its defaults cover the whole
 * sky, 0 to 360° in azimuth and -90 to 90° in altitude, until a search narrows them.
 */
package app.solar

import app.dof.CalendarDay2
import geo.LatLng2

/**
 * One Sun/Moon finder search: its rows (all and filtered), the azimuth and altitude spans found,
 * and the inputs it was made for, which CelestialEventTracker compares to tell a stale result.
 */
class FinderResult {
    var results: List<Map<String, Any?>>? = null
    var filteredResults: List<Map<String, Any?>>? = null
    var minAzimuth = 0.0
    var maxAzimuth = 360.0
    /** For a rising and a setting search merged: the [max, min] azimuth of each. */
    val rangeOne = DoubleArray(2)
    /**
     * Same [max, min] layout as rangeOne, for the other search of the pair.
     */
    val rangeTwo = DoubleArray(2)
    var minAltitude = -90.0
    var maxAltitude = 90.0
    var lastAngle = -1.0
    var rangeSpan = 0.0
    var centerLatitude = 0.0
    var centerLongitude = 0.0
    var startDay: CalendarDay2? = null
    var endDay: CalendarDay2? = null
    var observer: LatLng2? = null
    var eventType: CelestialEvent? = null
}
