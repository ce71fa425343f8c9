/*
 * Carries one calculator result as mutable doubles. Each constructor fills a fixed subset of
 * fields by position and leaves the rest at 0.0; SampaEphemeris then assigns further fields by
 * hand, depending on its flags. The companion's constants are bit masks that callers combine with
 * or. SampaEphemeris tests them only through the getters, so the getter's return value, not the
 * constant's name, decides which bit turns on which feature.
 */
package app.astro

class EphemerisResult {

    var startTime: Double = 0.0
    var riseTime: Double = 0.0
    var transitTime: Double = 0.0
    var setTime: Double = 0.0
    var maxAltitude: Double = 0.0
    var minAltitude: Double = 0.0
    var azimuthRise: Double = 0.0
    var declinationOffset: Double = 0.0
    var extraAzimuth: Double = 0.0
    var extraAltitude: Double = 0.0
    var duration: Double = 0.0
    var eventTime: Double = 0.0
    var elevationStart: Double = 0.0
    var transitAzimuth: Double = 0.0
    var peakAltitude: Double = 0.0
    var visibleHours: Double = 0.0
    var angularRadius: Double = 0.0
    var refractionOffset: Double = 0.0
    var azimuthOffset: Double = 0.0

    /** The slot the calculators fill first (Sun elevation from SPA and SAMPA). */
    val durationRate: Double get() = azimuthRise

    /** The Moon's elongation from the Sun in degrees, 0 to 360 (SAMPA). */
    val minAltitudeValue: Double get() = visibleHours

    constructor(
        startTime: Double, riseTime: Double, transitTime: Double, setTime: Double, maxAltitude: Double, minAltitude: Double
    ) {
        this.startTime = startTime
        this.riseTime = riseTime
        this.transitTime = transitTime
        this.setTime = setTime
        this.maxAltitude = maxAltitude
        this.minAltitude = minAltitude
    }
    /**
     * Unlike the seven-argument form, the third argument here lands in setTime. As a result, raw
     * indices 2 and 3 end up in setTime and maxAltitude in both of SampaEphemeris's layouts.
     */
    constructor(azimuthRise: Double, declinationOffset: Double, setTime: Double, maxAltitude: Double, minAltitude: Double) {
        this.declinationOffset = declinationOffset
        this.azimuthRise = azimuthRise
        this.setTime = setTime
        this.maxAltitude = maxAltitude
        this.minAltitude = minAltitude
    }
    constructor(
        azimuthRise: Double, declinationOffset: Double, extraAzimuth: Double, extraAltitude: Double,
        setTime: Double, maxAltitude: Double, minAltitude: Double
    ) {
        this.declinationOffset = declinationOffset
        this.azimuthRise = azimuthRise
        this.extraAzimuth = extraAzimuth
        this.extraAltitude = extraAltitude
        this.setTime = setTime
        this.maxAltitude = maxAltitude
        this.minAltitude = minAltitude
    }
    constructor(azimuthRise: Double, declinationOffset: Double, extraAzimuth: Double, extraAltitude: Double) {
        this.declinationOffset = declinationOffset
        this.azimuthRise = azimuthRise
        this.extraAzimuth = extraAzimuth
        this.extraAltitude = extraAltitude
    }
    /**
     * Serves as the empty result: EphemerisResult(0.0, 0.0) leaves every field at 0.0.
     */
    constructor(azimuthRise: Double, declinationOffset: Double) {
        this.declinationOffset = declinationOffset
        this.azimuthRise = azimuthRise
    }

    companion object flags {
        const val maskFlag4: Int = 4
        const val maskFlag8: Int = 8
        /**
         * 31 covers the five lowest bits, 1 through 16, so it includes maskFlag4 and maskFlag8.
         */
        const val maskAll: Int = 31
        const val maskCorrection: Int = 32
        const val maskRefraction: Int = 64
        const val maskBody: Int = 128
        const val maskSpeed: Int = 256
        const val maskHorizon: Int = 512
        const val maskAltitude: Int = 1024

        fun getMaskPlanet(): Int = maskFlag8
        fun getMaskAll(): Int = maskAll
        fun getMaskSpeed(): Int = maskSpeed
        /**
         * Returns 1024, while getMaskAltitude returns 512. SampaEphemeris treats 1024 as the
         * switch to SPA_ZA_NO_REFRACTION, and 512 as the request for the refraction pair and the
         * two extra times.
         */
        fun getMaskHorizon(): Int = maskAltitude
        fun getMaskCorrection(): Int = maskCorrection
        fun getMaskRefraction(): Int = maskRefraction
        fun getMaskAltitude(): Int = maskHorizon
        fun getMaskBody(): Int = maskBody
    }
}
