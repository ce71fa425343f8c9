/*
 * Loads the airline table from a raw CSV resource once, keeps it in memory, and answers lookups by
 * ICAO or IATA code. Every public call goes through loadAirlines, so the first call of any of them
 * does the read.
 */
package app.flight

import app.track.CsvMarkerParser
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.RawResourceIds
import com.dorvodor.photographertools.common.aerospace.flight.Airline
import java.io.BufferedReader
import java.io.InputStreamReader

object AirlineLoader {
	private var airlineCache: MutableList<Airline>? = null

	fun loadAirlines(): MutableList<Airline> {
		// The cache is set even when no line parses, so an empty result is not reloaded.
		airlineCache?.let { return it }

		val airlines = mutableListOf<Airline>()

		// Load from resource
		val stream = PlanItApp.resourceProvider.resources.openRawResource(RawResourceIds.airlines)
		BufferedReader(InputStreamReader(stream)).use { reader ->
			reader.readLines().forEach { line ->
				parseLine(line)?.let { airlines.add(it) }
			}
		}

		airlineCache = airlines
		return airlines
	}

	private fun parseLine(line: String): Airline? {
		try {
			val parts = CsvMarkerParser.parseLine(line)

			// Lines with fewer than five fields are skipped.
			if (parts.size < 5) return null

			return Airline(
					parts[0],
					parts[1],
					parts[2],
					parts[3],
					parts[4],
			)
		} catch (e: Exception) {
			println("Error parsing line: $line")
			println("Cause: ${e.message}")
			return null
		}
	}

	// Search by ICAO
	fun findByIcao(icao: String): Airline? {
		// Case-insensitive linear scan that returns the first match.
		return loadAirlines().find { it.icao.equals(icao, ignoreCase = true) }
	}

	// Search by IATA
	fun findByIata(iata: String): Airline? {
		return loadAirlines().find { it.iata.equals(iata, ignoreCase = true) }
	}

	// Get all airlines
	fun getAirlines() = loadAirlines()
}
