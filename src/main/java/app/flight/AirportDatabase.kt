/*
 * Reads airports from a CSV raw resource into one list and two maps keyed by IATA and ICAO code.
 * Lookups call ensureLoaded first, so the data loads lazily on first use. If nothing parses, the
 * list stays empty and each later lookup tries the load again.
 */
package app.flight

import android.content.Context
import app.track.CsvMarkerParser
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.RawResourceIds
import java.io.BufferedReader
import java.io.InputStreamReader

object AirportDatabase {
	private val airportsByIata = mutableMapOf<String, Airport>()
	private val airportsByIcao = mutableMapOf<String, Airport>()
	private val airports = mutableListOf<Airport>()

	private fun parseLine(line: String): Airport? {
		try {
			val parts = CsvMarkerParser.parseLine(line)

			if (parts.size < 6)
				return null

			return Airport(
					countryCode = parts[0],
					iata = parts[1],
					icao = parts[2],
					airportName = parts[3],
					latitude = parts[4].toDouble(),
					longitude = parts[5].toDouble()
			)
		} catch (e: Exception) {
			println("Error parsing line: $line")
			println("Cause: ${e.message}")
			return null
		}
	}

	fun findByIata(iata: String): Airport? {
		ensureLoaded()
		// The key is uppercased, but the maps keep codes exactly as the file spells them.
		return airportsByIata[iata.uppercase()]
	}

	fun findByIcao(icao: String): Airport? {
		ensureLoaded()
		return airportsByIcao[icao.uppercase()]
	}

	fun ensureLoaded() {
		if (airports.isEmpty()) {
			loadFromResource(PlanItApp.resourceProvider, RawResourceIds.airports)
		}
	}

	/**
	 * Returns how many lines parsed. If reading fails partway, the count so far is returned.
	 */
	fun loadFromResource(context: Context, resourceId: Int): Int {
		var loadedCount = 0

		try {
			val stream = context.resources.openRawResource(resourceId)
			BufferedReader(InputStreamReader(stream)).use { reader ->
				reader.readLines().forEach { line ->
					parseLine(line)?.let {
						airports.add(it)
						// Blank codes are not indexed. A repeated code replaces the earlier map
						// entry, while the list keeps both records.
						if (it.iata.isNotBlank()) {
							airportsByIata[it.iata] = it
						}
						if (it.icao.isNotBlank()) {
							airportsByIcao[it.icao] = it
						}
						loadedCount++
					}
				}
			}
		} catch (e: Exception) {
			println("Error loading resource: ${e.message}")
		}

		return loadedCount
	}
}
