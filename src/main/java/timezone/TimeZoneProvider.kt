/*
 * A single-method lookup that takes its date and coordinates as nullable strings.
 */
package timezone

import java.util.TimeZone

/** An online time-zone service: the zone at a position and date, or null when it has no answer. */
interface TimeZoneProvider {
    fun lookupTimeZone(date: String?, lat: String?, lon: String?): TimeZone?
}
