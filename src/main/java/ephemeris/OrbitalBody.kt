/*
 * Base for bodies described by six orbital elements, each stored as a value plus a per-day rate.
 * heliocentricVector advances every element linearly to the requested day and gets true anomaly
 * and distance from solveKepler. It then rotates the in-plane point by node, argument of
 * perihelion and inclination, and passes the result through toEquatorialVector. Subclasses change
 * the output by overriding solveKepler, toEquatorialVector or the two perturbation hooks that
 * toPosition adds to the angles. All fields start at 0.0 until the long constructor or the setters
 * fill them.
 */
package ephemeris

open class OrbitalBody : BodyType {
    /**
     * Only read back through getEpoch. No calculation in this class uses it.
     */
    private var epoch = 0.0
    private var type: String? = null
    private var node = 0.0
    private var nodeRate = 0.0
    private var inclination = 0.0
    private var inclinationRate = 0.0
    private var perihelionArg = 0.0
    private var perihelionArgRate = 0.0
    private var semiMajorAxis = 0.0
    private var semiMajorAxisRate = 0.0
    private var eccentricity = 0.0
    private var eccentricityRate = 0.0
    private var meanAnomalyBase = 0.0
    private var meanAnomalyRate = 0.0
    /**
     * This field and the three auxOffset fields are only stored here. secondaryOffset is also
     * exposed by a getter, and no position code below reads any of them.
     */
    private var secondaryOffset = 0.0
    private var auxOffset2 = 0.0
    private var auxOffset3 = 0.0
    private var auxOffset4 = 0.0

    constructor(entityName: String) : super(entityName)
    /**
     * Arguments are stored by position, not by parameter name. The values go in this order: 1st
     * and 2nd to node and its rate, 3rd and 4th to inclination, 5th and 6th to perihelionArg, 7th
     * and 8th to semiMajorAxis, 9th and 10th to eccentricity, 11th and 12th to meanAnomalyBase,
     * 13th to secondaryOffset, 14th to auxOffset2, and 15th and 16th to auxOffset3 and auxOffset4.
     */
    constructor(
        entityName: String,
        primaryValue: Double,
        primaryRate: Double,
        secondaryValue: Double,
        secondaryRate: Double,
        semiMajorAxis: Double,
        semiMajorAxisRate: Double,
        eccentricityValue: Double,
        eccentricityRate: Double,
        meanAnomalyValue: Double,
        meanAnomalyRate: Double,
        periapsisValue: Double,
        periapsisRate: Double,
        inclinationValue: Double,
        inclinationRate: Double,
        offsetA: Double,
        offsetB: Double
    ) : super(entityName) {
        node = primaryValue
        nodeRate = primaryRate
        inclination = secondaryValue
        this.inclinationRate = secondaryRate
        perihelionArg = semiMajorAxis
        perihelionArgRate = semiMajorAxisRate
        this.semiMajorAxis = eccentricityValue
        this.semiMajorAxisRate = eccentricityRate
        eccentricity = meanAnomalyValue
        this.eccentricityRate = meanAnomalyRate
        meanAnomalyBase = periapsisValue
        this.meanAnomalyRate = periapsisRate
        secondaryOffset = inclinationValue
        auxOffset2 = inclinationRate
        auxOffset3 = offsetA
        auxOffset4 = offsetB
    }

    fun setInclination(value: Double) {
        inclination = value
    }

    fun setInclinationRate(value: Double) {
        inclinationRate = value
    }

    fun setMeanAnomalyBase(value: Double) {
        meanAnomalyBase = value
    }

    fun setSecondaryOffset(value: Double) {
        secondaryOffset = value
    }

    fun setAuxOffset4(value: Double) {
        auxOffset4 = value
    }

    fun setAuxOffset3(value: Double) {
        auxOffset3 = value
    }

    fun setAuxOffset2(value: Double) {
        auxOffset2 = value
    }

    fun setMeanAnomalyRate(value: Double) {
        meanAnomalyRate = value
    }

    fun setNode(value: Double) {
        node = value
    }

    fun setNodeRate(value: Double) {
        nodeRate = value
    }

    fun setPerihelionArg(value: Double) {
        perihelionArg = value
    }

    fun setPerihelionArgRate(value: Double) {
        perihelionArgRate = value
    }

    fun setSemiMajorAxis(value: Double) {
        semiMajorAxis = value
    }

    fun setSemiMajorAxisRate(value: Double) {
        semiMajorAxisRate = value
    }

    fun setType(value: String?) {
        type = value
    }

    fun setEpoch(value: Double) {
        epoch = value
    }

    fun setEccentricity(value: Double) {
        eccentricity = value
    }

    fun setEccentricityRate(value: Double) {
        eccentricityRate = value
    }

    fun getEpoch(): Double = epoch

    fun getSecondaryOffset(): Double = secondaryOffset

    /**
     * Linear in time: base 10, rate 0.5 and day 4 give 12. Other bodies' perturbation code calls
     * this with its own day value.
     */
    fun meanAnomaly(daysSinceEpoch: Double): Double = meanAnomalyBase + daysSinceEpoch * meanAnomalyRate

    /**
     * Fixed solar values that do not depend on this body's elements. Moon combines them with its
     * own angles.
     */
    protected fun sunMeanAnomaly(daysSinceEpoch: Double): Double = 356.047 + daysSinceEpoch * 0.9856002585

    protected fun nodeLongitude(daysSinceEpoch: Double): Double = node + daysSinceEpoch * nodeRate

    protected fun perihelionLongitude(daysSinceEpoch: Double): Double = perihelionArg + daysSinceEpoch * perihelionArgRate

    protected fun sunPerihelionLongitude(daysSinceEpoch: Double): Double = 282.9404 + daysSinceEpoch * 4.70935E-5

    /**
     * Returns [true anomaly, distance] and ignores daysSinceEpoch. With eccentricity 0 the
     * eccentric anomaly equals the mean anomaly, so the true anomaly is the mean anomaly and the
     * distance is the semi-major axis.
     */
    protected open fun solveKepler(daysSinceEpoch: Double, semiMajorAxis: Double, eccentricity: Double, meanAnomaly: Double): DoubleArray? {
        val eccentricAnomaly = EphemerisLib.Solver.eccentricAnomaly(eccentricity, meanAnomaly)
        // x is measured from the focus along the periapsis line and y perpendicular to it, both in
        // the orbital plane.
        val xOrbital = (ScaleMarkerRegistry.cosDeg(eccentricAnomaly) - eccentricity) * semiMajorAxis
        val yOrbital = semiMajorAxis * (kotlin.math.sqrt(1.0 - eccentricity * eccentricity) * ScaleMarkerRegistry.sinDeg(eccentricAnomaly))
        val trueAnomalyCanonical = ScaleMarkerRegistry.atan2Deg(yOrbital, xOrbital)
        val radius = kotlin.math.sqrt(xOrbital * xOrbital + yOrbital * yOrbital)
        return doubleArrayOf(trueAnomalyCanonical, radius)
    }

    override fun equatorialPosition(daysSinceEpoch: Double): PrivateHotspotEntityInfo = super.equatorialPosition(daysSinceEpoch)

    override fun heliocentricVector(daysSinceEpoch: Double): ElevationDataSource {
        // Each element is its stored value plus its rate times the day count, so a zero rate keeps
        // that element fixed.
        val semiMajorAxisRad = semiMajorAxis + semiMajorAxisRate * daysSinceEpoch
        val eccentricityRad = eccentricity + eccentricityRate * daysSinceEpoch
        val meanAnomalyDeg = meanAnomalyBase + meanAnomalyRate * daysSinceEpoch
        val nodeDeg = node + nodeRate * daysSinceEpoch
        val perihelionArgDeg = perihelionArg + perihelionArgRate * daysSinceEpoch
        val inclinationDeg = inclination + inclinationRate * daysSinceEpoch
        // A null result from an overriding solveKepler throws here through !!.
        val kepler = solveKepler(daysSinceEpoch, semiMajorAxisRad, eccentricityRad, meanAnomalyDeg)!!
        val trueAnomalyDeg = kepler[0]
        val radiusAu = kepler[1]

        // The point is rotated using argument of latitude (true anomaly plus perihelion argument),
        // node and inclination. A zero inclination gives z = 0.
        val x = radiusAu * (ScaleMarkerRegistry.cosDeg(nodeDeg) * ScaleMarkerRegistry.cosDeg(trueAnomalyDeg + perihelionArgDeg)
            - ScaleMarkerRegistry.sinDeg(nodeDeg) * ScaleMarkerRegistry.sinDeg(trueAnomalyDeg + perihelionArgDeg) * ScaleMarkerRegistry.cosDeg(inclinationDeg))
        val y = radiusAu * (ScaleMarkerRegistry.sinDeg(nodeDeg) * ScaleMarkerRegistry.cosDeg(trueAnomalyDeg + perihelionArgDeg)
            + ScaleMarkerRegistry.cosDeg(nodeDeg) * ScaleMarkerRegistry.sinDeg(trueAnomalyDeg + perihelionArgDeg) * ScaleMarkerRegistry.cosDeg(inclinationDeg))
        val z = radiusAu * ScaleMarkerRegistry.sinDeg(trueAnomalyDeg + perihelionArgDeg) * ScaleMarkerRegistry.sinDeg(inclinationDeg)
        // The day count is passed as the fourth argument so overrides can evaluate time-dependent
        // corrections.
        return toEquatorialVector(x, y, z, daysSinceEpoch)
    }

    /**
     * A null observer context throws through !!.
     */
    override fun observedPosition(daysSinceEpoch: Double, observerContext: PrivateHotspotEntityInfo?): PrivateHotspotEntityInfo = computeObserved(daysSinceEpoch, observerContext!!)

    override fun baseVector(daysSinceEpoch: Double): ElevationDataSource = computeBase(daysSinceEpoch)

    /**
     * The default returns the vector unchanged and ignores the time argument.
     */
    open fun toEquatorialVector(raw: Double, raw1: Double, raw2: Double, raw3: Double): ElevationDataSource = ElevationDataSource(raw, raw1, raw2)

    open fun latPerturbation(timeTerm: Double): Double = 0.0

    open fun lonPerturbation(timeTerm: Double): Double = 0.0

    /**
     * The vector is converted to angles, shifted by the two perturbation hooks at time raw3, and
     * rebuilt with its original length. With both hooks at their zero defaults, the input vector
     * comes back in the same direction.
     */
    fun toPosition(raw: Double, raw1: Double, raw2: Double, raw3: Double): ElevationDataSource {
        val sphericalCartesian = EphemerisLib.Solver.toSphericalAngles(raw, raw1, raw2)
        val baseEclipticLongitude = sphericalCartesian.second
        val baseEclipticLatitude = sphericalCartesian.first
        val radiusVectorBodyRadii = kotlin.math.sqrt(raw * raw + raw1 * raw1 + raw2 * raw2)
        val eclipticLongitude = baseEclipticLongitude + lonPerturbation(raw3)
        val eclipticLatitude = baseEclipticLatitude + latPerturbation(raw3)
        val centerVectorX = radiusVectorBodyRadii * ScaleMarkerRegistry.cosDeg(eclipticLongitude) * ScaleMarkerRegistry.cosDeg(eclipticLatitude)
        val centerVectorY = radiusVectorBodyRadii * ScaleMarkerRegistry.sinDeg(eclipticLongitude) * ScaleMarkerRegistry.cosDeg(eclipticLatitude)
        val centerVectorZ = radiusVectorBodyRadii * ScaleMarkerRegistry.sinDeg(eclipticLatitude)
        return ElevationDataSource(centerVectorX, centerVectorY, centerVectorZ)
    }
}
