/*
 * Holds one tide station's fixed description together with its harmonic constants, keyed by
 * constituent name. The resolved arrays start empty and are filled later, so they hold nothing
 * until a calculation has run.
 */
package tide

/**
 * A tide station from the harmonics_ files: its place, its region and state for the pickers, its mean level above chart datum (metres)
 * and its harmonic constants (constituent name to amplitude in metres and Greenwich phase lag in
 * degrees).
 */
class TideStation(
    val siteId: String,
    val name: String?,
    val latitude: Double,
    val longitude: Double,
    val meanLevel: Double,
    val region: String,
    val state: String
) {
    /**
     * The keys keep their insertion order. Each value holds the amplitude and phase lag that the
     * class comment describes.
     */
    internal val constants = LinkedHashMap<String, DoubleArray>()

    /** Constants resolved by TideModel.calculate: parallel to the model's constituent table. */
    internal var amplitudes = DoubleArray(0)
    /**
     * Phases and constituents are filled alongside amplitudes, so once resolved all three arrays
     * have the same length.
     */
    internal var phases = DoubleArray(0)
    internal var constituents = IntArray(0)
}
