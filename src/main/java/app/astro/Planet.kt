/*
 * Ties a catalogued body to an ephemeris BodyType and, on request, refreshes its inherited
 * position fields from EphemerisLib. The constructor leaves typeId and subIndex at 0, so name is
 * its only identity under equals.
 */
package app.astro

import geo.AngleUtils
import ephemeris.BodyType
import ephemeris.EphemerisLib

open class Planet(catalogIndexValue: Int, value: Int, name: String, planet: BodyType?, magnitude: Double, positionAngle: Double) : CelestialObject() {
    private var index = 0
    private var body: BodyType?

    init {
        catalogIndex = catalogIndexValue
        index = value
        this.name = name
        body = planet
        this.magnitude = magnitude
        this.positionAngle = positionAngle
    }

    fun updatePosition(latitude: Double, longitude: Double, time: Long) {
        // Any exception, including a position array shorter than three, is swallowed; fields
        // assigned before the exception keep their new values.
        try {
            val position = EphemerisLib.Solver.computePosition(
                time, latitude, longitude, 0.0,
                EphemerisLib.CoordinateFrame.Geocentric,
                EphemerisLib.CoordinateSystem.Equatorial,
                body
            )
            if (position != null) {
                distance = position[0]
                azimuth = position[1]
                altitude = position[2]
                // Runs only when both values are non-zero. It computes twice the arctangent of
                // positionAngle×1000 over altitude×1.495978707e11, in degrees; e.g. 1.0 and 1.0
                // give about 7.66e-7.
                if (positionAngle != 0.0 && altitude != 0.0)
                    rightAscension = (2 * AngleUtils.toDegrees(Math.atan2(positionAngle * 1000, altitude * 1.495978707e11)))
            }
        } catch (error: Exception) {
        }
    }

    fun getIndex(): Int = index

    /** Where the viewfinder's stars layer last placed the body: azimuth and altitude (SunCalc's result slots). */
    var maxAltitude: Double = 0.0
    var setTime: Double = 0.0
}
