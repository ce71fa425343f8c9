/*
 * The Sun sits at the origin: both equatorialPosition and heliocentricVector return zeros.
 * Observed and topocentric results come from the inherited compute methods, and each throws
 * through !! when its context argument is null.
 */
package ephemeris

class Sun : BodyType("sun") {
    override fun equatorialPosition(daysSinceEpoch: Double): PrivateHotspotEntityInfo = PrivateHotspotEntityInfo(0.0, 0.0, 0.0)

    override fun observedPosition(daysSinceEpoch: Double, observerContext: PrivateHotspotEntityInfo?): PrivateHotspotEntityInfo = computeObserved(daysSinceEpoch, observerContext!!)

    override fun baseVector(daysSinceEpoch: Double): ElevationDataSource = computeBase(daysSinceEpoch)

    override fun heliocentricVector(daysSinceEpoch: Double): ElevationDataSource = ElevationDataSource(0.0, 0.0, 0.0)

    override fun topocentric(daysSinceEpoch: Double, timeLongitude: PrivateHotspotEntityInfo?): TopocentricPosition = computeTopocentric(daysSinceEpoch, timeLongitude!!)
}
