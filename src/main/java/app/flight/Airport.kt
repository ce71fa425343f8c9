/*
 * An airport record whose toString shows only its codes and country, e.g. "(ABC, WXYZ), CC".
 */
package app.flight

data class Airport(
	val countryCode: String,
	val iata: String,
	val icao: String,
	val airportName: String,
	val latitude: Double,
	val longitude: Double,
) {
	override fun toString(): String {
		return "($iata, $icao), $countryCode"
	}
}
