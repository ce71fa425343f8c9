/*
 * Turns flight-tracker JSON into response objects and converts the positional per-aircraft arrays
 * of one response format into Aircraft values, optionally keeping only those whose origin and
 * destination match route filters. filterResponse drives the path: it casts each entry to a list
 * and tests it with matchesAnyFilter, which checks indexes 11 and 12 against each filter pair
 * through matchesSet. Entries that pass are then mapped by toAircraft.
 */
package aircraft.labels

import app.flight.AirportDatabase
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorvodor.photographertools.common.aerospace.airplane.Aircraft
import com.dorvodor.photographertools.common.aerospace.airplane.AircraftResponse
import com.dorvodor.photographertools.common.aerospace.airplane.Fr24Response
import com.dorvodor.photographertools.common.aerospace.airplane.FrAircraftResponse
import com.dorvodor.photographertools.common.aerospace.airplane.FrAircraftResponseDeserializer

object AircraftParser {
    private val gson = Gson()

    /**
     * Reads fields by position: 0 (or 19 when 0 is blank) is the id, 8 is the type code that is
     * also used to look up the type name, 11 and 12 are origin and destination, and 15 is vertical
     * speed truncated to Int. A missing index or a value of another type throws.
     */
    private fun List<Any?>.toAircraft(): Aircraft {
        val t = this
        val f = t[0] as String
        val icao24 = if(f.isBlank()) t[19] as String else t[0] as String
        val lat = t[1] as Double
        val lon = t[2] as Double
        val trk = t[3] as Double
        val alt = t[4] as Double
        val spd = t[5] as Double
        val icao = t[8] as String
        val actype = t[8] as String
        val type = AircraftLookup.getTypeName(t[8] as String)
        val reg = t[9] as String
        val origin = t[11] as String
        val dest = t[12] as String
        val vsp = (t[15] as Double).toInt()
        val flight = t[13] as String
        val src = t[16] as String

        return Aircraft(icao24, icao, src, reg, actype, type, null, null, alt, null, spd, trk, null, vsp, null, null,
            null, null, null, null, null, lat, lon, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null,
            origin, dest, flight
        )
    }

    /**
     * A null or empty filter set matches nothing, so with filtering on every entry is dropped.
     * Each pair is (origin set, destination set), and one pair matching both sides is enough.
     */
    private fun matchesAnyFilter(list: List<Any?>, filters: Set<Pair<Set<String>?, Set<String>?>>?): Boolean {
        val t = list
        val origin = t[11] as String
        val dest = t[12] as String

        if (filters.isNullOrEmpty()) return false
        return filters.any {
            matchesSet(it.first, origin) && matchesSet(it.second, dest)
        }
    }

    private fun matchesSet(filterSet: Set<String>?, value: String): Boolean =
        when {
            filterSet == null -> true                      // no filter
            filterSet.contains(value) -> true              // exact hit
            else -> {
                val altValue = AirportDatabase.findByIata(value)?.icao
                // also match the airport's alternative code
                altValue != null && filterSet.contains(altValue)
            }
        }

    fun filterResponse(response: FrAircraftResponse, filter: Boolean, filters: Set<Pair<Set<String>?, Set<String>?>>?): AircraftResponse {
        val entries = response.aircraft

        val filtered = entries.map {
                aircraft ->
            aircraft as List<Any>
        }.filter {
                aircraft ->
            (!filter || matchesAnyFilter(aircraft, filters))
        }.map { it.toAircraft() }

        // The count passed here is the number of entries before filtering.
        return AircraftResponse(filtered, "", System.currentTimeMillis(),
            response.aircraft.size, System.currentTimeMillis(), System.currentTimeMillis()
        )
    }

    /**
     * Parse a JSON string into an AircraftResponse object
     *
     * @param jsonString The JSON string to parse
     * @return AircraftResponse object
     */
    fun parseAircraftResponse(jsonString: String): AircraftResponse {
        return gson.fromJson(jsonString, AircraftResponse::class.java)
    }

    /**
     * Parse a JSON string into an FrAircraftResponse object
     *
     * @param jsonString The JSON string to parse
     * @return FrAircraftResponse object
     */
    fun parseFrAircraftResponse(jsonString: String): FrAircraftResponse {
        // A separate Gson with the custom deserializer is built on each call; the shared gson
        // instance has no adapter registered.
        val gson2 = GsonBuilder()
            .registerTypeAdapter(FrAircraftResponse::class.java, FrAircraftResponseDeserializer())
            .create()
        return gson2.fromJson(jsonString, FrAircraftResponse::class.java)
    }

    /**
     * Parse a JSON string into an Fr24Response object
     *
     * @param jsonString The JSON string to parse
     * @return Fr24Response object
     */
    fun parseFr24Response(jsonString: String): Fr24Response {
        return gson.fromJson(jsonString, Fr24Response::class.java)
    }
}
