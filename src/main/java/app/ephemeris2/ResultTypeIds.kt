/*
 * Maps result list kinds to EphemerisType ordinals, so the values follow the enum's declaration
 * order. Several calls share a value: transitType and satellitePass both give SatelliteTransit,
 * and landmarkOrdinal, landmarkType and modeId all give Landmark, so receivers cannot tell those
 * calls apart.
 */
package app.ephemeris2

/**
 * The result types a result list is opened with and answers with (EXTRA_RESULT_TYPE): the
 * ordinals of the ephemeris modes whose results the list shows.
 */
object ResultTypeIds {
    /** The satellite transit list (request 1019). */
    fun transitType(): Int = EphemerisType.SatelliteTransit.ordinal

    /** The transit list answers with the pass to focus. */
    fun satellitePass(): Int = EphemerisType.SatelliteTransit.ordinal

    /** The list of satellite passes, whose entries carry the pass times (request 1018). */
    fun satelliteTime(): Int = EphemerisType.SatellitePass.ordinal

    fun auroraTypeOrdinal(): Int = EphemerisType.Aurora.ordinal

    fun landmarkOrdinal(): Int = EphemerisType.Landmark.ordinal

    fun landmarkType(): Int = EphemerisType.Landmark.ordinal

    /** The mode whose results are filtered by hours, weekdays, phases, status and distance. */
    fun modeId(): Int = EphemerisType.Landmark.ordinal
}
