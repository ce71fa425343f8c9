/*
 * Names the aircraft feeds that can be polled; AirplanesLive is the first ordinal.
 */
package aircraft

/**
 * The live aircraft feeds AirplaneLivePoller can poll; the ordinal is the stored
 * "aircraftProvider" preference.
 */
enum class AircraftSource {
    AirplanesLive,
    FlightRadar24
}
