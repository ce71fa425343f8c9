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
