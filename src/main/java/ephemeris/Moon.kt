/*
 * Places the Moon by adding short periodic series in longitude, latitude and distance to a
 * Keplerian orbit, then offsetting the result by the Earth's position. heliocentricVector calls
 * baseVector, which runs the inherited OrbitalBody orbit. That orbit passes its raw vector to the
 * overridden toEquatorialVector, so the corrections are already applied inside baseVector before
 * Earth's vector is added. The orbit size is 60.2666 divided by the solver's astronomicalUnit(),
 * and the distance correction uses the same divisor.
 */
package ephemeris

class Moon : OrbitalBody(
    "moon",
    125.1228, -0.0529538083,
    5.1454, 0.0,
    318.0634, 0.1643573223,
    60.2666 / EphemerisLib.Solver.astronomicalUnit(), 0.0,
    0.0549, 0.0,
    115.3654, 13.0649929509,
    0.2300, 0.0260,
    4.0E-9, 4.0
) {
    override fun observedPosition(daysSinceEpoch: Double, observerContext: PrivateHotspotEntityInfo?): PrivateHotspotEntityInfo = computeObserved(daysSinceEpoch, observerContext!!)

    override fun baseVector(daysSinceEpoch: Double): ElevationDataSource = super.heliocentricVector(daysSinceEpoch)

    override fun toEquatorialVector(x: Double, y: Double, z: Double, timeTerm: Double): ElevationDataSource {
        // The solar angles come from OrbitalBody's fixed solar formulas, not from the Sun object.
        val meanAnomalySun = sunMeanAnomaly(timeTerm)
        val sunLongitude = sunPerihelionLongitude(timeTerm) + meanAnomalySun
        val meanAnomalyMoon = meanAnomaly(timeTerm)
        val ascendingNode = nodeLongitude(timeTerm)
        // Summing perihelion argument, mean anomaly and node gives the Moon's mean longitude.
        // Elongation and argument of latitude are derived from it, all at the same timeTerm.
        val trueLongitudeMoon = perihelionLongitude(timeTerm) + meanAnomalyMoon + ascendingNode
        val elongation = trueLongitudeMoon - sunLongitude
        val argumentOfLatitude = trueLongitudeMoon - ascendingNode

        var eclipticLongitude = 0.0
        // The accumulators start at 0, so each series is a pure correction that is added to the
        // angles taken from the orbit vector at 241 and 242.
        eclipticLongitude -= 1.274 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon - 2 * elongation)
        eclipticLongitude += 0.658 * ScaleMarkerRegistry.sinDeg(2 * elongation)
        eclipticLongitude -= 0.186 * ScaleMarkerRegistry.sinDeg(meanAnomalySun)
        eclipticLongitude -= 0.059 * ScaleMarkerRegistry.sinDeg(2 * meanAnomalyMoon - 2 * elongation)
        eclipticLongitude -= 0.057 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon - 2 * elongation + meanAnomalySun)
        eclipticLongitude += 0.053 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon + 2 * elongation)
        eclipticLongitude += 0.046 * ScaleMarkerRegistry.sinDeg(2 * elongation - meanAnomalySun)
        eclipticLongitude += 0.041 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon - meanAnomalySun)
        eclipticLongitude -= 0.035 * ScaleMarkerRegistry.sinDeg(elongation)
        eclipticLongitude -= 0.031 * ScaleMarkerRegistry.sinDeg(meanAnomalySun + meanAnomalyMoon)
        eclipticLongitude -= 0.015 * ScaleMarkerRegistry.sinDeg(2 * argumentOfLatitude - 2 * elongation)
        eclipticLongitude += 0.011 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon - 4 * elongation)

        var eclipticLatitude = 0.0
        eclipticLatitude -= 0.173 * ScaleMarkerRegistry.sinDeg(argumentOfLatitude - 2 * elongation)
        eclipticLatitude -= 0.055 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon - argumentOfLatitude - 2 * elongation)
        eclipticLatitude -= 0.046 * ScaleMarkerRegistry.sinDeg(meanAnomalyMoon + argumentOfLatitude - 2 * elongation)
        eclipticLatitude += 0.033 * ScaleMarkerRegistry.sinDeg(argumentOfLatitude + 2 * elongation)
        eclipticLatitude += 0.017 * ScaleMarkerRegistry.sinDeg(2 * meanAnomalyMoon + argumentOfLatitude)

        // Despite its name, this sum is divided by astronomicalUnit() at 244, the same scaling
        // applied to the orbit size.
        var radiusVectorKm = 0.0
        radiusVectorKm -= 0.58 * ScaleMarkerRegistry.cosDeg(meanAnomalyMoon - 2 * elongation)
        radiusVectorKm -= 0.46 * ScaleMarkerRegistry.cosDeg(2 * elongation)

        // The first value of the pair is treated as latitude and the second as longitude.
        val sphericalCartesian = EphemerisLib.Solver.toSphericalAngles(x, y, z)
        val baseEclipticLongitude = sphericalCartesian.second
        val baseEclipticLatitude = sphericalCartesian.first
        val radiusVectorAu = kotlin.math.sqrt(
            x * x + y * y + z * z
        )
        eclipticLongitude += baseEclipticLongitude
        eclipticLatitude += baseEclipticLatitude

        // The corrected angles and distance are rebuilt into cartesian form, so the series change
        // both the direction and the length of the input vector.
        val radiusEarthRadii = radiusVectorAu + radiusVectorKm / EphemerisLib.Solver.astronomicalUnit()
        val xEcl = radiusEarthRadii * ScaleMarkerRegistry.cosDeg(eclipticLongitude) * ScaleMarkerRegistry.cosDeg(eclipticLatitude)
        val yEcl = radiusEarthRadii * ScaleMarkerRegistry.sinDeg(eclipticLongitude) * ScaleMarkerRegistry.cosDeg(eclipticLatitude)
        val zEcl = radiusEarthRadii * ScaleMarkerRegistry.sinDeg(eclipticLatitude)
        return ElevationDataSource(xEcl, yEcl, zEcl)
    }

    override fun heliocentricVector(daysSinceEpoch: Double): ElevationDataSource {
        val moonVector = baseVector(daysSinceEpoch)
        // The result is Earth's heliocentric vector plus the Moon's offset. The !! throws if Earth
        // returns null.
        return EphemerisLib.Solver.earth().heliocentricVector(daysSinceEpoch)!!.add(moonVector)
    }
}
