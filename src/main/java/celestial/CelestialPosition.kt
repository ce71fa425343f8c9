package celestial

/**
 * Where a sky object stands for an observer at one time: azimuth and altitude in degrees, its
 * angular radius, and its distance.
 */
class CelestialPosition(
    val azimuth: Double,
    val altitude: Double,
    val angularRadius: Double,
    val distance: Double = 0.0,
) {
    /** Half the apparent size: the offset from the centre to the upper or lower limb. */
    val delta: Double
        get() = angularRadius
}
