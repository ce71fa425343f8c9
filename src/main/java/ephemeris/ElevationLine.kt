/*
 * Both constructors reduce their elements to the same setter calls: the orbit's shape, an epoch in
 * days since 2000 Jan 0.0, and a mean anomaly that grows at a fixed rate from a base value at day
 * 0.
 */
package ephemeris

/**
 * Osculating orbital elements of a small body (comet or asteroid), as the comet file lists them:
 * the epoch of the elements as a Julian day, argument of perihelion, inclination, longitude of the
 * ascending node (degrees, J2000 ecliptic), semi-major axis (AU) and eccentricity, then either the
 * mean anomaly at the epoch and the mean motion (degrees per day), or the time of perihelion as a
 * Julian day. Times are kept as days since 2000 Jan 0.0 UT, the time scale of [OrbitalBody]; with a
 * perihelion time, the epoch is that time (mean anomaly 0 there).
 */
open class ElevationLine : OrbitalBody {

    /** Elements with the mean anomaly [meanAnomaly] at [epochJd] and the mean motion [meanMotion]. */
    constructor(
        entityName: String,
        epochJd: Double,
        perihelionArg: Double,
        inclination: Double,
        node: Double,
        semiMajorAxis: Double,
        eccentricity: Double,
        meanAnomaly: Double,
        meanMotion: Double,
        @Suppress("UNUSED_PARAMETER") unused: Double
    ) : super(entityName) {
        setOrbit(perihelionArg, inclination, node, semiMajorAxis, eccentricity)
        // Turns a Julian day into the package's day count: JD 2460000.5 becomes 8457.
        val epoch = epochJd - JD_2000_JAN_0
        setEpoch(epoch)
        // The anomaly at day 0, chosen so that it reaches meanAnomaly at the epoch. With
        // meanAnomaly 10, meanMotion 0.2 and epoch 8457, the base is -1681.4.
        setMeanAnomalyBase(meanAnomaly - meanMotion * epoch)
        setMeanAnomalyRate(meanMotion)
    }

    /** Elements with the time of perihelion [perihelionJd]; the mean motion follows from the axis. */
    constructor(
        entityName: String,
        @Suppress("UNUSED_PARAMETER") epochJd: Double,
        perihelionArg: Double,
        inclination: Double,
        node: Double,
        semiMajorAxis: Double,
        eccentricity: Double,
        @Suppress("UNUSED_PARAMETER") meanAnomaly: Double,
        @Suppress("UNUSED_PARAMETER") offsetA: Double,
        perihelionJd: Double,
        @Suppress("UNUSED_PARAMETER") offsetC: Double
    ) : super(entityName) {
        setOrbit(perihelionArg, inclination, node, semiMajorAxis, eccentricity)
        val perihelion = perihelionJd - JD_2000_JAN_0
        setEpoch(perihelion)
        // Gauss's constant in degrees per day over a^1.5 (only meaningful for e < 1).
        val meanMotion = 0.9856076686 / Math.pow(Math.abs(semiMajorAxis), 1.5)
        // An axis of 1 gives 0.9856 degrees a day and an axis of 4 gives 0.1232; abs keeps the
        // power defined for a negative axis. The base puts a mean anomaly of 0 at the perihelion
        // time.
        setMeanAnomalyBase(-meanMotion * perihelion)
        setMeanAnomalyRate(meanMotion)
    }

    /**
     * Shared by both constructors; it only hands on the five shape elements.
     */
    private fun setOrbit(perihelionArg: Double, inclination: Double, node: Double, semiMajorAxis: Double, eccentricity: Double) {
        setPerihelionArg(perihelionArg)
        setInclination(inclination)
        setNode(node)
        setSemiMajorAxis(semiMajorAxis)
        setEccentricity(eccentricity)
    }

    companion object {
        /** Julian day of 2000 Jan 0.0 UT. */
        const val JD_2000_JAN_0 = 2451543.5
    }
}
