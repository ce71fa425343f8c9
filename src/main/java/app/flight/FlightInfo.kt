package app.flight

/**
 * Represents flight information
 */
data class Flight(
	val flightNumber: String,
	val airline: String?,
	val departureAirport: String,
	val arrivalAirport: String,
	val departureTime: Long? = null,
	val arrivalTime: Long? = null,
	val aircraft: String? = null,
	val url: String? = null,
)

/**
 * A flight the flight search found: its number, airline, the ICAO codes of the airports it flew
 * from and to, its departure, and the FlightAware link it came from, under which its track is.
 */
data class FlightInfo(
	val flightNumber: String,
	val airline: String?,
	val departureAirport: String,
	val arrivalAirport: String,
	val departureTime: Long,
	val originalLine: String,
) {
	val url: String? get() = originalLine
}
