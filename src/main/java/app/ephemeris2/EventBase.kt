/*
 * Shared base for event records: an optional time in milliseconds, a lateinit event type,
 * altitude, azimuth and an optional celestial object.
 */
package app.ephemeris2

import app.astro.CelestialObject

abstract class EventBase {
    var timeMillis: Long? = null
    lateinit var eventType: EventType
    var altitude: Double = 0.0
    var azimuth: Double = 0.0
    var astroData: CelestialObject? = null
}
