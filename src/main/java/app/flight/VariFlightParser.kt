package app.flight

import com.google.gson.Gson
import com.dorvodor.photographertools.common.aerospace.flight.VariFlightData

object VariFlightParser {

	private val gson = Gson()

	/**
	 * Parse VariFlight JSON into list of VariFlightData.
	 */
	fun parseVariFlightJson(json: String): List<VariFlightData> {
		// The input must be a top-level JSON array; malformed JSON throws.
		return gson.fromJson(json, Array<VariFlightData>::class.java).toList()
	}
}
