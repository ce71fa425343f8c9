package app.flight

object FlightNumbers {
	private val flights = mutableListOf<Flight>()

	/**
	 * Example: " ab12" becomes "AB12", then "ABC12" if airline AB has ICAO code ABC. Input of
	 * fewer than three characters and unknown prefixes come back only uppercased.
	 */
	fun normalizeFlightNumber(iataFlightNumber: String): String {
		val input = iataFlightNumber.trim().uppercase()
		if (input.isEmpty()) return input

		if (input.length >= 3) {
			val airlinePart = input.substring(0, 2)
			val airline = AirlineLoader.findByIata(airlinePart)
			if (airline != null && airline.icao.isNotEmpty()) {
				return airline.icao + input.substring(2)
			}
		}
		return input
	}

	/**
	 * Get all loaded flights
	 */
	fun getFlights(): List<Flight> = flights

	/**
	 * Classify flight number type based on format.
	 * Returns: 0 = Invalid, 1 = ICAO, 2 = IATA, 3 = Both
	 */
	fun classifyFlightNumber(flightNumber: String): Int {
		// Not uppercased here, but both lookups and the regex ignore case.
		val input = flightNumber.trim()
		if (input.isEmpty()) return 0

		var result = 0

		// Check ICAO format (3-letter airline + 1-4 digit flight number)
		if (input.length >= 4) {
			val icaoCandidate = input.substring(0, 3)
			if (AirlineLoader.findByIcao(icaoCandidate) != null) {
				val flightPart = input.substring(3)
				// Flight part is one to four digits plus an optional letter, e.g. "123A".
				if (flightPart.matches(Regex("^\\d{1,4}[A-Z]?$", RegexOption.IGNORE_CASE))) {
					result += 1 // ICAO
				}
			}
		}

		// Check IATA format (2-letter airline + 1-4 digit flight number)
		if (input.length >= 3) {
			val iataCandidate = input.substring(0, 2)
			if (AirlineLoader.findByIata(iataCandidate) != null) {
				val flightPart = input.substring(2)
				if (flightPart.matches(Regex("^\\d{1,4}[A-Z]?$", RegexOption.IGNORE_CASE))) {
					// The flags add, so 3 means both the three-letter and two-letter readings
					// matched.
					result += 2 // IATA
				}
			}
		}

		return result
	}

	/** The flight numbers searched lately; kept as one comma-joined preference ("recentFlights"). */
	val recentFlights = mutableListOf<String>()
}
