/*
 * Saturn on fixed positional elements, in the same order Jupiter uses. toPosition adds longitude
 * and latitude corrections built from Jupiter's and Saturn's mean anomalies at the same day.
 */
package ephemeris

class Saturn : OrbitalBody(
    "Saturn",
    113.6634, 2.38980E-5,
    2.4886, -1.081E-7,
    339.3939, 2.97661E-5,
    9.55475, 0.0,
    0.055546, -9.499E-9,
    316.9670, 0.0334442282,
    -9.0, 0.044,
    0.0, 0.0
) {

    override fun toEquatorialVector(raw: Double, raw1: Double, raw2: Double, raw3: Double): ElevationDataSource = toPosition(raw, raw1, raw2, raw3)

    override fun lonPerturbation(timeTerm: Double): Double {
        // Jupiter's mean anomaly comes from the solver's Jupiter object, and the cast throws if
        // that object is not an OrbitalBody.
        val M5 = (EphemerisLib.Solver.jupiter() as OrbitalBody).meanAnomaly(timeTerm)
        val M6 = meanAnomaly(timeTerm)
        return 0.812 * ScaleMarkerRegistry.sinDeg(2.0 * M5 - 5.0 * M6 - 67.6) -
                0.229 * ScaleMarkerRegistry.cosDeg(2.0 * M5 - 4.0 * M6 - 2.0) +
                0.119 * ScaleMarkerRegistry.sinDeg(M5 - 2.0 * M6 - 3.0) +
                0.046 * ScaleMarkerRegistry.sinDeg(2.0 * M5 - 6.0 * M6 - 69.0) +
                0.014 * ScaleMarkerRegistry.sinDeg(M5 - 3.0 * M6 + 32.0)
    }

    override fun latPerturbation(timeTerm: Double): Double {
        val M5 = (EphemerisLib.Solver.jupiter() as OrbitalBody).meanAnomaly(timeTerm)
        val M6 = meanAnomaly(timeTerm)
        return -0.02 * ScaleMarkerRegistry.cosDeg(2.0 * M5 - 4.0 * M6 - 2.0) +
                0.018 * ScaleMarkerRegistry.sinDeg(2.0 * M5 - 6.0 * M6 - 49.0)
    }
}
