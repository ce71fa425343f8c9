/*
 * Positions the Earth with a closed-form solar series in centuries instead of stored orbital
 * elements. heliocentricVector returns an in-plane vector with z fixed at 0, and baseVector is the
 * zero vector. The position methods hand off to the inherited computeEquatorial and
 * computeObserved, and observedPosition throws through !! when the observer context is null.
 */
package ephemeris

class Earth : BodyType("earth") {
    override fun equatorialPosition(daysSinceEpoch: Double): PrivateHotspotEntityInfo = computeEquatorial(daysSinceEpoch)

    override fun observedPosition(daysSinceEpoch: Double, observerContext: PrivateHotspotEntityInfo?): PrivateHotspotEntityInfo = computeObserved(daysSinceEpoch, observerContext!!)

    override fun baseVector(daysSinceEpoch: Double): ElevationDataSource = ElevationDataSource(0.0, 0.0, 0.0)

    override fun heliocentricVector(daysSinceEpoch: Double): ElevationDataSource {
        // Centuries are counted from day 1.5, so daysSinceEpoch 36526.5 gives centuries 1.0.
        val centuries = (daysSinceEpoch - 1.5) / 36525.0
        val meanAnomaly = 357.5291 + 35999.0503 * centuries - 0.0001559 * centuries * centuries - 0.00000048 * centuries * centuries * centuries
        val equationOfCenter = (1.9146 - 0.004817 * centuries - 0.000014 * centuries * centuries) * ScaleMarkerRegistry.sinDeg(meanAnomaly) +
            (0.01993 - 0.000101 * centuries) * ScaleMarkerRegistry.sinDeg(2.0 * meanAnomaly) +
            0.00029 * ScaleMarkerRegistry.sinDeg(3.0 * meanAnomaly)
        val trueAnomaly = meanAnomaly + equationOfCenter
        val meanLongitude = 280.46645 + 36000.76983 * centuries + 0.0003032 * centuries * centuries
        val eccentricity = 0.016708617 - centuries * (0.0000001236 * centuries + 0.000042037)
        // The leading minus makes the radius negative, so x and y point opposite to the direction
        // of lon. The true anomaly is used only in this denominator.
        val radius = -(1.000001018 * (1.0 - eccentricity * eccentricity)) / (1.0 + eccentricity * ScaleMarkerRegistry.cosDeg(trueAnomaly))
        val lon = meanLongitude + equationOfCenter
        val x = radius * ScaleMarkerRegistry.cosDeg(lon)
        val y = radius * ScaleMarkerRegistry.sinDeg(lon)
        return ElevationDataSource(x, y, 0.0)
    }
}
