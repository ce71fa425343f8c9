/*
 * Holds one dark period's samples as nullable fields, so a value not found stays null. reset sets
 * every field back to null, so a reused instance carries no values over from an earlier period.
 */
package app.ephemeris

/**
 * The Milky Way centre's visibility in one dark period, as SkyObject.computeInfo works it out:
 * azimuth (first value of a sample) and altitude (second) at the period's start and end, at its
 * culmination, and where it rises above and sets below the horizon.
 */
class CoordinateFormatter {
    var startTime: Long? = null
    var startAltitude: Double? = null
    var startSlope: Double? = null
    var endTime: Long? = null
    var endAltitude: Double? = null
    var endSlope: Double? = null
    var peakTime: Long? = null
    var peakValue: Double? = null
    var peakAltitude: Double? = null
    var crossingTime: Long? = null
    var minAltitude: Double? = null
    var crossingSlope: Double? = null
    var eventTime: Long? = null
    var maxAltitude: Double? = null
    var boundSlope: Double? = null

    /**
     * Clears all fifteen fields. A field added to the class must also be added here, or it will
     * keep its value from one period to the next.
     */
    fun reset() {
        startTime = null
        startAltitude = null
        startSlope = null
        endTime = null
        endAltitude = null
        endSlope = null
        peakTime = null
        peakValue = null
        peakAltitude = null
        crossingTime = null
        minAltitude = null
        crossingSlope = null
        eventTime = null
        maxAltitude = null
        boundSlope = null
    }
}
