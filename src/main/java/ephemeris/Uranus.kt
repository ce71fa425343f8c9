/*
 * Uranus built from per-century tables through RatedPlanet. Its longitude correction uses the mean
 * anomalies of the solver's Jupiter and Saturn objects and its own, and both casts throw if those
 * objects are not OrbitalBody instances. The latitude correction is zero.
 */
package ephemeris

class Uranus : RatedPlanet(
    "Uranus",
    19.18916464, -0.00196176,
    0.04725744, -4.397E-5,
    0.77263783, -0.00242939,
    313.23810451, 428.48202785,
    170.9542763, 0.40805281,
    74.01692503, 0.04240589,
    -7.15, 0.001,
    0.0, 0.0
) {
    override fun toEquatorialVector(raw: Double, raw1: Double, raw2: Double, raw3: Double): ElevationDataSource = toPosition(raw, raw1, raw2, raw3)

    override fun latPerturbation(timeTerm: Double): Double = 0.0

    override fun lonPerturbation(timeTerm: Double): Double {
        val M5 = (EphemerisLib.Solver.jupiter() as OrbitalBody).meanAnomaly(timeTerm)
        val M6 = (EphemerisLib.Solver.saturn() as OrbitalBody).meanAnomaly(timeTerm)
        val M7 = meanAnomaly(timeTerm)
        return 0.04 * ScaleMarkerRegistry.sinDeg(M6 - 2.0 * M7 + 6.0) +
                0.035 * ScaleMarkerRegistry.sinDeg(M6 - 3.0 * M7 + 33.0) -
                0.015 * ScaleMarkerRegistry.sinDeg(M5 - M7 + 20.0)
    }
}
