/*
 * Turns base values and per-century rates into the per-day elements that OrbitalBody uses. Pairs
 * are read as semi-major axis (raw1, raw2), eccentricity, inclination, a longitude from which mean
 * anomaly is derived, perihelion longitude, and node (raw11, raw12). Each base is shifted by
 * centuryFactor times its rate, and each rate is divided by 36525. raw13 to raw16 are stored
 * unchanged as the offsets.
 */
package ephemeris

abstract class RatedPlanet : OrbitalBody {
    constructor(entityName: String) : super(entityName)
    constructor(
        entityName: String,
        raw1: Double,
        raw2: Double,
        raw3: Double,
        raw4: Double,
        raw5: Double,
        raw6: Double,
        raw7: Double,
        raw8: Double,
        raw9: Double,
        raw10: Double,
        raw11: Double,
        raw12: Double,
        raw13: Double,
        raw14: Double,
        raw15: Double,
        raw16: Double
    ) : super(entityName) {
        val centuryFactor = 4.1067761806981516e-05
        val ascendingNodeLongitude = raw11 - centuryFactor * raw12
        val perihelionLongitude = raw9 - centuryFactor * raw10
        val argumentOfPerihelion = ScaleMarkerRegistry.wrap360(perihelionLongitude - ascendingNodeLongitude)
        // Uranus example: 313.23810451 - 0.017597 - 170.954260 gives about 142.2662. The matching
        // rate is (428.48202785 - 0.40805281) / 36525, about 0.011720 per day.
        val meanAnomalyDeg = ScaleMarkerRegistry.wrap360(raw7 - centuryFactor * raw8 - perihelionLongitude)
        setNode(ascendingNodeLongitude)
        setNodeRate(raw12 / 36525.0)
        setInclination(raw5 - centuryFactor * raw6)
        setInclinationRate(raw6 / 36525.0)
        setPerihelionArg(argumentOfPerihelion)
        setPerihelionArgRate((raw10 - raw12) / 36525.0)
        setSemiMajorAxis(raw1 - centuryFactor * raw2)
        setSemiMajorAxisRate(raw2 / 36525.0)
        setEccentricity(raw3 - centuryFactor * raw4)
        setEccentricityRate(raw4 / 36525.0)
        setMeanAnomalyBase(meanAnomalyDeg)
        setMeanAnomalyRate((raw8 - raw10) / 36525.0)
        setSecondaryOffset(raw13)
        setAuxOffset2(raw14)
        setAuxOffset3(raw15)
        setAuxOffset4(raw16)
    }
}
