/*
 * Jupiter on fixed elements passed positionally to OrbitalBody, in pairs of value and per-day rate
 * for node, inclination, perihelion argument, semi-major axis, eccentricity and mean anomaly,
 * followed by four offsets. Its vector goes through toPosition, which adds lonPerturbation
 * evaluated at the same day. The latitude correction is zero.
 */
package ephemeris

class Jupiter : OrbitalBody(
    "Jupiter",
    100.454, 2.76854E-5,
    1.3030, -1.557E-7,
    273.8777, 1.64505E-5,
    5.20256, 0.0,
    0.048498, 4.469E-9,
    19.8950, 0.0830853001,
    -9.25, 0.014,
    0.0, 0.0
) {
    override fun toEquatorialVector(raw: Double, raw1: Double, raw2: Double, raw3: Double): ElevationDataSource = toPosition(raw, raw1, raw2, raw3)

    override fun latPerturbation(timeTerm: Double): Double = 0.0

    override fun lonPerturbation(timeTerm: Double): Double {
        val M5 = meanAnomaly(timeTerm)
        // Saturn's mean anomaly comes from the solver's Saturn object, and the cast throws if that
        // object is not an OrbitalBody. meanAnomaly makes no further calls, so Jupiter and Saturn
        // reading each other's value cannot recurse.
        val M6 = (EphemerisLib.Solver.saturn() as OrbitalBody).meanAnomaly(timeTerm)
        return - 0.332 * ScaleMarkerRegistry.sinDeg(2.0 * M5 - 5.0 * M6 - 67.6) -
                0.056 * ScaleMarkerRegistry.sinDeg( 2.0 * M5 - 2.0 * M6 + 21.0) +
                0.042 * ScaleMarkerRegistry.sinDeg(3.0 * M5 - 5.0 * M6 + 21.0) -
                0.036 * ScaleMarkerRegistry.sinDeg(M5 - 2.0 * M6) +
                0.022 * ScaleMarkerRegistry.cosDeg(M5 - M6) +
                0.023 * ScaleMarkerRegistry.sinDeg(2.0 * M5 - 3.0 * M6 + 52.0) -
                0.016 * ScaleMarkerRegistry.sinDeg(M5 - 5.0 * M6 - 69.0)
    }
}
