/*
 * Runtime exception carrying an optional message, empty by default.
 */
package aircraft.labels

class AircraftDataException(override val message: String? = "") : RuntimeException(message)
