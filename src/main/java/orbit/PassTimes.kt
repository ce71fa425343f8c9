package orbit

/**
 * One pass of the chosen satellite over the observer: its rise, highest point and set (ms) and the
 * azimuths in degrees it rises at (startBearing), culminates at (bearing) and sets at (endBearing).
 */
class PassTimes(
    val startTime: Long,
    val time: Long,
    val endTime: Long,
    val startBearing: Double,
    val bearing: Double,
    val endBearing: Double,
)
